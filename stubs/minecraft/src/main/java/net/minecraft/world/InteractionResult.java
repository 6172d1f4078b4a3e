// Stand-in for the game's answers to a use; TRY_WITH_EMPTY_HAND passes on to the use without an item.
package net.minecraft.world;

public enum InteractionResult {
	SUCCESS, CONSUME, PASS, FAIL, TRY_WITH_EMPTY_HAND;

	public static InteractionResult sidedSuccess(boolean isClientSide) {
		return isClientSide ? SUCCESS : CONSUME;
	}

	public static InteractionResult m_19078_(boolean isClientSide) {
		return sidedSuccess(isClientSide);
	}
}
