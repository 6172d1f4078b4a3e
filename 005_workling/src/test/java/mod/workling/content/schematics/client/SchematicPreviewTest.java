package mod.workling.content.schematics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.commands.RenderPass;
import java.nio.file.Files;
import java.nio.file.Path;
import mod.workling.AllDataComponents;
import mod.workling.content.schematics.SchematicItem;
import mod.workling.foundation.utility.WorklingPaths;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** Builder job 8 (client): a blueprint's preview builds its mesh and the renderer reaches its draw call, in each orientation. */
class SchematicPreviewTest {
	@Test
	void previewReachesItsDrawCall() throws Exception {
		Minecraft mc = Minecraft.getInstance();
		Path dir = WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("SchematicPreviewTest");
		ItemStack blueprint = start("two.nbt");
		for (int o = 0; o < 3; o++) {
			SchematicPreview preview = new SchematicPreview(SchematicPreview.Key.of("two.nbt"), blueprint);
			SchematicRenderer r = null;
			for (int i = 0; i < 200 && r == null; i++) {
				r = preview.get(o);
				if (r == null) Thread.sleep(10);
			}
			assertNotNull(r);
			assertEquals(40, r.vertexCount());
			r.submit(new PoseStack(), null, new CameraRenderState());
			RenderPass pass = new RenderPass();
			SchematicRenderer.drawPending(pass);
			assertEquals(1, pass.draws.size());
			assertEquals(60, pass.draws.get(0).indexCount());
			assertEquals(1280, pass.draws.get(0).vertexBuffers().get(0).length());
			preview.close();
			RenderPass after = new RenderPass();
			SchematicRenderer.drawPending(after);
			assertTrue(after.draws.isEmpty());
		}
		Files.delete(dir.resolve("two.nbt"));
		Files.delete(dir);
	}

	/** starts the client with a player in a level and a blueprint of two stone blocks saved under the file name */
	static ItemStack start(String file) throws Exception {
		Launcher.launchClient();
		Minecraft mc = Minecraft.getInstance();
		Level source = new Level(false);
		source.setBlock(new BlockPos(0, 0, 0), Blocks.STONE.defaultBlockState(), 2);
		source.setBlock(new BlockPos(1, 0, 0), Blocks.STONE.defaultBlockState(), 2);
		StructureTemplate t = new StructureTemplate();
		t.fillFromWorld(source, BlockPos.ZERO, new Vec3i(2, 1, 1));
		Path dir = WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("SchematicPreviewTest");
		Files.createDirectories(dir);
		NbtIo.writeCompressed(t.save(new CompoundTag()), dir.resolve(file));
		mc.level = new Level(true);
		mc.player = new LocalPlayer(mc.level);
		return SchematicItem.create(mc.level, file, "SchematicPreviewTest");
	}

	/** one frame of the level render step that draws after the solid blocks; what it drew */
	static RenderPass frame() {
		RenderPass pass = new RenderPass();
		NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterOpaqueBlocks(new PoseStack(), new CameraRenderState(), null, pass));
		return pass;
	}

	@Test
	void heldBlueprintsPreviewIsDrawnEachFrameUntilItLeavesTheHand() throws Exception {
		ItemStack blueprint = start("held.nbt");
		blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
		blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, new BlockPos(5, 1, 5));
		Minecraft.getInstance().player.setItemInHand(InteractionHand.MAIN_HAND, blueprint);
		RenderPass pass = frame();
		for (int i = 0; i < 200 && pass.draws.isEmpty(); i++) {
			Thread.sleep(10);
			pass = frame();
		}
		assertEquals(1, pass.draws.size());
		assertEquals(60, pass.draws.get(0).indexCount());
		Minecraft.getInstance().player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
		assertTrue(frame().draws.isEmpty());
		Path dir = WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("SchematicPreviewTest");
		Files.delete(dir.resolve("held.nbt"));
		Files.delete(dir);
	}
}
