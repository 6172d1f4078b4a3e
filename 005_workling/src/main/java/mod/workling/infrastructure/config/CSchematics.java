/*
 * Defines the schematics section of the server config: a switch for periodic progress logging, the
 * interval between log lines, and how many placed blocks one gunpowder pays for. AllConfigs.Server
 * builds it on the shared builder.
 */
package mod.workling.infrastructure.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server settings of the schematic Builder.
 */
public class CSchematics {

    public final ModConfigSpec.BooleanValue builderDiagnosticLog;
    public final ModConfigSpec.IntValue builderDiagnosticLogSeconds;
    public final ModConfigSpec.IntValue builderBlocksPerGunpowder;

    CSchematics(ModConfigSpec.Builder builder) {
        builder.push("schematics");
        builderDiagnosticLog = builder.comment("Log the Builder's progress periodically")
            .define("builderDiagnosticLog", false);
        builderDiagnosticLogSeconds = builder.comment("Seconds between two diagnostic log lines")
            .defineInRange("builderDiagnosticLogSeconds", 60, 1, 3600);
        builderBlocksPerGunpowder = builder.comment("Blocks the Builder places per gunpowder")
            .defineInRange("builderBlocksPerGunpowder", 100, 1, 10000);
        builder.pop();
    }
}
