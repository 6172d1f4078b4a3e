package mod.workling.content.schematics.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mod.workling.AllDataComponents;
import mod.workling.Workling;
import mod.workling.content.contraptions.StructureTransform;
import mod.workling.content.schematics.SchematicItem;
import mod.workling.foundation.blockEntity.IMultiBlockEntityContainer;
import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.utility.WorklingLang;
import mod.workling.foundation.utility.WorklingPaths;

import net.createmod.catnip.api.level.wrapper.SchematicLevel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

/**
 * The lazily built preview of one schematic in each of its three orientations: as it is, mirrored
 * front-back and mirrored left-right.
 *
 * <p>Loading the template and building each orientation (placing it into a preview level and
 * tesselating it) run on a single background worker; the finished mesh is uploaded on the render
 * thread when {@code get} asks for it.
 */
public class SchematicPreview implements AutoCloseable {

	public static final int NORMAL = 0, MIRROR_FRONT_BACK = 1, MIRROR_LEFT_RIGHT = 2;

	/** a single daemon thread, so pending builds can't block game exit */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "Workling schematic preview");
		t.setDaemon(true);
		t.setPriority(Thread.NORM_PRIORITY - 1);
		return t;
	});

	/** what a built preview depends on: the blueprint file name with its size and last-modified
	 * time, so a changed file gives a different key. The size is -1 when the file can't be read or
	 * lies outside the schematics folder. */
	public record Key(String file, long size, long modified) {
		public static Key of(String file) {
			Path dir = WorklingPaths.SCHEMATICS_DIR;
			Path path = dir.resolve(file).normalize();
			try {
				// only files inside the schematics folder are looked at
				if (path.startsWith(dir) && Files.isRegularFile(path)) {
					BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
					return new Key(file, attributes.size(), attributes.lastModifiedTime().toMillis());
				}
			} catch (IOException e) {
				// unreadable: fall back to the placeholder key below
			}
			// Placeholder keys with the same name are equal, so an unreadable file keeps matching
			// one preview until it becomes readable.
			return new Key(file, -1L, 0L);
		}
	}

	/** the preview of the blueprint in the player's hand, kept while its key stays the same */
	private static @Nullable SchematicPreview held;

	/**
	 * Each frame: submits the held blueprint's preview, in the orientation of its mirror, at its
	 * anchor or, before it is deployed, on the cell of the block face aimed at. Without a blueprint
	 * with a file in the hand the preview is closed.
	 */
	public static void submitHeld(PoseStack ms, SubmitNodeCollector queue, CameraRenderState camera) {
		Minecraft mc = Minecraft.getInstance();
		ItemStack blueprint = mc.player == null ? ItemStack.EMPTY : mc.player.getMainHandItem();
		String file = SchematicItem.fileName(blueprint);
		// the key looks at the file the preview loads: the owner's upload, under the schematics folder
		Key key = blueprint.getItem() instanceof SchematicItem && !file.isEmpty()
			? Key.of(WorklingPaths.SCHEMATICS_DIR.relativize(WorklingPaths.UPLOADED_SCHEMATICS_DIR
				.resolve(blueprint.get(DataComponents.CUSTOM_DATA).copyTag().getStringOr(SchematicItem.OWNER, "")).resolve(file)).toString())
			: null;
		if (held != null && !held.key.equals(key)) {
			held.close();
			held = null;
		}
		if (key == null) return;
		if (held == null) held = new SchematicPreview(key, blueprint);
		Mirror mirror = blueprint.getOrDefault(AllDataComponents.SCHEMATIC_MIRROR, Mirror.NONE);
		SchematicRenderer renderer = held.get(mirror == Mirror.FRONT_BACK ? MIRROR_FRONT_BACK : mirror == Mirror.LEFT_RIGHT ? MIRROR_LEFT_RIGHT : NORMAL);
		BlockPos anchor = Boolean.TRUE.equals(blueprint.get(AllDataComponents.SCHEMATIC_DEPLOYED)) ? blueprint.get(AllDataComponents.SCHEMATIC_ANCHOR)
			: mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK ? hit.getBlockPos().relative(hit.getDirection()) : null;
		if (renderer == null || anchor == null) return;
		ms.pushPose();
		ms.translate((float) (anchor.getX() - camera.pos.x), (float) (anchor.getY() - camera.pos.y), (float) (anchor.getZ() - camera.pos.z));
		renderer.submit(ms, queue, camera);
		ms.popPose();
	}

	private final Key key;
	private final CompletableFuture<StructureTemplate> template;
	@SuppressWarnings("unchecked")
	private final CompletableFuture<SchematicRenderer>[] orientations = new CompletableFuture[3];
	/** uploaded results; touched on the render thread only */
	private final SchematicRenderer[] uploaded = new SchematicRenderer[3];
	/** cross-thread cancel flag: the worker checks it before each expensive step, so a closed
	 * preview stops its pending work instead of finishing it */
	private volatile boolean closed;
	/** a failed load is reported to the player only once */
	private boolean errorShown;

	public SchematicPreview(Key key, ItemStack blueprint) {
		this.key = key;
		// Read here on the calling thread; the worker only sees this snapshot.
		Level clientLevel = Minecraft.getInstance().level;
		// the worker reads its own copy, not the caller's stack
		ItemStack stack = blueprint.copy();
		long t0 = System.nanoTime();
		template = CompletableFuture.supplyAsync(() -> {
			// A preview closed before the worker reaches this skips the load. The thrown
			// cancellation fails this future and every orientation chained to it, which get then
			// treats as quiet.
			checkWanted();
			StructureTemplate template = SchematicItem.loadSchematic(clientLevel, stack);
			Workling.LOGGER.info("Schematic preview: {} read in {} ms", key.file(),
				(System.nanoTime() - t0) / 1_000_000);
			return template;
		}, EXECUTOR);
	}

	public Key key() {
		return key;
	}

	/** the uploaded preview, or null while this orientation is still building — the first call
	 * starts the orientation's build, a later call uploads it once finished. Failed builds stay
	 * null and report their error once. */
	public @Nullable SchematicRenderer get(int orientation) {
		if (closed) return null;
		if (uploaded[orientation] != null) return uploaded[orientation];
		CompletableFuture<SchematicRenderer> future = orientations[orientation];
		if (future == null) {
			Level clientLevel = Minecraft.getInstance().level;
			SchematicRenderer.BuildContext models = SchematicRenderer.BuildContext.capture(); // captured on the render thread
			long t0 = System.nanoTime();
			// Chained on the template, so an orientation never starts before loading ends and
			// shares its failure.
			future = orientations[orientation] = template.thenApplyAsync(template -> {
				SchematicRenderer r = build(template, clientLevel, orientation, models);
				if (r != null) Workling.LOGGER.info("Schematic preview: {} ({}) built in {} ms, {} vertices",
					key.file(), orientation == NORMAL ? "as it is" : orientation == MIRROR_FRONT_BACK
						? "mirrored front-back" : "mirrored left-right",
					(System.nanoTime() - t0) / 1_000_000, r.vertexCount());
				return r;
			}, EXECUTOR);
			// a build that finishes after this preview was closed has no owner: free it here
			future.thenAccept(r -> {
				// This runs only on normal completion; a failed or cancelled build has already
				// closed its partial renderer in SchematicRenderer.build. A renderer that was
				// never uploaded has no GPU buffer, so closing it here off the render thread skips
				// close's render-thread assertion.
				if (closed && r != null) r.close();
			});
		}
		// checking isDone first means this never blocks: join is free afterwards
		if (!future.isDone()) return null;
		SchematicRenderer built;
		try {
			built = future.join();
		} catch (java.util.concurrent.CancellationException | java.util.concurrent.CompletionException e) {
			// failures arrive wrapped in CompletionException: report the real cause. Cancellation
			// is an abandoned build, not a failure, and stays quiet
			Throwable cause = e instanceof java.util.concurrent.CompletionException
				&& e.getCause() != null ? e.getCause() : e;
			if (!(cause instanceof java.util.concurrent.CancellationException) && !errorShown) {
				errorShown = true;
				Workling.LOGGER.error("Failed to load Schematic for Previewing", cause);
				if (Minecraft.getInstance().player != null)
					Minecraft.getInstance().player
						.sendSystemMessage(WorklingLang.translate("schematic.error").component());
			}
			return null;
		}
		// Null means an empty template: nothing is uploaded and get keeps returning null.
		if (built == null) return null;
		built.upload();
		return uploaded[orientation] = built;
	}

	/** throws once closed, so abandoned work stops at its next step */
	private void checkWanted() {
		if (closed) throw new java.util.concurrent.CancellationException();
	}

	private @Nullable SchematicRenderer build(StructureTemplate schematic, Level clientWorld, int orientation, SchematicRenderer.BuildContext models) {
		checkWanted();
		Vec3i size = schematic.getSize();
		if (size.equals(Vec3i.ZERO)) return null;

		SchematicLevel w = new SchematicLevel(clientWorld);
		StructurePlaceSettings placementSettings = new StructurePlaceSettings();
		// Mirroring flips one axis about the origin, so the origin is shifted by size-1 along that
		// axis to keep the footprint in 0..size-1. With size x = 5, x 0 lands on 4 and x 4 lands
		// on 0.
		BlockPos pos = BlockPos.ZERO;

		// @formatter:off
		if (orientation == MIRROR_FRONT_BACK) { placementSettings.setMirror(Mirror.FRONT_BACK); pos = BlockPos.ZERO.east(size.getX() - 1); }
		else if (orientation == MIRROR_LEFT_RIGHT) { placementSettings.setMirror(Mirror.LEFT_RIGHT); pos = BlockPos.ZERO.south(size.getZ() - 1); }
		// @formatter:on

		schematic.placeInWorld(w, pos, pos, placementSettings, w.getRandom(), 2);

		if (orientation == NORMAL) {
			for (BlockEntity blockEntity : w.getBlockEntities())
				blockEntity.setLevel(w);
		} else {
			StructureTransform transform = new StructureTransform(placementSettings.getRotationPivot(), Direction.Axis.Y, Rotation.NONE, placementSettings.getMirror());
			for (BlockEntity be : w.getRenderedBlockEntities())
				transform.apply(be);
		}

		fixControllerBlockEntities(w);
		// The cancel check lets tesselation stop midway once this preview closes.
		return SchematicRenderer.build(w, models, () -> closed);
	}

	/** moves multiblock controller references along with blocks that were placed away from their
	 * last known position */
	private static void fixControllerBlockEntities(SchematicLevel w) {
		for (BlockEntity be : w.getBlockEntities()) {
			if (!(be instanceof IMultiBlockEntityContainer container))
				continue;
			BlockPos lastKnownPos = container.getLastKnownPos();
			BlockPos pos = be.getBlockPos();
			// Controllers, and blocks that didn't move, keep their references.
			if (lastKnownPos == null || pos == null || container.isController()
				|| lastKnownPos.equals(pos))
				continue;
			// The controller moves by the same offset as this block. Last known (10,0,10), now at
			// (2,0,3), controller (11,0,10): the offset is (-8,0,-7), giving (3,0,3).
			BlockPos newControllerPos = container.getController().offset(pos.subtract(lastKnownPos));
			if (container instanceof SmartBlockEntity sbe)
				sbe.markVirtual();
			container.setController(newControllerPos);
		}
	}

	@Override
	public void close() {
		// the stopping signal first, then free everything already built
		closed = true;
		for (int i = 0; i < uploaded.length; i++) {
			if (uploaded[i] != null) uploaded[i].close();
			uploaded[i] = null;
		}
		// A renderer that was already uploaded is also its future's result and gets closed a
		// second time here; its close ignores the repeat. Only finished futures are joined, so
		// this never blocks, and unfinished ones are left to the hook registered in get.
		for (CompletableFuture<SchematicRenderer> future : orientations) {
			if (future != null && future.isDone() && !future.isCompletedExceptionally()) {
				SchematicRenderer built = future.join();
				if (built != null) built.close();
			}
		}
	}
}
