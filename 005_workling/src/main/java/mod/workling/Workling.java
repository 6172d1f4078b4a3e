package mod.workling;

import java.util.Random;

import mod.workling.content.equipment.andesiteGolem.BuilderUnattended;
import mod.workling.foundation.data.WorklingRegistrate;
import mod.workling.infrastructure.config.AllConfigs;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(Workling.ID)
public class Workling {

    public static final String ID = "workling";
    public static final Logger LOGGER = LoggerFactory.getLogger("Workling");
    public static final Random RANDOM = new Random();

    // Made before any holder loads: the holders' static fields register through it.
    private static final WorklingRegistrate REGISTRATE = WorklingRegistrate.create(ID);

    public Workling(IEventBus modBus, ModContainer container) {
        REGISTRATE.registerEventListeners(modBus);

        AllCreativeModeTabs.register(modBus);
        AllBlocks.register();
        AllItems.register();
        AllFluids.register();
        AllBlockEntityTypes.register();
        AllEntityTypes.register();
        AllMenuTypes.register();
        AllRecipeTypes.register();
        AllDataComponents.register();
        AllSoundEvents.register();
        AllTags.register();

        AllConfigs.register(container);
        BuilderUnattended.register(modBus);
    }

    public static Identifier asResource(String path) {
        return Identifier.fromNamespaceAndPath(ID, path);
    }

    public static WorklingRegistrate registrate() {
        return REGISTRATE;
    }
}
