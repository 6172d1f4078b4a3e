/*
 * Runs the slide blocks in a launched client with a new level and player per test: slides are
 * placed as items along x at y = 0, used by hand, powered, saved and rendered, and the tests check
 * the resulting state properties, shapes, pathfinding, render shape, renderer output and block
 * entity tag. The helpers read and write only through the level, so each result comes from the
 * block's own placement, use and neighbour-update code.
 */
package com.valdanex.create_train_parts.content.decoration.trainSlide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.simibubi.create.AllItems;
import com.valdanex.create_train_parts.AllBlockEntityTypes;
import com.valdanex.create_train_parts.content.decoration.trainSlide.TrainSlideBlock.ConnectedState;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Slides face north here (the player looks south): left is x + 1, right is x - 1. */
class TrainSlideBlockTest {
    private Level level;
    private Player player;

    @BeforeEach
    void start() {
        // The client launch is what registers the renderer the render test looks up; a new level
        // per test keeps placements apart.
        Launcher.launchClient();
        level = new Level(false);
        player = new Player(level);
    }

    private static Block slide(String name) {
        // E.g. brass looks up create_train_parts:train_slide_brass.
        return BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("create_train_parts", "train_slide_" + name));
    }

    /** A hit on the top of the block at pos. */
    private BlockHitResult hit(BlockPos pos) {
        // place passes pos.below() here, so a hit on that block's top face puts the new slide at
        // the wanted pos.
        return new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false);
    }

    private BlockPos place(String name, int x) {
        BlockPos pos = new BlockPos(x, 0, 0);
        // The stack goes into the hand first because the placement context reads the held item,
        // which sets the slide's TYPE.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(slide(name)));
        ((BlockItem) slide(name).asItem()).place(new BlockPlaceContext(player, InteractionHand.MAIN_HAND, hit(pos.below())));
        return pos;
    }

    private InteractionResult use(BlockPos pos, ItemStack inHand) {
        player.setItemInHand(InteractionHand.MAIN_HAND, inHand);
        // Calls useItemOn on the state now in the level with a hit on the slide itself and returns
        // the block's own result.
        return level.getBlockState(pos).useItemOn(inHand, level, player, InteractionHand.MAIN_HAND, hit(pos));
    }

    private boolean open(int x) {
        return level.getBlockState(new BlockPos(x, 0, 0)).getValue(TrainSlideBlock.OPEN);
    }

    private ConnectedState connected(int x) {
        return level.getBlockState(new BlockPos(x, 0, 0)).getValue(TrainSlideBlock.CONNECTED);
    }

    /**
     * Three joined andesite slides: 4 is the right end, 5 the middle, 6 the left end.
     */
    private void row() {
        place("andesite", 4);
        place("andesite", 5);
        place("andesite", 6);
    }

    @Test
    void placingTakesTypeFromItemAndJoinsSameTypeOnly() {
        BlockState brass = level.getBlockState(place("brass", 5));
        assertEquals(TrainSlideType.BRASS, brass.getValue(TrainSlideBlock.TYPE));
        assertEquals(Direction.NORTH, brass.getValue(TrainSlideBlock.FACING));
        assertFalse(brass.getValue(TrainSlideBlock.OPEN));
        // Brass at 6 joins brass at 5 (6 connects on its right, 5 on its left); copper at 4 stays
        // NONE and leaves 5 as LEFT.
        place("brass", 6);
        place("copper", 4);
        assertEquals(ConnectedState.RIGHT, connected(6));
        assertEquals(ConnectedState.LEFT, connected(5));
        assertEquals(ConnectedState.NONE, connected(4));
        assertEquals(TrainSlideType.COPPER, level.getBlockState(new BlockPos(4, 0, 0)).getValue(TrainSlideBlock.TYPE));

        // With a wrench held, getStateForPlacement for the train slide still yields ANDESITE, so
        // the type follows the held item, not the block asked.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.WRENCH.get()));
        BlockState other = slide("train").getStateForPlacement(new BlockPlaceContext(player, InteractionHand.MAIN_HAND, hit(new BlockPos(9, -1, 0))));
        assertEquals(TrainSlideType.ANDESITE, other.getValue(TrainSlideBlock.TYPE));
    }

    @Test
    void placingBesideAnOpenSlideStartsOpen() {
        // Opens 5 with an empty hand; a slide placed next to it must start open, powered and not
        // visible.
        use(place("andesite", 5), ItemStack.EMPTY);
        BlockState placed = level.getBlockState(place("andesite", 4));
        assertTrue(placed.getValue(TrainSlideBlock.OPEN));
        assertTrue(placed.getValue(TrainSlideBlock.POWERED));
        assertFalse(placed.getValue(TrainSlideBlock.VISIBLE));
    }

    @Test
    void usingEitherEndTogglesTheWholeRow() {
        row();
        // Using the right end opens all three with CONSUME; using the left end while holding a
        // brass slide closes them again instead of placing it.
        assertEquals(InteractionResult.CONSUME, use(new BlockPos(4, 0, 0), ItemStack.EMPTY));
        assertTrue(open(4) && open(5) && open(6));
        assertEquals(InteractionResult.CONSUME, use(new BlockPos(6, 0, 0), new ItemStack(slide("brass"))));
        assertFalse(open(4) || open(5) || open(6));
    }

    @Test
    void wrenchAnswersFailAndLeavesTheSlide() {
        BlockPos pos = place("andesite", 5);
        BlockState before = level.getBlockState(pos);
        // System.out is captured because the block is expected to print Wrench; finally restores
        // it even if the assert fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            assertEquals(InteractionResult.FAIL, use(pos, new ItemStack(AllItems.WRENCH.get())));
        } finally {
            System.setOut(out);
        }
        assertEquals("Wrench", printed.toString().trim());
        // assertSame shows the state was not replaced at all, not merely kept equal.
        assertSame(before, level.getBlockState(pos));
    }

    @Test
    void redstoneOpensAndClosesTheRow() {
        row();
        BlockPos above = new BlockPos(4, 1, 0);
        // Flag 3 updates neighbours and sends the change to clients. Power above 4 alone must open
        // the whole row and mark 6 POWERED, though nothing powers 6 directly.
        level.setBlock(above, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        assertTrue(open(4) && open(5) && open(6));
        assertTrue(level.getBlockState(new BlockPos(6, 0, 0)).getValue(TrainSlideBlock.POWERED));
        level.setBlock(above, Blocks.AIR.defaultBlockState(), 3);
        assertFalse(open(4) || open(5) || open(6));
    }

    @Test
    void setOpenChangesOnlyThatSlide() {
        row();
        BlockPos pos = new BlockPos(5, 0, 0);
        TrainSlideBlock block = (TrainSlideBlock) slide("andesite");
        // setOpen acts on one slide: only 5 opens, unlike a use, which toggles the row.
        block.setOpen(player, level, level.getBlockState(pos), pos, true);
        assertTrue(open(5));
        assertFalse(open(4) || open(6));
        BlockState opened = level.getBlockState(pos);
        // Setting the value it already has must keep the very same state object.
        block.setOpen(player, level, opened, pos, true);
        assertSame(opened, level.getBlockState(pos));
    }

    /**
     * Unions all boxes as {minX, minY, minZ, maxX, maxY, maxZ}; e.g. {0,0,0,1,1,1} and
     * {0.25,0,-0.8125,0.75,0.5,0} give {0,0,-0.8125,1,1,1}. It starts from a copy of the first
     * box, so an empty shape throws.
     */
    private static double[] bounds(VoxelShape shape) {
        List<double[]> boxes = new ArrayList<>();
        shape.forAllBoxes((x1, y1, z1, x2, y2, z2) -> boxes.add(new double[]{x1, y1, z1, x2, y2, z2}));
        double[] b = boxes.get(0).clone();
        for (double[] box : boxes) {
            for (int i = 0; i < 3; i++) {
                b[i] = Math.min(b[i], box[i]);
                b[i + 3] = Math.max(b[i + 3], box[i + 3]);
            }
        }
        return b;
    }

    @Test
    void shapeIsACubeWhenClosedAndStepsOutOfTheFacingWhenOpen() {
        BlockPos pos = place("andesite", 5);
        assertEquals(List.of(0.0, 0.0, 0.0, 1.0, 1.0, 1.0), List.of(box(bounds(level.getBlockState(pos).getShape(level, pos)))));
        use(pos, ItemStack.EMPTY);
        BlockState open = level.getBlockState(pos);
        // Open and facing north (-z), the steps reach 13/16 of a block past the north side.
        assertEquals(-13 / 16.0, bounds(open.getShape(level, pos))[2]);
        // Turned east (+x), the same steps end at 1 + 13/16 = 29/16 on x and nothing passes z = 0.
        BlockState east = open.setValue(TrainSlideBlock.FACING, Direction.EAST);
        double[] turned = bounds(east.getShape(level, pos));
        assertEquals(29 / 16.0, turned[3]);
        assertEquals(0.0, turned[2]);
    }

    /**
     * Boxing the values makes List.of build a six-element list compared by value instead of a
     * one-element list holding the array.
     */
    private static Double[] box(double[] b) {
        return new Double[]{b[0], b[1], b[2], b[3], b[4], b[5]};
    }

    @Test
    void onlyOpenSlidesLetLandAndAirMobsThrough() {
        BlockPos pos = place("andesite", 5);
        BlockState closed = level.getBlockState(pos);
        use(pos, ItemStack.EMPTY);
        BlockState open = level.getBlockState(pos);
        // Closed slides stop land paths; open ones allow land and air but still refuse water.
        assertFalse(closed.isPathfindable(PathComputationType.LAND));
        assertTrue(open.isPathfindable(PathComputationType.LAND));
        assertTrue(open.isPathfindable(PathComputationType.AIR));
        assertFalse(open.isPathfindable(PathComputationType.WATER));
    }

    @Test
    void visibleSlidesShowTheModelElseTheBlockEntityDraws() {
        BlockPos pos = place("andesite", 5);
        assertEquals(RenderShape.MODEL, level.getBlockState(pos).getRenderShape());
        use(pos, ItemStack.EMPTY);
        // Opening makes it ENTITYBLOCK_ANIMATED, and the block entity must be a
        // TrainSlideBlockEntity to be drawn.
        assertEquals(RenderShape.ENTITYBLOCK_ANIMATED, level.getBlockState(pos).getRenderShape());
        assertTrue(level.getBlockEntity(pos) instanceof TrainSlideBlockEntity);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    void clientStartRegistersARendererThatDrawsAnOpenSlideWithItsTypesTexture() {
        BlockPos pos = place("brass", 5);
        // Present only if the client mod's renderer registration ran during the launch in start.
        BlockEntityRendererProvider provider = BlockEntityRenderers.get(AllBlockEntityTypes.TRAIN_SLIDE.get());
        assertNotNull(provider);
        BlockEntityRenderer renderer = provider.create(new BlockEntityRendererProvider.Context());
        List<RenderType> types = new ArrayList<>();
        // Collects the vertices of every submitted geometry as quads in the block format.
        BufferBuilder vertices = new BufferBuilder(new ByteBufferBuilder(256), PrimitiveTopology.QUADS, DefaultVertexFormat.BLOCK);
        // Each run extracts a fresh render state and submits it to a collector that records the
        // render type and writes the geometry into vertices.
        Runnable draw = () -> {
            BlockEntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(level.getBlockEntity(pos), state, 0, Vec3.ZERO);
            renderer.submit(state, new PoseStack(), (poses, type, geometry) -> {
                types.add(type);
                geometry.render(poses.last(), vertices);
            }, new CameraRenderState());
        };
        draw.run();
        // never opened: its block model draws it
        assertEquals(List.of(), types);
        use(pos, ItemStack.EMPTY);
        // After opening, exactly one submission with the brass texture must appear; the first run
        // added nothing to types.
        draw.run();
        assertEquals(List.of(RenderTypes.entitySolid(Identifier.fromNamespaceAndPath("create_train_parts", "textures/block/train_slide_brass.png"))), types);
        // the housing's five boxes and the three steps, each six faces of four corners
        assertEquals(8 * 24, vertices.build().drawState().vertexCount());
    }

    @Test
    void placedSlidesBlockEntitySavesItsType() {
        BlockPos pos = place("brass", 5);
        // Placing brass must set the block entity's type; an untouched one would save andesite.
        assertEquals("brass", level.getBlockEntity(pos).saveWithoutMetadata().getStringOr("type", ""));
    }

    @Test
    void savedNamesStayPlainAndLoadUnderATurkishLocale() {
        Locale before = Locale.getDefault();
        // Under tr-TR the default upper-casing of i gives a dotted capital I; this checks that
        // saved names stay plain and load back, and finally restores the locale for later tests.
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            row();
            BlockPos pos = new BlockPos(5, 0, 0);
            CompoundTag saved = level.getBlockEntity(pos).saveWithoutMetadata();
            assertEquals("andesite", saved.getStringOr("type", ""));
            // The left neighbour of 5 is 6, the row's left end, so its saved Properties hold
            // connected = right.
            assertEquals("right", saved.getCompoundOrEmpty("left").getCompoundOrEmpty("Properties").getStringOr("connected", ""));
            new TrainSlideBlockEntity(pos, level.getBlockState(pos)).loadWithComponents(saved);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    void blockEntityKeepsItsNeighboursThroughASave() {
        row();
        BlockPos pos = new BlockPos(5, 0, 0);
        TrainSlideBlockEntity saved = (TrainSlideBlockEntity) level.getBlockEntity(pos);
        TrainSlideBlockEntity loaded = new TrainSlideBlockEntity(pos, level.getBlockState(pos));
        // A round trip through the tag must give back the level's own state objects, 6 on the left
        // and 4 on the right.
        loaded.loadWithComponents(saved.saveWithoutMetadata());
        assertSame(level.getBlockState(new BlockPos(6, 0, 0)), loaded.getNeighborStates().get("left"));
        assertSame(level.getBlockState(new BlockPos(4, 0, 0)), loaded.getNeighborStates().get("right"));
    }
}
