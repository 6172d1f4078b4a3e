// Stand-in for the game's player: a living entity with an inventory, abilities and a game mode.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
	/** How far a player reaches blocks, from the eyes. */
	public static final double BLOCK_INTERACTION_RANGE = 4.5;

	/** The block's centre is within reach, the extra distance added. */
	public boolean isWithinBlockInteractionRange(net.minecraft.core.BlockPos pos, double extra) {
		double range = BLOCK_INTERACTION_RANGE + extra;
		net.minecraft.world.phys.Vec3 eye = getEyePosition();
		double dx = pos.getX() + 0.5 - eye.x, dy = pos.getY() + 0.5 - eye.y, dz = pos.getZ() + 0.5 - eye.z;
		return dx * dx + dy * dy + dz * dz < range * range;
	}

	private Component overlayMessage;

	public Player(Level level) {
		super(null, level);
	}

	@Override
	public void tick() {
		net.minecraft.server.LoaderHooks.playerTick.accept(this, false);
		super.tick();
		net.minecraft.server.LoaderHooks.playerTick.accept(this, true);
	}

	private final Inventory inventory = new Inventory(this);
	/** The menu of the player's own inventory, always there. */
	public final net.minecraft.world.inventory.InventoryMenu inventoryMenu = new net.minecraft.world.inventory.InventoryMenu(inventory, true, this);
	private final Abilities abilities = new Abilities();
	private GameType gameMode = GameType.SURVIVAL;
	/** The menu the player has open; null when none is. */
	public net.minecraft.world.inventory.AbstractContainerMenu containerMenu;

	public Inventory getInventory() {
		return inventory;
	}

	public Abilities getAbilities() {
		return abilities;
	}

	/** Sets the game mode and the abilities that come with it. */
	public void setGameMode(GameType gameMode) {
		this.gameMode = gameMode;
		abilities.mayBuild = gameMode != GameType.ADVENTURE && gameMode != GameType.SPECTATOR;
		abilities.instabuild = gameMode == GameType.CREATIVE;
		abilities.mayfly = gameMode == GameType.CREATIVE || gameMode == GameType.SPECTATOR;
		abilities.flying &= abilities.mayfly;
	}

	public boolean isSpectator() {
		return gameMode == GameType.SPECTATOR;
	}

	public boolean isCreative() {
		return gameMode == GameType.CREATIVE;
	}

	public com.mojang.authlib.GameProfile getGameProfile() {
		return new com.mojang.authlib.GameProfile(getUUID(), getName().getString());
	}

	public boolean hasInfiniteMaterials() {
		return abilities.instabuild;
	}

	public boolean mayBuild() {
		return abilities.mayBuild;
	}

	public HumanoidArm getMainArm() {
		return HumanoidArm.RIGHT;
	}

	/** Shows a message above the hotbar; the last one shown is kept. */
	public void sendOverlayMessage(Component message) {
		overlayMessage = message;
	}

	public Component getOverlayMessage() {
		return overlayMessage;
	}

	/** Messages shown in the chat, oldest first. */
	public final java.util.List<Component> systemMessages = new java.util.ArrayList<>();

	public void sendSystemMessage(Component message) {
		systemMessages.add(message);
	}
}
