/*
 * Supplies the default answer for every ModConfig switch, each method returning its matching
 * public constant, so callers can read defaults through the interface or straight from the
 * constants. Only the aether moa skins switch defaults to true; the other six default to false.
 */
package dev.aika.smsn.config;

public class ModConfigDefaults implements ModConfig {
	/**
	 * Changing a constant here changes both the field and the matching method's result.
	 */
	public static final boolean AETHER_MOA_SKINS_FEATURE = true;
	public static final boolean IPN_UPDATE_CHECK_AND_USER_TRACKING = false;
	public static final boolean KUBEJS_UPDATE_CHECK = false;
	public static final boolean PETROLPARK_BADGE_CHECK = false;
	public static final boolean SUPPLEMENTARIES_CREDITS_CHECK = false;
	public static final boolean BAGUS_LIB_SUPPORTERS_CHECK = false;
	public static final boolean IMMERSIVE_ENGINEERING_SPECIAL_REVOLVERS = false;

	@Override
	public boolean aetherMoaSkinsFeature() {
		return AETHER_MOA_SKINS_FEATURE;
	}

	@Override
	public boolean ipnUpdateCheckAndUserTracking() {
		return IPN_UPDATE_CHECK_AND_USER_TRACKING;
	}

	@Override
	public boolean kubejsUpdateCheck() {
		return KUBEJS_UPDATE_CHECK;
	}

	@Override
	public boolean petrolparkBadgeCheck() {
		return PETROLPARK_BADGE_CHECK;
	}

	@Override
	public boolean supplementariesCreditsCheck() {
		return SUPPLEMENTARIES_CREDITS_CHECK;
	}

	@Override
	public boolean bagusLibSupportersCheck() {
		return BAGUS_LIB_SUPPORTERS_CHECK;
	}
	
	@Override
	public boolean immersiveEngineeringSpecialRevolvers() {
		return IMMERSIVE_ENGINEERING_SPECIAL_REVOLVERS;
	}
}
