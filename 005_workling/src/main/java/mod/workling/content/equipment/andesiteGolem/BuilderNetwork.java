package mod.workling.content.equipment.andesiteGolem;

import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.foundation.utility.WorklingLang;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The builder network: a builder chest item is tuned to a master chest, and when placed inside
 * the master's area it joins that master as a helper.
 */
@EventBusSubscriber
public final class BuilderNetwork {

    /** Custom data key of the tuned master's position. */
    public static final String TAG = "BuilderMaster";
    /** Custom data key of the dimension the master stands in. */
    public static final String DIMENSION = "BuilderMasterDim";

    private BuilderNetwork() {}

    public static boolean isBuilderChest(ItemStack stack) {
        return stack.getItem() instanceof BlockItem bi
            && bi.getBlock() == AllBlocks.BUILDER_GOLEM_CHEST.get();
    }

    @Nullable
    public static BlockPos tunedMaster(ItemStack stack) {
        // Null when the stack has no custom data or no master position under TAG.
        return stack.get(DataComponents.CUSTOM_DATA) instanceof CustomData data
            ? data.copyTag().read(TAG, BlockPos.CODEC).orElse(null) : null;
    }

    // server players without a connection get no message
    private static void message(Player player, String key, ChatFormatting color, Object... args) {
        if (!(player instanceof ServerPlayer sp) || sp.connection != null)
            player.sendOverlayMessage(WorklingLang.translate(key, args).style(color).component());
    }

    /**
     * Tunes the held chest to the master, unless the master refuses the link.
     */
    public static InteractionResult tune(ItemStack stack, AndesiteGolemChestBlockEntity master, Player player) {
        // The client does nothing here and the server does the tuning. SUCCESS still consumes the
        // use on both sides.
        if (master.getLevel() == null || master.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        BuilderProject p = master.builder();
        // every refusal says why
        String problem = linkProblem(p, player.getUUID());
        if (problem != null) {
            // 6 is the helper cap that linkProblem enforces.
            message(player, problem, ChatFormatting.RED, 6);
            return InteractionResult.SUCCESS;
        }
        // The existing custom data is copied so that keys other than the two tuning keys survive.
        CompoundTag data = stack.get(DataComponents.CUSTOM_DATA)
            instanceof CustomData cd ? cd.copyTag() : new CompoundTag();
        data.store(TAG, BlockPos.CODEC, master.getBlockPos());
        // The dimension is stored so that placed can refuse a join made in another dimension.
        data.putString(DIMENSION, master.getLevel().dimension().identifier().toString());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        message(player, "builder_network.tuned", ChatFormatting.GREEN, 5);
        return InteractionResult.SUCCESS;
    }

    /** The reason the master refuses a join, or null when it may: see {@link BuilderProject#networkMayChange}. */
    @Nullable
    static String linkProblem(BuilderProject master, UUID player) {
        // The first failing check wins, so a player who doesn't own the chest sees only the owner
        // message.
        if (!GolemChestLock.sameOwner(master.chest().getOwner(), player))
            return "golem_network.not_owner";
        if (master.isHelper()) return "builder_network.is_helper"; // link to the master, not to a helper
        if (!master.networkMayChange())
            return "builder_network.running";
        // A master already holding 6 helpers refuses a seventh.
        if (master.helpers.size() >= 6) return "builder_network.full";
        return null;
    }

    /** Inside the master's 5-block work area, at most 5 blocks above or below. */
    public static boolean inArea(BlockPos master, BlockPos pos) {
        // The height check is inclusive. For a master at y 64, a chest at y 69 passes and one at y
        // 70 fails.
        return Math.abs(pos.getY() - master.getY()) <= 5
            && GolemRangeDisplay.contains(BuilderGolem.BUILDER_AREA_RADIUS,
            pos.getX() - master.getX(), pos.getZ() - master.getZ());
    }

    /** A tuned chest placed by a player inside the master's area joins it as a helper. */
    public static boolean placed(Level level, BlockPos pos, @Nullable LivingEntity placer, ItemStack stack) {
        BlockPos masterPos = tunedMaster(stack);
        // Untuned stacks, the client and non-player placers return false without any message.
        if (masterPos == null || !(level instanceof ServerLevel server) || !(placer instanceof Player player))
            return false;
        // the master must still be a master, in the tuned dimension if one was stored
        String dimension = stack.get(DataComponents.CUSTOM_DATA) instanceof CustomData cd
            ? cd.copyTag().getStringOr(DIMENSION, "") : "";
        BuilderProject master = BuilderProject.at(server, masterPos);
        BuilderProject helper = BuilderProject.at(server, pos);
        // No project at the placed spot: returns false without a message.
        if (helper == null) return false;
        // Missing and same-position cases are settled first, so linkProblem only ever sees a real,
        // different master.
        String problem = master == null || masterPos.equals(pos)
                || !dimension.isEmpty() && !dimension.equals(server.dimension().identifier().toString())
            ? "builder_network.missing"
            : linkProblem(master, player.getUUID());
        // Distance is checked only after the link is allowed, so ownership, running and
        // full-network refusals take precedence.
        if (problem == null && !inArea(masterPos, pos)) problem = "builder_network.too_far";
        if (problem != null) {
            message(player, problem, ChatFormatting.RED, 6);
            return false;
        }
        master.addHelper(helper);
        // The client outline reads helpers straight off the master's chest, so the master's update
        // must go out after addHelper.
        master.chest().notifyUpdate();
        helper.chest().notifyUpdate();
        // The count is taken after adding, so the first join shows 1 of 6.
        message(player, "builder_network.joined", ChatFormatting.GREEN, master.helpers.size(), 6);
        return true;
    }

    /** Using a tuned chest on nothing clears the tuning. */
    @SubscribeEvent
    public static void onUseOnNothing(PlayerInteractEvent.RightClickItem event) {
        var stack = event.getItemStack();
        if (!isBuilderChest(stack) || tunedMaster(stack) == null) return;
        if (!event.getLevel().isClientSide()) {
            // tunedMaster found a position, so custom data is present for the cast.
            CompoundTag data = stack.get(DataComponents.CUSTOM_DATA).copyTag();
            data.remove(TAG);
            data.remove(DIMENSION);
            // With nothing left, the component is removed so the stack is a plain chest again and
            // stacks with untuned ones.
            if (data.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
            else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
            message(event.getEntity(), "builder_network.cleared", ChatFormatting.YELLOW);
        }
        // Cancelling on both sides keeps the right-click from being handled any further.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
