package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import mod.workling.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Worker golem that fells trees with an axe from its chest and replants them. A 2x2 tree it could
 * not fully replant is remembered until every spot of the square holds the sapling.
 */
public class LumberjackGolem extends WorkerGolem {
	/** A 2x2 square, by its smallest corner, still owed this sapling. */
	public record PendingReplant(BlockPos corner, Identifier sapling) {
		static final Codec<PendingReplant> CODEC = RecordCodecBuilder.create(i -> i.group(
			BlockPos.CODEC.fieldOf("Corner").forGetter(PendingReplant::corner),
			Identifier.CODEC.fieldOf("Sapling").forGetter(PendingReplant::sapling)).apply(i, PendingReplant::new));
	}

	private final List<PendingReplant> pendingReplants = new ArrayList<>();

	public LumberjackGolem(EntityType<? extends AbstractGolem> type, Level level) {
		super(type, level);
	}

	@Override
	protected AndesiteGolemWorkGoal.WorkProfile workProfile() {
		return AndesiteGolemWorkGoal.WorkProfile.LUMBERJACK;
	}

	@Override
	protected String requiredToolId() {
		return GolemMaintenance.jobTool("lumberjack");
	}

	@Override
	protected BlockState spawnEggChestState() {
		return AllBlocks.LUMBERJACK_GOLEM_CHEST.getDefaultState();
	}

	/** A copy, so callers may forget entries while they walk it. */
	public List<PendingReplant> pendingReplants() {
		return List.copyOf(pendingReplants);
	}

	public void rememberReplant(BlockPos corner, Item sapling) {
		PendingReplant pending = new PendingReplant(corner.immutable(), BuiltInRegistries.ITEM.getKey(sapling));
		if (!pendingReplants.contains(pending))
			pendingReplants.add(pending);
	}

	public void forgetReplant(PendingReplant pending) {
		pendingReplants.remove(pending);
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.store("PendingReplants", PendingReplant.CODEC.listOf(), List.copyOf(pendingReplants));
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		pendingReplants.clear();
		pendingReplants.addAll(input.read("PendingReplants", PendingReplant.CODEC.listOf()).orElse(List.of()));
	}
}
