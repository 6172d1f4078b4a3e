// Stand-in for catnip's outliner: the boxes and lines to draw this frame, kept by key; nothing is drawn here.
package net.createmod.catnip.api.client.outliner;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Outliner {
	private static final Outliner INSTANCE = new Outliner();
	private final Map<Object, Outline> outlines = new HashMap<>();

	public static Outliner getInstance() {
		return INSTANCE;
	}

	/** A box kept for ttl ticks. */
	public OutlineParams showAABB(Object key, AABB box, int ttl) {
		return put(key, new Outline(box, null, null, new OutlineParams()));
	}

	/** A box that follows the latest one given under its key. */
	public OutlineParams chaseAABB(Object key, AABB box) {
		return showAABB(key, box, 1);
	}

	public OutlineParams showLine(Object key, Vec3 from, Vec3 to) {
		return put(key, new Outline(null, from, to, new OutlineParams()));
	}

	public Map<Object, Outline> getOutlines() {
		return outlines;
	}

	private OutlineParams put(Object key, Outline outline) {
		outlines.put(key, outline);
		return outline.params();
	}

	public record Outline(AABB box, Vec3 from, Vec3 to, OutlineParams params) {
	}

	public static class OutlineParams {
		public int color = 0xFFFFFF;
		public float lineWidth = 1 / 32f;
		public boolean lineNormals = true;

		public OutlineParams colored(int color) {
			this.color = color;
			return this;
		}

		public OutlineParams lineWidth(float width) {
			this.lineWidth = width;
			return this;
		}

		public OutlineParams disableLineNormals() {
			lineNormals = false;
			return this;
		}
	}
}
