/*
 * Checks, after a single launch before all tests, that the launched mod list holds the id smsn,
 * that SMSN.CONFIG is set and holds the defaults (aetherMoaSkinsFeature on, the six other checked
 * settings off), that SMSNPlatform.isModLoaded answers true for smsn and false for an unknown id,
 * and that PlatformMethods.getCurrentTarget names neoforge.
 */
package dev.aika.smsn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import architectury_inject_smsn_common_ca1d75364e344735926bf963010effdb_b8b176d6c8183f194acad645c831849b0fb638b64a1540a0c5ac986d178a8bddsmsncommon115mc1211devjar.PlatformMethods;
import dev.aika.smsn.config.ModConfig;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SMSNTest {
    /**
     * Runs once for the whole class, so every test sees the same launched state and the same
     * static settings.
     */
    @BeforeAll
    static void start() {
        Launcher.launch();
    }

    @Test
    void startLoadsSmsnAndInitGivesItsSettings() {
        // Launches again and looks for smsn by id in the returned list.
        assertTrue(Launcher.launch().stream().anyMatch(mod -> mod.getModId().equals("smsn")));
        assertTrue(SMSN.CONFIG != null);
    }

    @Test
    void isModLoadedAnswersForLoadedAndUnknownIds() {
        assertTrue(SMSNPlatform.isModLoaded("smsn"));
        assertFalse(SMSNPlatform.isModLoaded("no_such_mod"));
    }

    @Test
    void settingsHoldTheDefaults() {
        ModConfig config = SMSN.CONFIG;
        assertTrue(config.aetherMoaSkinsFeature());
        assertFalse(config.ipnUpdateCheckAndUserTracking() || config.kubejsUpdateCheck() || config.petrolparkBadgeCheck()
                || config.supplementariesCreditsCheck() || config.bagusLibSupportersCheck() || config.immersiveEngineeringSpecialRevolvers());
    }

    @Test
    void currentTargetIsNeoforge() {
        assertEquals("neoforge", PlatformMethods.getCurrentTarget());
    }
}
