/*
 * Places a link block facing away from the face it was clicked on and gives it a
 * PackagerLinkBlockEntity whose type comes from a supplier passed in at construction. When the
 * placing stack carries a "Freq" UUID in its custom data, setPlacedBy copies that id into the new
 * entity's link behaviour and calls notifyUpdate. Without that key, the link keeps whatever id its
 * behaviour starts with.
 */
package mod.workling.content.logistics.packagerLink;

import mod.workling.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A link mounted on the face of an inventory, putting that inventory on a logistics network. */
public class PackagerLinkBlock extends Block implements IBE<PackagerLinkBlockEntity> {

	public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

	/**
	 * Only resolved when getBlockEntityType is called, not when the block is built.
	 */
	private final java.util.function.Supplier<BlockEntityType<? extends PackagerLinkBlockEntity>> type;

	public PackagerLinkBlock(Properties properties, java.util.function.Supplier<BlockEntityType<? extends PackagerLinkBlockEntity>> type) {
		super(properties);
		this.type = type;
		// UP is the facing of any state not made through getStateForPlacement.
		registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP));
	}

	/** The side the link points to; the inventory it serves sits behind it. */
	public static Direction getConnectedDirection(BlockState state) {
		return state.getValue(FACING);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// Clicking the top of a chest gives UP, so the link points away from the inventory it is
		// mounted on.
		return defaultBlockState().setValue(FACING, context.getClickedFace());
	}

	/** A link placed from a tuned item joins the item's network. */
	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		// No custom data, or no link entity at pos, leaves the link on its own id.
		if (data == null || !(level.getBlockEntity(pos) instanceof PackagerLinkBlockEntity link)) return;
		// read gives an empty Optional when "Freq" is missing or does not decode, and then nothing
		// changes; copyTag leaves the stack's data untouched.
		data.copyTag().read("Freq", UUIDUtil.CODEC).ifPresent(freq -> {
			link.link.freqId = freq;
			// The new id goes through notifyUpdate, as other entities here do after each stored
			// change.
			link.notifyUpdate();
		});
	}

	@Override
	public Class<PackagerLinkBlockEntity> getBlockEntityClass() {
		return PackagerLinkBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends PackagerLinkBlockEntity> getBlockEntityType() {
		return type.get();
	}
}
