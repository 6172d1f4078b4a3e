/*
 * Drives the client-side preview of saved blueprints. Each test launches the client and gives it a
 * level and a LocalPlayer. It then writes a structure file of stone blocks under an owner's upload
 * directory and builds a blueprint item pointing at that file. A preview may not be ready when
 * first asked, so the tests poll with 10 ms sleeps. They poll either SchematicPreview.get or
 * frames posted as RenderLevelStageEvent.AfterOpaqueBlocks, then count the draws, indices and
 * vertices that reach a RenderPass. Every owner directory a test writes is deleted at its end.
 */
package mod.workling.content.schematics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.commands.RenderPass;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import mod.workling.AllDataComponents;
import mod.workling.content.schematics.SchematicItem;
import mod.workling.foundation.utility.WorklingPaths;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Builder job 8 (client): a blueprint's preview builds its mesh and the renderer reaches its draw call, in each orientation. */
class SchematicPreviewTest {
	@Test
	void previewReachesItsDrawCall() throws Exception {
		Minecraft mc = Minecraft.getInstance();
		ItemStack blueprint = start("two.nbt");
		// Orientations 0, 1 and 2 each get a new SchematicPreview over the same file and must give
		// identical mesh counts.
		for (int o = 0; o < 3; o++) {
			SchematicPreview preview = new SchematicPreview(SchematicPreview.Key.of("uploaded/SchematicPreviewTest/two.nbt"), blueprint);
			SchematicRenderer r = null;
			// Up to 200 tries, 10 ms apart (about two seconds), for get(o) to return a built
			// renderer; if r is still null, assertNotNull fails.
			for (int i = 0; i < 200 && r == null; i++) {
				r = preview.get(o);
				if (r == null) Thread.sleep(10);
			}
			assertNotNull(r);
			// Two stone cubes side by side have 12 faces; the 2 touching faces are dropped,
			// leaving 10 quads of 4 vertices, 40 in all.
			assertEquals(40, r.vertexCount());
			r.submit(new PoseStack(), null, new CameraRenderState());
			RenderPass pass = new RenderPass();
			// The draw appears in a RenderPass only through SchematicRenderer.drawPending, run
			// after submit.
			SchematicRenderer.drawPending(pass);
			assertEquals(1, pass.draws.size());
			// 10 quads at 6 indices each (two triangles) give 60; the vertex buffer length of 1280
			// over 40 vertices is 32 per vertex.
			assertEquals(60, pass.draws.get(0).indexCount());
			assertEquals(1280, pass.draws.get(0).vertexBuffers().get(0).length());
			preview.close();
			// After close, a fresh pass receives no draws from drawPending.
			RenderPass after = new RenderPass();
			SchematicRenderer.drawPending(after);
			assertTrue(after.draws.isEmpty());
		}
		delete("SchematicPreviewTest");
	}

	/** starts the client with a player in a level and a blueprint of two stone blocks saved under the file name */
	static ItemStack start(String file) throws Exception {
		Launcher.launchClient();
		Minecraft mc = Minecraft.getInstance();
		mc.level = new Level(true);
		mc.player = new LocalPlayer(mc.level);
		// mc.level must be set before save runs, because save builds the item with
		// Minecraft.getInstance().level; the stones themselves go into a separate Level(false).
		return save("SchematicPreviewTest", file, new Level(false), new BlockPos(0, 0, 0), new BlockPos(1, 0, 0));
	}

	/** a blueprint of owner's file, saved from the given blocks (stone, or a chest at the chest's cell) of a source level */
	static ItemStack save(String owner, String file, Level source, BlockPos... stones) throws Exception {
		for (BlockPos pos : stones)
			source.setBlock(pos, Blocks.STONE.defaultBlockState(), 2);
		// The stones are placed first; the template then copies the 3 × 3 × 3 box from the origin,
		// so only coordinates 0 to 2 on each axis are kept.
		StructureTemplate t = new StructureTemplate();
		t.fillFromWorld(source, BlockPos.ZERO, new Vec3i(3, 3, 3));
		Path dir = WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve(owner);
		// createDirectories succeeds when the owner directory already exists, so one owner can
		// receive several files.
		Files.createDirectories(dir);
		NbtIo.writeCompressed(t.save(new CompoundTag()), dir.resolve(file));
		// The item names the file and its owner separately, and the tests reuse one file name
		// under different owners.
		return SchematicItem.create(Minecraft.getInstance().level, file, owner);
	}

	/** one frame of the level render step that draws after the solid blocks; what it drew */
	static RenderPass frame() {
		return frame(new CameraRenderState());
	}

	static RenderPass frame(CameraRenderState camera) {
		// Each call uses a new RenderPass, so draws from earlier frames never carry over into the
		// returned one.
		RenderPass pass = new RenderPass();
		NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterOpaqueBlocks(new PoseStack(), camera, null, pass));
		return pass;
	}

	/** frames until the held blueprint's preview is built and drawn */
	static RenderPass drawn(CameraRenderState camera) throws InterruptedException {
		// Posts frames, up to 200 of them 10 ms apart, until one frame records a draw. If none
		// does, the last empty pass is returned and a caller's draws.get(0) fails.
		RenderPass pass = frame(camera);
		for (int i = 0; i < 200 && pass.draws.isEmpty(); i++) {
			Thread.sleep(10);
			pass = frame(camera);
		}
		return pass;
	}

	static void hold(ItemStack stack) {
		Minecraft.getInstance().player.setItemInHand(InteractionHand.MAIN_HAND, stack);
	}

	@Test
	void chestInAHeldBlueprintIsSubmittedAtTheAimedCellPlusItsOwn() throws Exception {
		start("chest.nbt");
		Level source = new Level(false);
		source.setBlock(new BlockPos(1, 0, 0), Blocks.CHEST.defaultBlockState(), 2);
		hold(save("SchematicPreviewTest", "chest.nbt", source, BlockPos.ZERO));
		List<List<Double>> submitted = new ArrayList<>();
		// Replaces the chest renderer with one that records, for each submit, the camera position
		// plus the pose translation, which is the chest's world position when the pose is
		// camera-relative.
		BlockEntityRenderers.register(BlockEntityType.CHEST, context -> new BlockEntityRenderer<ChestBlockEntity, BlockEntityRenderState>() {
			public BlockEntityRenderState createRenderState() {
				return new BlockEntityRenderState();
			}

			public void submit(BlockEntityRenderState state, PoseStack ms, SubmitNodeCollector queue, CameraRenderState camera) {
				Vector3f at = ms.last().pose().getTranslation(new Vector3f());
				submitted.add(List.of(camera.pos.x + at.x, camera.pos.y + at.y, camera.pos.z + at.z));
			}
		});
		// aiming at the top of (6, 0, 2) from a camera away from the origin
		Minecraft.getInstance().hitResult = new BlockHitResult(Vec3.ZERO, Direction.UP, new BlockPos(6, 0, 2), false);
		CameraRenderState camera = new CameraRenderState();
		// The camera sits off the origin, so a translation that was not relative to the camera
		// would give a different sum.
		camera.pos = new Vec3(2.5, 3.25, -1.5);
		drawn(camera);
		Minecraft.getInstance().hitResult = null;
		hold(ItemStack.EMPTY);
		frame();
		// Expected (7, 1, 2): aiming at the UP face of (6, 0, 2) gives cell (6, 1, 2), and the
		// chest lies one block east of the blueprint's stone at the origin, adding 1 to x.
		assertEquals(List.of(7.0, 1.0, 2.0), submitted.get(submitted.size() - 1));
		delete("SchematicPreviewTest");
	}

	@Test
	void twoOwnersBlueprintsOfOneFileNameShowTheirOwnPreviews() throws Exception {
		start("tower.nbt");
		// alice's file is a column of three stones up y; bob's, under the same file name, is an L
		// of five stones along x and z.
		ItemStack column = save("alice", "tower.nbt", new Level(false), new BlockPos(0, 0, 0), new BlockPos(0, 1, 0), new BlockPos(0, 2, 0));
		ItemStack l = save("bob", "tower.nbt", new Level(false), new BlockPos(0, 0, 0), new BlockPos(1, 0, 0), new BlockPos(2, 0, 0),
			new BlockPos(0, 0, 1), new BlockPos(0, 0, 2));
		// Both blueprints are deployed at the same anchor, so the owner's file is the only
		// difference between the two previews.
		column.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
		column.set(AllDataComponents.SCHEMATIC_ANCHOR, new BlockPos(5, 1, 5));
		l.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
		l.set(AllDataComponents.SCHEMATIC_ANCHOR, new BlockPos(5, 1, 5));
		hold(column);
		// 14 faces of the column; 22 of the L, its four air cells drawing nothing
		assertEquals(14 * 6, drawn(new CameraRenderState()).draws.get(0).indexCount());
		hold(l);
		// A count other than 84 shows that bob's preview was not served from alice's mesh for the
		// shared name.
		assertEquals(22 * 6, drawn(new CameraRenderState()).draws.get(0).indexCount());
		hold(ItemStack.EMPTY);
		frame();
		for (String owner : new String[] {"SchematicPreviewTest", "alice", "bob"})
			delete(owner);
	}

	static void delete(String owner) throws Exception {
		// Each file in the owner directory is deleted before the directory itself, which
		// Files.delete refuses while it still has entries; Files.list does not recurse, so a
		// subdirectory would make this fail.
		Path dir = WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve(owner);
		try (var files = Files.list(dir)) {
			for (Path file : files.toList())
				Files.delete(file);
		}
		Files.delete(dir);
	}

	@Test
	void heldBlueprintsPreviewIsDrawnEachFrameUntilItLeavesTheHand() throws Exception {
		ItemStack blueprint = start("held.nbt");
		blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
		blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, new BlockPos(5, 1, 5));
		hold(blueprint);
		RenderPass pass = drawn(new CameraRenderState());
		assertEquals(1, pass.draws.size());
		// Same two-stone file as the first test, so again 60 indices.
		assertEquals(60, pass.draws.get(0).indexCount());
		hold(ItemStack.EMPTY);
		// A single frame after the hand empties already has no draws.
		assertTrue(frame().draws.isEmpty());
		delete("SchematicPreviewTest");
	}
}
