/*
 * NeoForge constructs this for mod id smsn; the constructor runs the shared SMSN.init and ignores
 * both arguments.
 */
package dev.aika.smsn.neoforge;

import dev.aika.smsn.SMSN;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod("smsn")
public final class SMSNNeoForge {
    public SMSNNeoForge(IEventBus bus, ModContainer mod) {
        // Run our common setup.
        SMSN.init();
    }
}
