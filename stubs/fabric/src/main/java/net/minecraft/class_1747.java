// Stand-in for the game's block item: places its block in the air block it is used on, or the one beside it.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1793 settings) {
        super(settings);
        this.block = block;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = world.method_22347(context.method_8037()) ? context.method_8037() : context.method_8037().method_10093(context.method_8038());
        if (!world.method_22347(pos)) return class_1269.field_5811;
        world.method_8501(pos, block.method_9564());
        context.method_8041().method_7934(1);
        return class_1269.field_5812;
    }
}
