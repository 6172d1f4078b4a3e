// Stand-in for the game's mob: goals and navigation, ticked with the mob.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    protected final class_1355 field_6201 = new class_1355();
    private final class_1408 navigation = new class_1408(this);

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        method_5959();
    }

    protected void method_5959() {
    }

    public class_1408 method_5942() {
        return navigation;
    }

    public static class_5132.class_5133 method_26828() {
        // Sets one attribute, while the game's builder also adds others, such as follow range.
        return new class_5132.class_5133().method_26868(class_5134.field_23716, 20);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        field_6201.method_6275();
        navigation.method_6360();
    }
}
