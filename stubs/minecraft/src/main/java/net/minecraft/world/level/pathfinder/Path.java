// Stand-in for the game's path: the nodes from start to end, the next one to walk to, and whether it reaches the target.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
	private final List<Node> nodes;
	private final BlockPos target;
	private final boolean reached;
	private int nextNodeIndex;

	public Path(List<Node> nodes, BlockPos target, boolean reached) {
		this.nodes = nodes;
		this.target = target;
		this.reached = reached;
	}

	public void advance() {
		nextNodeIndex++;
	}

	public boolean isDone() {
		return nextNodeIndex >= nodes.size();
	}

	public Node getEndNode() {
		return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
	}

	public Node getNode(int index) {
		return nodes.get(index);
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public int getNextNodeIndex() {
		return nextNodeIndex;
	}

	public Node getNextNode() {
		return nodes.get(nextNodeIndex);
	}

	public BlockPos getNodePos(int index) {
		return nodes.get(index).asBlockPos();
	}

	public BlockPos getNextNodePos() {
		return getNodePos(nextNodeIndex);
	}

	public Vec3 getNextEntityPos(Entity entity) {
		Node node = getNextNode();
		double half = (int) (entity.getBbWidth() + 1) * 0.5;
		return new Vec3(node.x + half, node.y, node.z + half);
	}

	public BlockPos getTarget() {
		return target;
	}

	public boolean canReach() {
		return reached;
	}
}
