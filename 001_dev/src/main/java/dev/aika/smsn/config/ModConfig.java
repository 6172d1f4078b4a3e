/*
 * Declares seven boolean switches for config implementations to answer; ModConfigDefaults returns
 * a constant for each.
 */
package dev.aika.smsn.config;

public interface ModConfig {
	boolean aetherMoaSkinsFeature();
	boolean ipnUpdateCheckAndUserTracking();
	boolean kubejsUpdateCheck();
	boolean petrolparkBadgeCheck();
	boolean supplementariesCreditsCheck();
	boolean bagusLibSupportersCheck();
	boolean immersiveEngineeringSpecialRevolvers();
}
