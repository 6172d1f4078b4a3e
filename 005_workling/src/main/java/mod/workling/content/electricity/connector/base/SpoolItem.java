/*
 * On the first click on a wire node, stores its packed position in the spool's custom data. On the
 * next click on a node, removes that data and connects both ends, each recording the other. Clicks
 * on blocks that are not nodes pass and keep any pending end.
 */
package mod.workling.content.electricity.connector.base;

import mod.workling.content.electricity.energy.IWireNode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** A spool of wire: used on one connector, then on another, it wires the two together. */
public class SpoolItem extends Item {
	public SpoolItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		if (!(level.getBlockEntity(pos) instanceof IWireNode node))
			return InteractionResult.PASS;
		ItemStack spool = context.getItemInHand();
		CustomData data = spool.get(DataComponents.CUSTOM_DATA);
		// copyTag gives a separate tag, so edits reach the stack only through the set call below.
		CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
		if (!tag.contains("From")) {
			tag.putLong("From", pos.asLong());
			spool.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
			return InteractionResult.SUCCESS;
		}
		BlockPos from = BlockPos.of(tag.getLongOr("From", 0));
		// The pending end is dropped before validation, so a failed second click, on the same node
		// or with a start that is no longer a node, restarts the pairing.
		spool.remove(DataComponents.CUSTOM_DATA);
		if (from.equals(pos) || !(level.getBlockEntity(from) instanceof IWireNode other))
			return InteractionResult.FAIL;
		node.connect(from);
		other.connect(pos);
		return InteractionResult.SUCCESS;
	}
}
