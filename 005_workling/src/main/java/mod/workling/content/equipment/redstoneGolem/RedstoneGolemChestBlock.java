/*
 * The home chest block for a redstone golem. isSignalSource returns true, and it gives strength 15
 * unless a crimsite shutdown is requested at its position. A POWERING state records whether a
 * redstone consumer sits next to it. Packing returns the golem's delivery stacks to distribution,
 * and unpacking restores a network frequency only when no other owner's chest in that level uses
 * it. Using a packed chest item on a placed chest writes this chest's frequency into the item, so
 * the item joins that network when it is later unpacked.
 */
package mod.workling.content.equipment.redstoneGolem;

import java.util.UUID;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.GolemChestBlock;
import mod.workling.content.equipment.andesiteGolem.GolemChestLock;
import mod.workling.content.equipment.andesiteGolem.GolemCrimsiteShutdownGoal;
import mod.workling.foundation.utility.WorklingLang;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

public class RedstoneGolemChestBlock extends GolemChestBlock<RedstoneGolemChestBlockEntity> {

  // Whether the chest currently feeds an adjacent redstone consumer
  public static final net.minecraft.world.level.block.state.properties.BooleanProperty POWERING =
      net.minecraft.world.level.block.state.properties.BooleanProperty.create("powering");

  public RedstoneGolemChestBlock(BlockBehaviour.Properties properties) {
    super(properties);
  }

  @Override
  protected BlockState defaultState(BlockState state) {
    // POWERING starts false and is set at placement and on neighbour changes.
    return state.setValue(POWERING, false);
  }

  @Override
  protected void addProperties(StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(POWERING);
  }

  @Override
  public BlockState getStateForPlacement(BlockPlaceContext context) {
    // The front faces the placer, and POWERING is worked out at once from the neighbours and the
    // shutdown request.
    return defaultBlockState()
        .setValue(FACING, context.getHorizontalDirection().getOpposite())
        .setValue(POWERING, feedsConsumer(context.getLevel(), context.getClickedPos()) && !GolemCrimsiteShutdownGoal.requested(context.getLevel(), context.getClickedPos()));
  }

  // Is any neighbour a redstone consumer: wire, a powered/triggered/extended block, or a lamp?
  static boolean feedsConsumer(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) {
    // Checks all six sides, skipping air; for example, a piston (EXTENDED) or a dispenser
    // (TRIGGERED) next to the chest makes this true.
    for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
      BlockState n = level.getBlockState(pos.relative(d));
      if (n.isAir()) continue;
      if (n.getBlock() instanceof net.minecraft.world.level.block.RedstoneWireBlock
          || n.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED)
          || n.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.TRIGGERED)
          || n.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.EXTENDED)
          || n.getBlock() instanceof net.minecraft.world.level.block.RedstoneLampBlock) return true;
    }
    return false;
  }

  @Override
  protected void neighborChanged(
      BlockState state,
      net.minecraft.world.level.Level level,
      net.minecraft.core.BlockPos pos,
      Block block,
      @Nullable net.minecraft.world.level.redstone.Orientation orientation,
      boolean moving) {
    super.neighborChanged(state, level, pos, block, orientation, moving);
    // Recomputed only on the server, and written with flag 2 only when the value differs.
    if (level.isClientSide()) return;
    boolean powering = feedsConsumer(level, pos) && !GolemCrimsiteShutdownGoal.requested(level, pos);
    if (powering != state.getValue(POWERING)) level.setBlock(pos, state.setValue(POWERING, powering), 2);
  }

  @Override
  protected Item packedItem(BlockState state) {
    return AllItems.PACKED_REDSTONE_GOLEM_CHEST.get();
  }

  @Override
  @Nullable
  protected AndesiteGolem createGolem(net.minecraft.world.level.Level level, BlockState state) {
    // The golem is created with the TRIGGERED spawn reason.
    return AllEntityTypes.REDSTONE_GOLEM.get().create(level, EntitySpawnReason.TRIGGERED);
  }

  @Override
  protected void writePacked(
      AndesiteGolem golem, RedstoneGolemChestBlockEntity chest, net.minecraft.nbt.CompoundTag data, BlockPos pos) {
    // Golems that are not redstone golems are packed without this step.
    if (!(golem instanceof RedstoneGolem redstone)) return;
    for (ItemStack share : redstone.getDelivery()) {
      // Each delivery stack goes back to the chest's distribution, and whatever is not taken goes
      // to the carried list, so nothing is lost.
      ItemStack rest = chest.returnToDistribution(share);
      if (!rest.isEmpty()) golem.getCarried().add(rest);
    }
    // Cleared after returning, so the stacks are not counted again as a delivery.
    redstone.getDelivery().clear();
  }

  @Override
  protected void afterReadInventory(
      RedstoneGolemChestBlockEntity chest,
      net.minecraft.nbt.CompoundTag data,
      net.minecraft.world.level.Level level,
      @Nullable LivingEntity placer) {
    // The stored frequency is applied only if networkOwnedBy allows it; otherwise the chest keeps
    // its current frequency.
    data.read("Freq", net.minecraft.core.UUIDUtil.CODEC)
        .filter(freq -> networkOwnedBy(level, freq, placer))
        .ifPresent(freq -> chest.link.freqId = freq);
    chest.notifyUpdate();
  }

  // A packed chest used on this chest joins its network, if the owner matches.
  @Override
  @Nullable
  protected InteractionResult useKindItem(
      ItemStack stack,
      BlockState state,
      net.minecraft.world.level.Level level,
      BlockPos pos,
      net.minecraft.world.entity.player.Player player,
      InteractionHand hand) {
    // Logistically linked items are left to their own handling
    if (stack.getItem() instanceof mod.workling.content.logistics.packagerLink.LogisticallyLinkedBlockItem)
      return InteractionResult.PASS;
    // Returns null for any other item, while linked items get PASS above.
    if (!AllItems.PACKED_REDSTONE_GOLEM_CHEST.isIn(stack)) return null;
    // The client reports success without changes; the work runs on the server.
    if (level.isClientSide()) return InteractionResult.SUCCESS;
    if (level.getBlockEntity(pos) instanceof RedstoneGolemChestBlockEntity chest
        && chest.link.mayInteractMessage(player)) {
      // A different owner gets a red message; the owner's packed item takes this chest's
      // frequency.
      if (!GolemChestLock.sameOwner(chest.getOwner(), player.getUUID()))
        player.sendOverlayMessage(WorklingLang.translate("golem_network.not_owner").style(ChatFormatting.RED).component());
      else joinNetwork(stack, chest.link.freqId, player);
    }
    // Success is returned even when the block entity is missing or mayInteractMessage refuses.
    return InteractionResult.SUCCESS;
  }

  // A frequency may only be joined if no chest of another owner in this level uses it
  static boolean networkOwnedBy(net.minecraft.world.level.Level level, UUID freq, @Nullable LivingEntity placer) {
    // A non-player placer gives a null owner, which is then compared with each chest's owner.
    UUID owner = placer instanceof net.minecraft.world.entity.player.Player player ? player.getUUID() : null;
    // Only redstone chests in the same level count; members elsewhere or of other kinds are
    // ignored.
    for (var member : mod.workling.content.logistics.packagerLink.LogisticallyLinkedBehaviour
        .getAllPresent(freq, false))
      if (member.blockEntity instanceof RedstoneGolemChestBlockEntity other
          && other.getLevel() == level && !GolemChestLock.sameOwner(other.getOwner(), owner)) return false;
    return true;
  }

  // Stores the network frequency on the packed chest item
  public static void joinNetwork(ItemStack packed, UUID freq, net.minecraft.world.entity.player.Player player) {
    // Copies any existing custom data so other keys survive, or starts from an empty tag.
    net.minecraft.nbt.CompoundTag data = packed
        .get(net.minecraft.core.component.DataComponents.CUSTOM_DATA) instanceof net.minecraft.world.item.component.CustomData custom
            ? custom.copyTag() : new net.minecraft.nbt.CompoundTag();
    // Checked before overwriting, so the message can tell a rejoin from a new join.
    boolean already = data.read("Freq", net.minecraft.core.UUIDUtil.CODEC).filter(freq::equals).isPresent();
    data.store("Freq", net.minecraft.core.UUIDUtil.CODEC, freq);
    packed.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
        net.minecraft.world.item.component.CustomData.of(data));
    player.sendOverlayMessage(WorklingLang.translate(already ? "golem_network.already_joined" : "golem_network.joined")
        .style(ChatFormatting.GREEN).component());
  }

  protected boolean isSignalSource(BlockState state) {
    return true;
  }

  protected int getSignal(BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction direction) {
    // Returns 0 only when the getter is a Level and a shutdown is requested here; otherwise it
    // returns 15.
    return level instanceof net.minecraft.world.level.Level world && GolemCrimsiteShutdownGoal.requested(world, pos) ? 0 : 15;
  }

  protected int getDirectSignal(BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction direction) {
    // Same rule as getSignal, so direct and indirect power always match.
    return level instanceof net.minecraft.world.level.Level world && GolemCrimsiteShutdownGoal.requested(world, pos) ? 0 : 15;
  }

  @Override
  public Class<RedstoneGolemChestBlockEntity> getBlockEntityClass() {
    return RedstoneGolemChestBlockEntity.class;
  }

  @Override
  public BlockEntityType<? extends RedstoneGolemChestBlockEntity> getBlockEntityType() {
    return AllBlockEntityTypes.REDSTONE_GOLEM_CHEST.get();
  }
}
