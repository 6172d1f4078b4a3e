package mod.workling.content.equipment.jetpack;

import net.minecraft.world.item.Item;

/** The item form of a jetpack engine; it fits the jetpack's engine slot. */
public class JetpackEngineItem extends Item {
    private final JetpackEngine engine;

    public JetpackEngineItem(Item.Properties properties, JetpackEngine engine) {
        super(properties);
        this.engine = engine;
    }

    public JetpackEngine engine() {
        return engine;
    }
}
