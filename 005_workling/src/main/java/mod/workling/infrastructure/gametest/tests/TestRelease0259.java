/*
 * Regression game tests that check one release's fixes by placing blocks, loading model and atlas
 * JSON from the classpath, linking stock keepers and looking up recipes. Each test gathers
 * readable problem strings in one list and ends with a single call to finish, which fails the test
 * with every problem joined or passes it when the list is empty. Tests that need the world to
 * settle schedule their checks with runAfterDelay; the list is shared by those callbacks, and
 * finish runs only in the last one. The model helpers turn a missing or unparsable resource into a
 * reported problem and an empty object, so later checks find nothing to look at instead of
 * throwing.
 */
package mod.workling.infrastructure.gametest.tests;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.AllRecipeTypes;
import mod.workling.content.contraptions.actors.seat.SeatBlock;
import mod.workling.content.logistics.stockTicker.StockKeeperLinks;
import mod.workling.content.logistics.stockTicker.StockTickerBlockEntity;
import mod.workling.content.logistics.vault.ItemVaultBlock;
import mod.workling.content.processing.burner.BlazeBurnerBlock;
import mod.workling.content.processing.burner.BlazeBurnerBlockEntity;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// Regression tests for the belt-casing, crafter, chain and frogport models,
// the stock keeper links, the crushing wheel and pump recipes and the
// removed milk items.
@GameTestGroup(path = "regressions")
public class TestRelease0259 {

    /**
     * Classpath prefix for block models; callers pass paths relative to it, so
     * "belt_casing/diagonal_end" loads
     * "/assets/workling/models/block/belt_casing/diagonal_end.json".
     */
    private static final String MODELS = "/assets/workling/models/block/";
    /**
     * Tolerance for comparing decimal model coordinates with expected values, since values such as
     * 7.2238 may not be exact once parsed as doubles.
     */
    private static final double EPS = 1e-4;
    /**
     * Smouldering blaze burner used as the keeper candidate in both stock ticker tests.
     */
    private static final BlockState BURNER = AllBlocks.BLAZE_BURNER.getDefaultState()
            .setValue(BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.SMOULDERING);

    /**
     * Must be the last call of a test: it either fails with all problems joined by "; " or
     * succeeds, never both.
     */
    private static void finish(WorklingGameTestHelper helper, List<String> problems) {
        if (!problems.isEmpty())
            helper.fail(String.join("; ", problems));
        else
            helper.succeed();
    }

    /**
     * Any exception, whether I/O, malformed JSON or a root that is not an object, is swallowed and
     * falls through to the same "model missing" report as an absent resource.
     */
    private static JsonObject model(List<String> problems, String name) {
        try (InputStream in = TestRelease0259.class.getResourceAsStream(MODELS + name + ".json")) {
            if (in != null)
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception ignored) {
        }
        // The empty object lets callers' has() checks fail quietly, so one missing model gives one
        // report rather than a crash.
        problems.add(name + ": model missing");
        return new JsonObject();
    }

    /**
     * An empty array when the model lacks "elements", so loops over it simply run zero times.
     */
    private static JsonArray elements(List<String> problems, String name) {
        JsonObject m = model(problems, name);
        return m.has("elements") ? m.getAsJsonArray("elements") : new JsonArray();
    }

    /**
     * Unnamed elements yield "", so name comparisons just fail for them.
     */
    private static String name(JsonObject e) {
        return e.has("name") ? e.get("name").getAsString() : "";
    }

    /**
     * Reads axis i of a "from" or "to" array, where 0, 1 and 2 are x, y and z in model units; the
     * key is assumed to be present.
     */
    private static double coord(JsonObject e, String key, int i) {
        return e.getAsJsonArray(key).get(i).getAsDouble();
    }

    /**
     * Fills x0..x1 inclusive, y 1..5 and z z0..z0+4, a slab of (x1-x0+1) by 5 by 5; fill(1, 14, 1)
     * places 14 by 5 by 5 blocks.
     */
    private static void fill(WorklingGameTestHelper helper, BlockState s, int x0, int x1, int z0) {
        for (int x = x0; x <= x1; x++)
            for (int y = 1; y <= 5; y++)
                for (int z = z0; z < z0 + 5; z++)
                    helper.setBlock(new BlockPos(x, y, z), s);
    }

    /**
     * Builds two reinforced vaults along x, each in two phases, and expects the door to sit at the
     * end that was completed last.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 60)
    public static void reinforcedVaultDoorOnTheEndCompletedLast(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        net.minecraft.world.level.block.entity.BlockEntityType<mod.workling.content.logistics.vault.ReinforcedItemVaultBlockEntity> type =
                mod.workling.AllBlockEntityTypes.REINFORCED_ITEM_VAULT.get();
        BlockState vault = AllBlocks.REINFORCED_ITEM_VAULT.getDefaultState()
                .setValue(ItemVaultBlock.HORIZONTAL_AXIS, net.minecraft.core.Direction.Axis.X);
        // First vault: x 1..14 now and x 15 later, at z 1..5.
        fill(helper, vault, 1, 14, 1);
        // Second vault: x 2..15 now and x 1 later, at z 8..12, so its last slice is at the
        // opposite end.
        fill(helper, vault, 2, 15, 8);
        // The delay lets each partial 14-long vault form first, so the final slice is a true late
        // addition that completes a 15-long vault.
        helper.runAfterDelay(10, () -> {
            fill(helper, vault, 15, 15, 1);
            fill(helper, vault, 1, 1, 8);
        });
        // By tick 25 both vaults should have merged to full size; the test times out at 60.
        helper.runAfterDelay(25, () -> {
            // Each spot holds the vault's starting z, the x of the end added last (where the door
            // must be) and the x of the other end.
            for (int[] spot : new int[][]{{1, 15, 1}, {8, 1, 15}}) {
                String what = "vault at z " + spot[0];
                // Probes the middle of the cross-section: y 3 is the centre of 1..5 and z0+2 the
                // centre of z0..z0+4.
                var ctrl = helper.getBlockEntity(type, new BlockPos(7, 3, spot[0] + 2)).getControllerBE();
                if (ctrl == null || !ctrl.isMaxSize()) {
                    problems.add(what + ": not a 5x5x15");
                    continue;
                }
                // Door-far is expected only for the vault whose last slice is at x 15, the first
                // one.
                if (ctrl.isDoorFar() != (spot[1] == 15))
                    problems.add(what + ": door far = " + ctrl.isDoorFar());
                // A non-null pit opening at the centre of the late end's face means the door
                // opened there; the early end must stay closed.
                if (mod.workling.content.logistics.vault.ItemVaultBlockEntity.pitOpening(ctrl,
                        helper.absolutePos(new BlockPos(spot[1], 3, spot[0] + 2))) == null)
                    problems.add(what + ": the door's end (x " + spot[1] + ") keeps its face whole");
                if (mod.workling.content.logistics.vault.ItemVaultBlockEntity.pitOpening(ctrl,
                        helper.absolutePos(new BlockPos(spot[2], 3, spot[0] + 2))) != null)
                    problems.add(what + ": the other end (x " + spot[2] + ") opens a pit");
            }
            finish(helper, problems);
        });
    }

    // Model checks: the hex back faces, the diagonal end and entry pieces,
    // the crafter's front core, the chain frames and the admin frogport.
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void modelFixes0259(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        // Every belt casing variant must map its "hole" texture to the hex tube and show exactly
        // two east or west faces using it.
        for (String n : new String[]{"horizontal_start", "horizontal_end", "horizontal_pulley",
                "diagonal_start", "diagonal_end"}) {
            JsonObject m = model(problems, "belt_casing/" + n);
            if (!m.has("textures") || !m.getAsJsonObject("textures").has("hole")
                    || !m.getAsJsonObject("textures").get("hole").getAsString().equals("workling:block/kinetics/hex_tube"))
                problems.add(n + ": no hex_tube back");
            int backs = 0;
            for (JsonElement je : elements(problems, "belt_casing/" + n)) {
                JsonObject e = je.getAsJsonObject();
                // One element can add up to two to the count, one for its east face and one for
                // its west face.
                for (String d : new String[]{"east", "west"})
                    if (e.getAsJsonObject("faces").has(d) && e.getAsJsonObject("faces").getAsJsonObject(d).get("texture").getAsString().equals("#hole"))
                        backs++;
                // No slanted bar reaches past the collar's outer plane.
                if (name(e).equals("belt_hex") && e.has("rotation")
                        && (coord(e, "to", 0) > 16.490099999999998 || coord(e, "from", 0) < -0.4901))
                    problems.add(n + ": slanted bar in the collar's outer plane");
            }
            if (backs != 2) problems.add(n + ": " + backs + " hex back faces, expected 2");
        }
        // The tip's 45 degree cut filler stays removed.
        for (JsonElement je : elements(problems, "belt_casing/diagonal_end")) {
            JsonObject e = je.getAsJsonObject();
            if (name(e).equals("belt_hex_cut") && e.has("rotation")
                    && Math.abs(e.getAsJsonObject("rotation").get("angle").getAsDouble()) == 45)
                problems.add("diagonal_end: the cut tip's filler is back");
        }
        // The tip's top wall has no south face at the casing join.
        JsonArray endElements = elements(problems, "belt_casing/diagonal_end");
        JsonObject top = endElements.size() > 1 ? endElements.get(1).getAsJsonObject() : null;
        if (top != null && top.getAsJsonObject("faces").has("south"))
            problems.add("diagonal_end: leftover south cap at casing join");
        // The entry's hex arms match the approved v5 piece, and the obsolete
        // border foot/bar elements are gone.
        int arms = 0;
        // The entry piece must have no cut elements and exactly two arms, each matching fixed y
        // and z extents within EPS and rotated by exactly 45; a -45 rotation fails here, unlike
        // the abs check above.
        for (JsonElement je : elements(problems, "belt_casing/diagonal_start")) {
            JsonObject e = je.getAsJsonObject();
            if (name(e).equals("belt_hex_cut"))
                problems.add("diagonal_start: obsolete border foot/bar");
            if (name(e).equals("belt_hex_arm")) {
                arms++;
                // Extents checked: y from 7.2238 to 13.3238 and z from 5.164 to 6.164.
                if (Math.abs(coord(e, "from", 1) - 7.2238) > EPS || Math.abs(coord(e, "to", 1) - 13.3238) > EPS
                        || Math.abs(coord(e, "from", 2) - 5.164) > EPS || Math.abs(coord(e, "to", 2) - 6.164) > EPS
                        || !e.has("rotation") || e.getAsJsonObject("rotation").get("angle").getAsDouble() != 45)
                    problems.add("diagonal_start: arm differs from approved v5");
            }
        }
        if (arms != 2) problems.add("diagonal_start: " + arms + " approved arms, expected 2");
        // The blaze bowler hat sheet is listed in the block atlas.
        try (InputStream in = TestRelease0259.class.getResourceAsStream("/assets/minecraft/atlases/blocks.json")) {
            String atlas = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!atlas.contains("workling:entity/blaze_chapeu_adm"))
                problems.add("the blaze bowler hat sheet is not in the block atlas");
        } catch (Exception e) {
            problems.add("atlas: " + e);
        }
        // The front half core draws no north face.
        for (JsonElement je : elements(problems, "mechanical_crafter/block")) {
            JsonObject e = je.getAsJsonObject();
            if (name(e).equals("half_core") && coord(e, "from", 2) == 1
                    && e.getAsJsonObject("faces").has("north"))
                problems.add("crafter: the front half core still draws its north face");
        }
        // The chain frame bars rest on the relief instead of floating over it.
        for (String dir : new String[]{"encased_chain_drive", "adjustable_chain_gearshift"})
            for (String m : new String[]{"/end_sideways_frame", "/middle_sideways_frame"})
                for (JsonElement je : elements(problems, dir + m)) {
                    JsonObject e = je.getAsJsonObject();
                    if (!name(e).equals("chain_frame")) continue;
                    boolean upperBar = coord(e, "to", 1) > 8;
                    if (upperBar ? coord(e, "from", 1) > 15.0001 : coord(e, "to", 1) < 0.9999)
                        problems.add(dir + m + ": frame bar floats over the relief");
                }
        // Every admin frogport part uses the admin sheet, and the head
        // carries four hat pieces.
        for (String p : new String[]{"package_frogport/body_adm", "package_frogport/head_adm",
                "package_frogport/head_goggles_adm", "package_frogport/tongue_adm"}) {
            JsonObject m = model(problems, p);
            if (m.has("textures") && !m.getAsJsonObject("textures").get("0").getAsString()
                    .equals("workling:block/package_frogport/sapo_adm_estoque"))
                problems.add(p + ": not on the admin sheet");
        }
        // Hat pieces are counted by element names beginning with "Chapeu".
        int hat = 0;
        for (JsonElement je : elements(problems, "package_frogport/head_adm"))
            if (name(je.getAsJsonObject()).startsWith("Chapeu")) hat++;
        if (hat != 4) problems.add("head_adm: " + hat + " hat pieces, expected 4");
        // The bowler hat entity model exists.
        try (InputStream in = TestRelease0259.class.getResourceAsStream("/assets/workling/models/entity/blaze_chapeu_adm.json")) {
            if (in == null) problems.add("entity/blaze_chapeu_adm missing");
        } catch (Exception e) {
            problems.add("blaze hat: " + e);
        }
        finish(helper, problems);
    }

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void keeperOnAll26Neighbours(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        // Ticker position is relative to the test structure; link calls below convert it with
        // absolutePos.
        BlockPos ticker = new BlockPos(2, 3, 2);
        helper.setBlock(ticker, AllBlocks.STOCK_TICKER.getDefaultState());
        var stbe = helper.getBlockEntity(mod.workling.AllBlockEntityTypes.STOCK_TICKER.get(), ticker);
        // The list is expected to hold 26 offsets; a wrong size is reported, but the loop still
        // runs over whatever entries it has.
        if (StockTickerBlockEntity.KEEPER_OFFSETS.size() != 26)
            problems.add(StockTickerBlockEntity.KEEPER_OFFSETS.size() + " keeper offsets");
        if (stbe.isKeeperPresent()) problems.add("keeper present with nothing around");
        // A burner on any neighbour serves once linked, never before.
        for (BlockPos d : StockTickerBlockEntity.KEEPER_OFFSETS) {
            BlockPos at = ticker.offset(d);
            helper.setBlock(at, BURNER);
            if (stbe.isKeeperPresent()) problems.add("unlinked burner at " + d.toShortString() + " is a keeper");
            StockKeeperLinks.link(helper.getLevel(), helper.absolutePos(ticker), helper.absolutePos(at));
            if (!stbe.isKeeperPresent()) problems.add("burner at " + d.toShortString() + " is no keeper");
            if (BlazeBurnerBlockEntity.getStockTicker(helper.getLevel(), helper.absolutePos(at)) != stbe)
                problems.add("burner at " + d.toShortString() + " finds no ticker");
            // Clearing each burner before the next offset keeps an earlier linked burner from
            // making the next "unlinked" check pass.
            helper.setBlock(at, Blocks.AIR.defaultBlockState());
        }
        // An unlinked burner two blocks away must not serve.
        helper.setBlock(ticker.offset(2, 0, 0), BURNER);
        if (stbe.isKeeperPresent()) problems.add("burner two blocks away counts without a link");
        finish(helper, problems);
    }

    @GameTest(template = "empty_platform", timeoutTicks = 100)
    public static void keepersLinkedFromADistance(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        var level = helper.getLevel();
        // Layout: the frogport at dx 5, dz 5, the burner at dz 5 and the seat three blocks higher
        // are all linked, while the frogport at dx 6 is refused, so the distance limit lies
        // between those offsets.
        BlockPos ticker = new BlockPos(0, 2, 0);
        BlockPos frog = new BlockPos(5, 2, 5);
        BlockPos far = new BlockPos(6, 2, 0);
        BlockPos burner = new BlockPos(0, 2, 5);
        BlockPos seat = new BlockPos(5, 5, 0);
        helper.setBlock(ticker, AllBlocks.STOCK_TICKER.getDefaultState());
        helper.setBlock(frog, AllBlocks.PACKAGE_FROGPORT.getDefaultState());
        helper.setBlock(far, AllBlocks.PACKAGE_FROGPORT.getDefaultState());
        helper.setBlock(burner, BURNER);
        helper.setBlock(seat, AllBlocks.SEATS.get(net.minecraft.world.item.DyeColor.RED).getDefaultState());
        var stbe = helper.getBlockEntity(mod.workling.AllBlockEntityTypes.STOCK_TICKER.get(), ticker);
        BlockPos t = helper.absolutePos(ticker);
        // Holds each link result key, so a failure message shows the key that came back.
        String r;
        // A refused link must return link_too_far and register nothing, which the next check
        // confirms.
        if (!(r = StockKeeperLinks.link(level, t, helper.absolutePos(far))).equals("stock_keeper.link_too_far"))
            problems.add("6 blocks away: " + r);
        if (stbe.isKeeperPresent()) problems.add("keeper present before any link");
        if (!(r = StockKeeperLinks.link(level, t, helper.absolutePos(frog))).equals("stock_keeper.link_done"))
            problems.add("frogport link: " + r);
        var fbe = helper.getBlockEntity(mod.workling.AllBlockEntityTypes.PACKAGE_FROGPORT.get(), frog);
        // A successful frogport link is what turns that frogport into the ticker's admin.
        if (!fbe.isStockAdmin()) problems.add("linked frogport is not the admin");
        if (!stbe.isKeeperPresent()) problems.add("admin frogport is no keeper");
        // The refused frogport must not have become admin as a side effect of the refused attempt.
        if (((mod.workling.content.logistics.packagePort.frogport.FrogportBlockEntity)
                helper.getBlockEntity(mod.workling.AllBlockEntityTypes.PACKAGE_FROGPORT.get(), far)).isStockAdmin())
            problems.add("the frogport too far turned admin");
        if (!(r = StockKeeperLinks.link(level, t, helper.absolutePos(burner))).equals("stock_keeper.link_done"))
            problems.add("burner link: " + r);
        if (BlazeBurnerBlockEntity.getStockTicker(level, helper.absolutePos(burner)) != stbe)
            problems.add("linked burner finds no ticker");
        if (!(r = StockKeeperLinks.link(level, t, helper.absolutePos(seat))).equals("stock_keeper.link_done"))
            problems.add("seat link: " + r);
        // Empty linked seat is not a keeper; the pig on it is.
        if (StockKeeperLinks.keeperAt(level, helper.absolutePos(seat), stbe) != null)
            problems.add("empty linked seat is a keeper");
        // The pig is spawned just above the seat and then seated; the keeper checks wait five
        // ticks for the riding to settle.
        net.minecraft.world.entity.animal.pig.Pig pig = helper.spawn(net.minecraft.world.entity.EntityTypes.PIG, seat.above());
        SeatBlock.sitDown(level, helper.absolutePos(seat), pig);
        helper.runAfterDelay(5, () -> {
            if (!(StockKeeperLinks.keeperAt(level, helper.absolutePos(seat), stbe) instanceof net.minecraft.world.entity.animal.pig.Pig))
                problems.add("the pig on the linked seat is no keeper");
            if (StockKeeperLinks.tickerForKeeper(level, helper.absolutePos(seat), true) != stbe)
                problems.add("the linked seat finds no ticker");
            // The admin frogport drops a single plain frogport without components.
            BlockState fs = level.getBlockState(helper.absolutePos(frog));
            // Drops are computed with the block entity, so admin state could show up in them;
            // exactly one frogport with an empty component patch is required.
            java.util.List<net.minecraft.world.item.ItemStack> drops = Block.getDrops(fs, level, helper.absolutePos(frog), fbe);
            if (drops.size() != 1 || !mod.workling.AllBlocks.PACKAGE_FROGPORT.isIn(drops.get(0))
                    || !drops.get(0).getComponentsPatch().isEmpty())
                problems.add("admin drops " + drops);
            // Break the admin frogport: the link and the admin leave with it.
            helper.setBlock(frog, Blocks.AIR.defaultBlockState());
            helper.setBlock(frog, AllBlocks.PACKAGE_FROGPORT.getDefaultState());
        });
        // The ticker no longer knows the broken frogport, keeps the burner,
        // and a frogport placed there again is not the admin.
        helper.runAfterDelay(60, () -> {
            if (((mod.workling.content.logistics.packagePort.frogport.FrogportBlockEntity)
                    helper.getBlockEntity(mod.workling.AllBlockEntityTypes.PACKAGE_FROGPORT.get(), frog)).isStockAdmin())
                problems.add("frogport placed again is still the admin");
            if (stbe.getKeeperLinks().contains(helper.absolutePos(frog)))
                problems.add("the ticker keeps the broken frogport's link");
            if (!stbe.getKeeperLinks().contains(helper.absolutePos(burner)))
                problems.add("the ticker lost the burner's link");
            finish(helper, problems);
        });
    }

    // The crushing wheel and pump recipes, crushing with either wheel, and
    // the removed obsidian milling and milk items.
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void recipesAndCrushing0259(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        // Grid stacks: n empty, a andesite alloy, w oak planks, s stone, b andesite alloy block,
        // aw andesite crushing wheel.
        net.minecraft.world.item.ItemStack n = net.minecraft.world.item.ItemStack.EMPTY;
        net.minecraft.world.item.ItemStack a = AllItems.ANDESITE_ALLOY.asStack();
        net.minecraft.world.item.ItemStack w = new net.minecraft.world.item.ItemStack(Items.OAK_PLANKS);
        net.minecraft.world.item.ItemStack s = new net.minecraft.world.item.ItemStack(Items.STONE);
        net.minecraft.world.item.ItemStack b = AllBlocks.ANDESITE_ALLOY_BLOCK.asStack();
        net.minecraft.world.item.ItemStack aw = AllBlocks.ANDESITE_CRUSHING_WHEEL.asStack();
        // The andesite grid gives two andesite crushing wheels.
        net.minecraft.world.item.ItemStack andesite = mechanical(helper, "mechanical_crafting/andesite_crushing_wheel",
                n, a, a, a, n, a, a, w, a, a, a, w, s, w, a, a, a, w, a, a, n, a, a, a, n);
        if (!AllBlocks.ANDESITE_CRUSHING_WHEEL.isIn(andesite) || andesite.getCount() != 2)
            problems.add("andesite crushing wheel recipe gives " + andesite);
        // The reinforced grid gives one reinforced wheel; the andesite grid does not.
        net.minecraft.world.item.ItemStack reinforced = mechanical(helper, "mechanical_crafting/crushing_wheel",
                n, a, a, a, n, a, a, b, a, a, a, b, aw, b, a, a, a, b, a, a, n, a, a, a, n);
        if (!AllBlocks.CRUSHING_WHEEL.isIn(reinforced) || reinforced.getCount() != 1)
            problems.add("reinforced crushing wheel recipe gives " + reinforced);
        // The andesite grid tested against the reinforced recipe id must give nothing, so the old
        // layout cannot make the reinforced wheel.
        if (!mechanical(helper, "mechanical_crafting/crushing_wheel",
                n, a, a, a, n, a, a, w, a, a, a, w, s, w, a, a, a, w, a, a, n, a, a, a, n).isEmpty())
            problems.add("the old recipe still makes the reinforced wheel");
        // Shaft + pipe -> shaft pump, cogwheel + pipe -> mechanical pump, and
        // the cogwheel is in #workling:small_cogwheels.
        net.minecraft.world.item.ItemStack pipe = AllBlocks.FLUID_PIPE.asStack();
        // Both the plain shaft and the registry's spruce_shaft, placed left of a pipe in a 2 by 1
        // grid, must craft a shaft pump.
        for (net.minecraft.world.item.ItemStack shaft : new net.minecraft.world.item.ItemStack[]{
                AllBlocks.SHAFT.asStack(),
                new net.minecraft.world.item.ItemStack(net.minecraft.core.registries.BuiltInRegistries.ITEM
                        .getValue(mod.workling.Workling.asResource("spruce_shaft")))})
            if (!AllBlocks.SHAFT_PUMP.isIn(craft(helper, shaft, pipe)))
                problems.add("shaft pump from " + shaft);
        if (!AllBlocks.MECHANICAL_PUMP.isIn(craft(helper, AllBlocks.COGWHEEL.asStack(), pipe)))
            problems.add("mechanical pump from a cogwheel");
        // Checks tag membership by streaming the holders of #workling:small_cogwheels; getOrThrow
        // throws if the tag does not exist.
        if (!net.minecraft.core.registries.BuiltInRegistries.ITEM.getOrThrow(
                net.minecraft.tags.ItemTags.create(mod.workling.Workling.asResource("small_cogwheels"))).stream()
                .anyMatch(h -> h.value() == AllBlocks.COGWHEEL.asItem()))
            problems.add("#workling:small_cogwheels without the cogwheel");
        // Only reinforced wheels let the controller find the obsidian recipe.
        var level = helper.getLevel();
        // Controller at (2, 2, 2) with the wheels set directly west and east of it; slot 0 holds
        // one obsidian.
        BlockPos c = new BlockPos(2, 2, 2);
        helper.setBlock(c, AllBlocks.CRUSHING_WHEEL_CONTROLLER.getDefaultState());
        var cbe = helper.getBlockEntity(mod.workling.AllBlockEntityTypes.CRUSHING_WHEEL_CONTROLLER.get(), c);
        cbe.inventory.set(0, net.neoforged.neoforge.transfer.item.ItemResource.of(
                new net.minecraft.world.item.ItemStack(Items.OBSIDIAN)), 1);
        // Andesite wheels go first, then reinforced ones overwrite them, so the second pass sees
        // only reinforced wheels; the recipe must be found only in that pass.
        for (boolean reinf : new boolean[]{false, true}) {
            BlockState wheel = (reinf ? AllBlocks.CRUSHING_WHEEL : AllBlocks.ANDESITE_CRUSHING_WHEEL).getDefaultState();
            helper.setBlock(c.west(), wheel);
            helper.setBlock(c.east(), wheel);
            if (cbe.findRecipe().isPresent() != reinf)
                problems.add((reinf ? "reinforced" : "andesite") + " wheels: obsidian recipe found = " + !reinf);
        }
        // Andesite wheels still crush gravel.
        cbe.inventory.set(0, net.neoforged.neoforge.transfer.item.ItemResource.of(
                new net.minecraft.world.item.ItemStack(Items.GRAVEL)), 1);
        helper.setBlock(c.west(), AllBlocks.ANDESITE_CRUSHING_WHEEL.getDefaultState());
        helper.setBlock(c.east(), AllBlocks.ANDESITE_CRUSHING_WHEEL.getDefaultState());
        if (cbe.findRecipe().isEmpty())
            problems.add("andesite wheels no longer crush gravel");
        // No obsidian milling recipe is left.
        for (RecipeHolder<?> h : level.recipeAccess().getRecipes())
            if (h.value().getType() == AllRecipeTypes.MILLING.getType() && h.id().identifier().getPath().contains("obsidian"))
                problems.add("milling recipe " + h.id().identifier());
        // workling:milk_bottle resolves to the glass bottle and
        // #workling:milk_equivalent is empty.
        if (net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(mod.workling.Workling.asResource("milk_bottle")) != Items.GLASS_BOTTLE)
            problems.add("workling:milk_bottle resolves to " + net.minecraft.core.registries.BuiltInRegistries.ITEM
                    .getValue(mod.workling.Workling.asResource("milk_bottle")));
        // An absent tag maps to false via orElse, so only a tag that exists and holds at least one
        // entry is reported.
        if (net.minecraft.core.registries.BuiltInRegistries.ITEM.get(net.minecraft.tags.ItemTags.create(
                mod.workling.Workling.asResource("milk_equivalent"))).map(x -> x.size() > 0).orElse(false))
            problems.add("#workling:milk_equivalent still filled");
        finish(helper, problems);
    }

    /**
     * Finds the recipe with the given id and returns its result only if it is a 5 by 5 mechanical
     * crafting recipe matching the row-major grid slot by slot; any other case gives EMPTY. The
     * grid must hold at least 25 stacks.
     */
    private static net.minecraft.world.item.ItemStack mechanical(WorklingGameTestHelper helper, String path,
            net.minecraft.world.item.ItemStack... grid) {
        var level = helper.getLevel();
        for (RecipeHolder<?> h : level.recipeAccess().getRecipes()) {
            if (!h.id().identifier().equals(mod.workling.Workling.asResource(path))) continue;
            // A recipe with this id that is not 5 by 5 mechanical crafting stops the search at
            // once with EMPTY.
            if (!(h.value() instanceof mod.workling.content.kinetics.crafter.MechanicalCraftingRecipe r)
                    || r.getWidth() != 5 || r.getHeight() != 5)
                return net.minecraft.world.item.ItemStack.EMPTY;
            java.util.List<java.util.Optional<net.minecraft.world.item.crafting.Ingredient>> ings = r.getIngredients();
            for (int i = 0; i < 25; i++) {
                java.util.Optional<net.minecraft.world.item.crafting.Ingredient> ing = ings.get(i);
                // An empty stack requires an empty slot and a filled stack requires an ingredient
                // that accepts it, so extra or missing ingredients both fail.
                if (grid[i].isEmpty() ? ing.isPresent() : (ing.isEmpty() || !ing.get().test(grid[i])))
                    return net.minecraft.world.item.ItemStack.EMPTY;
            }
            // Result of the first recipe with a matching id; the grid is only compared, never
            // consumed.
            return mod.workling.foundation.recipe.RecipeAccessors.result(h.value(), level);
        }
        // No recipe carries this id.
        return net.minecraft.world.item.ItemStack.EMPTY;
    }

    /**
     * Crafts a left and b right in a 2 by 1 grid through the level's recipe lookup and returns the
     * assembled stack, or EMPTY when no crafting recipe matches.
     */
    private static net.minecraft.world.item.ItemStack craft(WorklingGameTestHelper helper,
            net.minecraft.world.item.ItemStack a, net.minecraft.world.item.ItemStack b) {
        var level = helper.getLevel();
        net.minecraft.world.item.crafting.CraftingInput in = net.minecraft.world.item.crafting.CraftingInput.of(2, 1, java.util.List.of(a, b));
        return level.recipeAccess().getRecipeFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING, in, level)
                .map(r -> ((net.minecraft.world.item.crafting.CraftingRecipe) r.value()).assemble(in))
                .orElse(net.minecraft.world.item.ItemStack.EMPTY);
    }
}
