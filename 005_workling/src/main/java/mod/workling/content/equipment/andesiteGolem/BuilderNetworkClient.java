package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.api.client.animation.AnimationTickHolder;
import net.createmod.catnip.api.client.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Outlines the chests of a builder network: the master and its helpers. Reads the link off the
 * held chest; failing that, the network of the chest under the crosshair.
 */
public final class BuilderNetworkClient {

    /** Only chests within this range are outlined. */
    private static final int RANGE = 64;

    private BuilderNetworkClient() {}

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) return;
        BlockPos master = null;
        // The held chest's tuning takes precedence. The crosshair is used only when the held stack
        // gives no master.
        if (BuilderNetwork.isBuilderChest(player.getMainHandItem()))
            master = BuilderNetwork.tunedMaster(player.getMainHandItem());
        if (master == null && mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK)
            master = masterOf(mc.level, hit.getBlockPos());
        if (master == null) return;
        for (BlockPos pos : members(mc.level, master)) {
            if (!player.isWithinBlockInteractionRange(pos, RANGE)) continue;
            VoxelShape shape = mc.level.getBlockState(pos).getShape(mc.level, pos);
            // An empty shape, such as a helper chest that is gone, draws nothing.
            if (shape.isEmpty()) continue;
            List<AABB> boxes = shape.toAabbs();
            // The box index is part of the key, so each box of a multi-box shape keeps its own
            // outline.
            for (int i = 0; i < boxes.size(); i++)
                Outliner.getInstance()
                    .showAABB(List.of("builder_network", pos, i),
                        boxes.get(i).inflate(-0.0078125).move(pos), 2)
                    .lineWidth(1 / 32f)
                    .disableLineNormals()
                    // blinks between two shades every 8 ticks
                    .colored(AnimationTickHolder.getTicks() % 16 < 8 ? 0x708DAD : 0x90ADCD);
        }
    }

    /** The master of a hovered builder chest: its master if it is a helper, itself if it is a master. */
    @Nullable
    private static BlockPos masterOf(Level level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity head && head.isBuilder())
            return head.builder().isHelper() ? head.builder().master : head.builder().isMaster() ? pos : null;
        return null;
    }

    /** Master + helpers, straight off the master's chest. */
    private static List<BlockPos> members(Level level, BlockPos master) {
        List<BlockPos> all = new ArrayList<>();
        // If the master position no longer holds a builder chest, the list is empty and nothing is
        // outlined.
        if (level.getBlockEntity(master) instanceof AndesiteGolemChestBlockEntity head && head.isBuilder()) {
            all.add(master);
            all.addAll(head.builder().helpers);
        }
        return all;
    }
}
