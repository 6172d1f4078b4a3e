package mod.workling.content.equipment.golemTorch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The index of placed golem torches per level; positions that no longer hold a torch drop out when read. */
public final class GolemTorches {
	private static final Map<Level, Set<BlockPos>> INDEX = new WeakHashMap<>();

	private GolemTorches() {}

	static synchronized void index(Level level, BlockPos pos) {
		INDEX.computeIfAbsent(level, l -> new HashSet<>()).add(pos.immutable());
	}

	/** Torches of the kind within radius of pos (box distance). */
	public static synchronized List<BlockPos> near(Level level, BlockPos pos, int radius, GolemTorchBlock.Kind kind) {
		Set<BlockPos> torches = INDEX.get(level);
		List<BlockPos> found = new ArrayList<>();
		if (torches == null) return found;
		torches.removeIf(torch -> level.isLoaded(torch) && GolemTorchBlock.kindOf(level.getBlockState(torch)) == null);
		for (BlockPos torch : torches)
			if (Math.abs(torch.getX() - pos.getX()) <= radius && Math.abs(torch.getY() - pos.getY()) <= radius
					&& Math.abs(torch.getZ() - pos.getZ()) <= radius && GolemTorchBlock.kindOf(level.getBlockState(torch)) == kind)
				found.add(torch);
		return found;
	}

	/** Within the danger radius of a crimsite torch. */
	public static boolean inDanger(Level level, BlockPos pos) {
		for (BlockPos torch : near(level, pos, GolemTorchRules.DANGER_RADIUS, GolemTorchBlock.Kind.CRIMSITE))
			if (GolemTorchRules.inDanger(torch.distSqr(pos))) return true;
		return false;
	}

	/** A golem in a crimsite torch's danger radius makes the torch spark as a warning. */
	public static void warnNear(ServerLevel level, BlockPos pos) {
		for (BlockPos torch : near(level, pos, GolemTorchRules.DANGER_RADIUS, GolemTorchBlock.Kind.CRIMSITE))
			if (GolemTorchRules.inDanger(torch.distSqr(pos)))
				level.sendParticles(ParticleTypes.ANGRY_VILLAGER, torch.getX() + 0.5, torch.getY() + 0.8, torch.getZ() + 0.5, 1, 0.1, 0.1, 0.1, 0);
	}

	/** A golem at its watch post lights the asurine torches beside it. */
	public static void claim(ServerLevel level, BlockPos post) {
		for (BlockPos torch : near(level, post, 1, GolemTorchBlock.Kind.ASURINE))
			GolemTorchBlock.setActive(level, torch, level.getBlockState(torch), true);
	}
}
