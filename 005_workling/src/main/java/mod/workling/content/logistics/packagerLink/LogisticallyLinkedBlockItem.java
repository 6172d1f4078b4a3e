/*
 * Lets a block item copy the network id of a packager link or redstone golem chest into its own
 * custom data under "Freq", so a link placed from it later joins that network
 * (PackagerLinkBlock.setPlacedBy reads the key back). Any use that finds no such link falls
 * through to normal block placement.
 */
package mod.workling.content.logistics.packagerLink;

import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

/** The item of a linked block: used on a network member it tunes to that network; sneaking, or on anything else, it places the block. */
public class LogisticallyLinkedBlockItem extends BlockItem {

	public LogisticallyLinkedBlockItem(Block block, Properties properties) {
		super(block, properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		// With no player, while sneaking, or on a block without a SmartBlockEntity, the click
		// places the block as usual.
		var player = context.getPlayer();
		if (player == null || player.isShiftKeyDown()
			|| !(context.getLevel().getBlockEntity(context.getClickedPos()) instanceof mod.workling.foundation.blockEntity.SmartBlockEntity be))
			return super.useOn(context);
		// Only these two entity types carry a link to tune from; any other SmartBlockEntity, or
		// one whose link is still null, falls back to placing.
		LogisticallyLinkedBehaviour link = be instanceof PackagerLinkBlockEntity l ? l.link
			: be instanceof mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlockEntity chest ? chest.link : null;
		if (link == null) return super.useOn(context);
		// The client stops here with SUCCESS, so nothing is placed; only the server writes the
		// tag.
		if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
		// A refused player still gets SUCCESS, so the item neither tunes nor places.
		if (!link.mayInteractMessage(player)) return InteractionResult.SUCCESS;
		ItemStack stack = context.getItemInHand();
		CustomData old = stack.get(DataComponents.CUSTOM_DATA);
		// Existing custom data is copied and kept, so only the "Freq" key is overwritten.
		CompoundTag data = old == null ? new CompoundTag() : old.copyTag();
		data.store("Freq", UUIDUtil.CODEC, link.freqId);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
		player.sendOverlayMessage(Component.translatable("workling.logistically_linked.tuned").withStyle(ChatFormatting.GREEN));
		return InteractionResult.SUCCESS;
	}
}
