/*
 * Holds a packager link's network membership as one LogisticallyLinkedBehaviour, built in
 * addBehaviours and kept in the public link field that the block and the tuning item read and
 * write.
 */
package mod.workling.content.logistics.packagerLink;

import java.util.List;

import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The packager link's block entity: a global member of its network. */
public class PackagerLinkBlockEntity extends SmartBlockEntity {

	public LogisticallyLinkedBehaviour link;

	public PackagerLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
		// link stays null until the behaviour list is built, which is why the tuning item checks
		// it for null.
		link = new LogisticallyLinkedBehaviour(this, true);
		behaviours.add(link);
	}
}
