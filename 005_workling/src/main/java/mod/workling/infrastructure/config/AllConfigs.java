/*
 * Builds one server config spec from a shared builder and hands it to the mod container. Each
 * section class pushes its own group, defines its values and pops back. The three static fields
 * depend on textual initialization order: BUILDER first, then SERVER, which defines every setting
 * on it, and SPEC last. server() returns the holders whose values come from that spec.
 */
package mod.workling.infrastructure.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Workling's server config, registered on the mod's container.
 */
public class AllConfigs {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    private static final Server SERVER = new Server(BUILDER);
    /**
     * Built after SERVER so that the spec contains every section; placed above SERVER it would be
     * built from an empty builder.
     */
    private static final ModConfigSpec SPEC = BUILDER.build();

    public static Server server() {
        return SERVER;
    }

    public static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, SPEC);
    }

    public static class Server {
        public final CSchematics schematics;
        public final Electricity electricity;
        public final Equipment equipment;

        /**
         * Each section constructor pushes and pops its own group, so the three sections sit side
         * by side rather than nested.
         */
        Server(ModConfigSpec.Builder builder) {
            schematics = new CSchematics(builder);
            electricity = new Electricity(builder);
            equipment = new Equipment(builder);
        }
    }

    public static class Electricity {
        public final ModConfigSpec.IntValue liquidBurnerCapacity;
        public final ModConfigSpec.IntValue liquidBurnerHeatCapacity;

        Electricity(ModConfigSpec.Builder builder) {
            // push and pop must pair up; without the pop, the equipment section would be nested
            // inside electricity.
            builder.push("electricity");
            liquidBurnerCapacity = builder.comment("Fluid the liquid blaze burner holds, in mB")
                .defineInRange("liquidBurnerCapacity", 1000, 10, 64000);
            liquidBurnerHeatCapacity = builder.comment("Most burn time, in ticks, the liquid blaze burner stores")
                .defineInRange("liquidBurnerHeatCapacity", 10000, 1, 1000000);
            builder.pop();
        }
    }

    public static class Equipment {
        public final ModConfigSpec.DoubleValue minerAttackChance;

        Equipment(ModConfigSpec.Builder builder) {
            builder.push("equipment");
            // A probability from 0.0 to 1.0; the default of 0.1 means about one outing in ten.
            minerAttackChance = builder.comment("Chance that a miner golem is attacked on an outing")
                .defineInRange("minerAttackChance", 0.1, 0.0, 1.0);
            builder.pop();
        }
    }
}
