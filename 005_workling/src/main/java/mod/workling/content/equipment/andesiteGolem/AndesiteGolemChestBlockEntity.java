/*
 * Backs a golem's chest block. It holds a main storage container plus several small inventories:
 * personal supplies, a tool slot that also takes slot-two supplies, an accessory slot,
 * construction, a recipe grid, schematics and farmer sectors. It decides per golem kind, read from
 * the block state, what each inventory may take. Stocker and pickup code ask the room methods
 * (personalRoom, stockerRoom, collectRoom) and then call the matching insert method, which
 * recomputes the same room so both agree. On the server, tick drives the builder project and
 * crafter restocking, while lazyTick refreshes the owner name, flushes pending drops, re-equips
 * tools, sorts delivery packages and syncs the LINKED block state. Inventories go into full saves
 * only, never into client packets.
 */
package mod.workling.content.equipment.andesiteGolem;

import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlockEntity;
import mod.workling.content.equipment.deliveryGolem.DeliveryPackages;
import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.content.equipment.golemRevival.GolemMilestones;
import mod.workling.content.equipment.golemTorch.GolemTorchBlock;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolemChestBlockEntity;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolemRules;
import mod.workling.content.equipment.redstoneGolem.GolemChestLinks;
import mod.workling.content.logistics.filter.FilterItem;
import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import mod.workling.foundation.item.ItemHandlerWrapper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Clearable;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

public class AndesiteGolemChestBlockEntity extends SmartBlockEntity implements Clearable {
    /**
     * Default storage size, and also the fixed size of the personal and construction containers;
     * subclasses may pass a different size for the storage container only.
     */
    public static final int SIZE = 27;
    /**
     * Written as "Layout"; readInventory reads the per-container keys only when the stored layout
     * is 2 or more, and otherwise falls back to the single "Items" list.
     */
    public static final int LAYOUT_VERSION = 3;
    /**
     * Main storage, sized by the constructor; it is the only inventory the automation capability
     * exposes.
     */
    protected final SimpleContainer container;
    /**
     * Supplies the golem keeps for its job; usesPersonally decides which items belong here.
     */
    protected final SimpleContainer personal;
    // Job tool slot; also holds slot-two supplies.
    protected final SimpleContainer tool;
    // Single accessory slot.
    protected final SimpleContainer accessory;
    /**
     * Twenty-seven slots, saved only when non-empty and dropped when the block is destroyed.
     */
    protected final SimpleContainer construction;
    // Crafter recipe grid and its computed result.
    protected final SimpleContainer recipe;
    /**
     * A plain container, not a notifying one, so changing it never marks the block entity dirty;
     * it is never saved and is refilled by updateRecipeResult.
     */
    protected final SimpleContainer recipeResult;
    /**
     * Two slots, saved only when non-empty.
     */
    protected final SimpleContainer schematics;
    // Farmer sector slots.
    protected final SimpleContainer sectors;
    // Kept between 0 and 4096; 16 by default.
    protected int recipeMinimum = 16;
    // Passed to the automation handler's access checks.
    protected boolean locked;
    /**
     * Like locked, restored from a save only when an owner is also stored.
     */
    protected boolean aggressive;
    /**
     * Stacks that had no place while loading: overflow past a container's size, a legacy filter
     * item, or a builder's tool slot contents. flushPendingDrops empties it on the next lazyTick.
     */
    protected final List<ItemStack> pendingDrops = new ArrayList<>();
    /**
     * UUID of the linked golem entity, resolved to the entity through getGolem on the server.
     */
    @Nullable
    protected UUID golem;
    @Nullable
    protected UUID owner;
    /**
     * Saved under "MinerOreProfileLegacy" and synced to clients through write.
     */
    @Nullable
    private MinerOreProfile minerOreProfile;
    // Handed out once, and only in the same game tick it was marked.
    @Nullable
    private String pendingMilestone;
    /**
     * Game time of the last markPendingMilestone; Long.MIN_VALUE when there was no level, which no
     * real game time matches.
     */
    private long pendingMilestoneAt;

    @Nullable
    public MinerOreProfile getMinerOreProfile() {
        return minerOreProfile;
    }

    /**
     * Does nothing on the client or for any kind other than the miner; notifyUpdate pushes the new
     * profile to clients.
     */
    public void captureMinerOreProfile() {
        if (level instanceof ServerLevel server && kindId().equals("miner")) {
            minerOreProfile = MinerOreProfile.capture(server, worldPosition);
            notifyUpdate();
        }
    }

    // Display name of the owner, refreshed from the online player on lazyTick.
    protected String ownerName = "";
    // Asurine torches linked to this chest; pruned in linkedTorches().
    protected final List<BlockPos> linkedTorches = new ArrayList<>();
    protected final BuilderProject builder;
    public static final int GOLEM_OWN_STACKS = 1;
    public static final int STOCKER_ARROW_STACKS = 5;

    @Nullable
    public UUID getOwner() {
        return owner;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        notifyUpdate();
    }

    /**
     * Remembers the milestone together with the current game time, so completePendingMilestone
     * only hands it out in that same tick.
     */
    public void markPendingMilestone(String milestone) {
        pendingMilestone = milestone;
        pendingMilestoneAt = level == null ? Long.MIN_VALUE : level.getGameTime();
    }

    /**
     * Always clears the stored milestone, so a second call returns null. Example: marked at game
     * time 100, a call with 100 returns it, while a call with 101 returns null and the milestone
     * is lost.
     */
    @Nullable
    public String completePendingMilestone(long gameTime) {
        String milestone = pendingMilestoneAt == gameTime ? pendingMilestone : null;
        pendingMilestone = null;
        return milestone;
    }

    /**
     * Public constructor for the plain chest, using SIZE storage slots.
     */
    public AndesiteGolemChestBlockEntity(BlockEntityType<?> pType, BlockPos pPos, BlockState pBlockState) {
        this(pType, pPos, pBlockState, SIZE);
    }

    /**
     * Subclasses choose only the storage size; every other container has a fixed size. The builder
     * project is created last and receives this block entity.
     */
    protected AndesiteGolemChestBlockEntity(BlockEntityType<?> pType, BlockPos pPos, BlockState pBlockState, int storageSize) {
        super(pType, pPos, pBlockState);
        this.container = notifying(storageSize);
        this.personal = notifying(SIZE);
        this.tool = notifying(1);
        this.accessory = notifying(1);
        this.construction = notifying(SIZE);
        this.recipe = notifying(9);
        this.recipeResult = new SimpleContainer(1);
        this.schematics = notifying(2);
        this.sectors = notifying(4);
        this.builder = new BuilderProject(this);
    }

    public BuilderProject builder() {
        return builder;
    }

    public boolean isBuilder() {
        return "builder".equals(kindId());
    }

    /**
     * Builder work and crafter restocking run only on the server, after SmartBlockEntity's own
     * tick.
     */
    @Override
    public void tick() {
        super.tick();
        if (level instanceof ServerLevel server && isBuilder()) {
            builder.tick(server);
        }
        if (level instanceof ServerLevel && isCrafter()) ItemSchematics.keepStock(this);
    }

    public SimpleContainer getSectors() {
        return sectors;
    }

    public SimpleContainer getConstruction() {
        return construction;
    }

    public SimpleContainer getRecipe() {
        return recipe;
    }

    public SimpleContainer getRecipeResult() {
        return recipeResult;
    }

    public SimpleContainer getSchematics() {
        return schematics;
    }

    public int getRecipeMinimum() {
        return recipeMinimum;
    }

    /**
     * Clamps to 0..4096, so -5 becomes 0 and 5000 becomes 4096. It marks the block dirty but does
     * not push the value to clients.
     */
    public void setRecipeMinimum(int value) {
        recipeMinimum = Math.clamp(value, 0, 4096);
        setChanged();
    }

    /**
     * The crafter is the kind whose id is "andesite".
     */
    public boolean isCrafter() {
        return kindId().equals("andesite");
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * notifyUpdate syncs the flag; on the server the neighbour update follows the sync.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        notifyUpdate();
        if (level != null && !level.isClientSide()) {
            // Let neighbouring blocks react to the lock change.
            level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
        }
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
        notifyUpdate();
    }

    // Only resolved on the server.
    public void updateRecipeResult() {
        // On the client this does nothing, and the result slot keeps whatever it held before.
        if (level instanceof ServerLevel server) {
            recipeResult.setItem(0, ItemSchematics.craft(server, recipe.getItems()));
        }
    }

    // A container that marks this block entity dirty whenever it changes.
    protected SimpleContainer notifying(int size) {
        // Each change to a slot also marks the chest dirty, so edits made directly to a
        // container's stacks are saved once setChanged is called.
        return new SimpleContainer(size) {
            @Override
            public void setChanged() {
                super.setChanged();
                AndesiteGolemChestBlockEntity.this.setChanged();
            }
        };
    }

    public SimpleContainer getPersonal() {
        return personal;
    }

    public SimpleContainer getTool() {
        return tool;
    }

    public SimpleContainer getAccessory() {
        return accessory;
    }

    /**
     * Accessory rules come from GolemMaintenance, keyed by this kind's id.
     */
    public boolean acceptsAccessory(ItemStack stack) {
        return GolemMaintenance.accessoryAccepts(kindId(), stack);
    }

    // Registry id of this kind's job tool, or null if it has none.
    @Nullable
    public String jobToolId() {
        return GolemMaintenance.jobTool(kindId());
    }

    /**
     * Empty stacks never qualify; otherwise the item's registry key, as a string, is checked
     * against the kind's slot-two list.
     */
    public boolean acceptsSlot2(ItemStack stack) {
        return !stack.isEmpty() && GolemMaintenance.slot2Accepts(kindId(),
                BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    /**
     * False when the kind has no job tool or the stack is empty; otherwise it compares registry
     * ids, ignoring count and components.
     */
    public boolean isJobTool(ItemStack stack) {
        String id = jobToolId();
        return id != null && !stack.isEmpty()
                && BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals(id);
    }

    /**
     * Called from normalizePersonal on each lazyTick; returns whether a tool was moved.
     */
    public boolean migrateToolSlot() {
        return equipSpareTool();
    }

    // Moves one job tool from the personal slots into the empty tool slot.
    public boolean equipSpareTool() {
        if (!tool.getItem(0).isEmpty() || jobToolId() == null) {
            return false;
        }
        for (int i = 0; i < personal.getContainerSize(); i++) {
            ItemStack stack = personal.getItem(i);
            if (isJobTool(stack)) {
                tool.setItem(0, stack.split(1));
                if (stack.isEmpty()) {
                    personal.setItem(i, ItemStack.EMPTY);
                }
                setChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" when the block state maps to no golem kind, so every kind check in this class is
     * then false.
     */
    public String kindId() {
        GolemKind kind = GolemKind.ofChest(getBlockState());
        return kind == null ? "" : kind.id;
    }

    // Items this kind keeps in its personal slots.
    public boolean usesPersonally(ItemStack stack) {
        return !stack.isEmpty() && (GolemMaintenance.uses(kindId(),
                BuiltInRegistries.ITEM.getKey(stack.getItem()).toString())
                || (kindId().equals("farmer") && isFarmerPlant(stack))
                || (kindId().equals("lumberjack") && isLumberjackSapling(stack))
                || (kindId().equals("rancher") && isRancherAnimalFood(stack)));
    }

    /**
     * Because && binds tighter than ||, the level null check guards only the framed-plant test;
     * seeds and farmer items are accepted even without a level.
     */
    public boolean isFarmerPlant(ItemStack stack) {
        return isCropSeed(stack) || FarmerPlants.isFarmerItem(stack) || level != null
                && AndesiteGolemFrameFarming.isFramedPlant(level, worldPosition, 12, stack);
    }

    /**
     * A seed is a block item whose block is a CropBlock or whose default state is in the crops
     * tag.
     */
    public static boolean isCropSeed(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof BlockItem blockItem
                && (blockItem.getBlock() instanceof CropBlock
                || blockItem.getBlock().defaultBlockState().is(BlockTags.CROPS));
    }

    /**
     * Saplings by tag, plus a few plantables that the tag does not cover.
     */
    public static boolean isLumberjackSapling(ItemStack stack) {
        return stack.is(ItemTags.SAPLINGS) || stack.is(Items.MANGROVE_PROPAGULE)
                || stack.is(Items.CRIMSON_FUNGUS) || stack.is(Items.WARPED_FUNGUS)
                || stack.is(Items.CHORUS_FLOWER);
    }

    /**
     * Any item that appears in one of the listed animal food tags.
     */
    public static boolean isRancherAnimalFood(ItemStack stack) {
        return stack.is(ItemTags.COW_FOOD) || stack.is(ItemTags.SHEEP_FOOD)
                || stack.is(ItemTags.PIG_FOOD) || stack.is(ItemTags.CHICKEN_FOOD)
                || stack.is(ItemTags.GOAT_FOOD) || stack.is(ItemTags.RABBIT_FOOD)
                || stack.is(ItemTags.HORSE_FOOD) || stack.is(ItemTags.LLAMA_FOOD)
                || stack.is(ItemTags.CAT_FOOD) || stack.is(ItemTags.OCELOT_FOOD)
                || stack.is(ItemTags.WOLF_FOOD) || stack.is(ItemTags.FOX_FOOD)
                || stack.is(ItemTags.PANDA_FOOD) || stack.is(ItemTags.SNIFFER_FOOD)
                || stack.is(ItemTags.ARMADILLO_FOOD) || stack.is(ItemTags.CAMEL_FOOD)
                || stack.is(ItemTags.BEE_FOOD);
    }

    // Counts an item across the tool slot and the personal slots.
    public int personalCount(Item item) {
        // Matches by item only, ignoring components, and includes the single tool slot.
        int n = tool.getItem(0).is(item) ? tool.getItem(0).getCount() : 0;
        for (int i = 0; i < personal.getContainerSize(); i++) {
            if (personal.getItem(i).is(item)) {
                n += personal.getItem(i).getCount();
            }
        }
        return n;
    }

    // Room for one stack's worth in total, plus the empty tool slot for a job tool.
    public int personalRoom(ItemStack sample) {
        int toolRoom = isJobTool(sample) && tool.getItem(0).isEmpty() ? 1 : 0;
        if (!usesPersonally(sample)) {
            return toolRoom;
        }
        // The lower of the item's own stack limit and the container's limit.
        int max = Math.min(sample.getMaxStackSize(), personal.getMaxStackSize());
        int held = 0;
        for (int i = 0; i < personal.getContainerSize(); i++) {
            if (personal.getItem(i).is(sample.getItem())) {
                held += personal.getItem(i).getCount();
            }
        }
        return toolRoom + Math.min(Math.max(0, 1 * max - held), slotRoom(sample));
    }

    // Like personalRoom, but without the one-stack limit.
    public int personalFreeRoom(ItemStack sample) {
        // Can exceed one stack: every empty or matching personal slot counts.
        int toolRoom = isJobTool(sample) && tool.getItem(0).isEmpty() ? 1 : 0;
        return usesPersonally(sample) ? toolRoom + slotRoom(sample) : toolRoom;
    }

    // Free space for the item across empty and matching personal slots.
    private int slotRoom(ItemStack sample) {
        // Example: 27 slots, 25 of them empty, one holding 60 of the same item (max 64) and one
        // holding something else give 25 * 64 + 4 = 1604.
        int max = Math.min(sample.getMaxStackSize(), personal.getMaxStackSize());
        int room = 0;
        for (int i = 0; i < personal.getContainerSize(); i++) {
            ItemStack slot = personal.getItem(i);
            if (slot.isEmpty()) {
                room += max;
            } else if (ItemStack.isSameItemSameComponents(slot, sample)) {
                room += Math.max(0, max - slot.getCount());
            }
        }
        return room;
    }

    // Room across the personal slots and the storage container.
    public int collectRoom(ItemStack sample) {
        int max = sample.getMaxStackSize();
        int room = personalRoom(sample);
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack slot = container.getItem(i);
            if (slot.isEmpty()) {
                room += max;
            } else if (ItemStack.isSameItemSameComponents(slot, sample)) {
                room += Math.max(0, Math.min(max, container.getMaxStackSize()) - slot.getCount());
            }
        }
        return room;
    }

    /**
     * True for items that go into personal slots or the tool slot.
     */
    public boolean multiStack(ItemStack stack) {
        return !stack.isEmpty() && (usesPersonally(stack) || isJobTool(stack));
    }

    /**
     * Job tools are handled as tools, so they never count as slot-two supplies even when slot two
     * accepts them.
     */
    private boolean isSlot2Supply(ItemStack stack) {
        return !isJobTool(stack) && acceptsSlot2(stack);
    }

    /**
     * For the builder, acceptance depends only on what its plan still needs, not on the kind's
     * item lists.
     */
    public boolean stockerUses(ItemStack stack) {
        if (isBuilder()) {
            // The builder only takes what its plan still needs.
            return builderStockerRoom(stack) > 0;
        }
        return !stack.isEmpty()
                && (usesPersonally(stack)
                || isJobTool(stack)
                || acceptsSlot2(stack)
                || acceptsAccessory(stack));
    }

    /**
     * Personal use and slot two both take priority, so an item only goes into the accessory slot
     * when neither of them claims it.
     */
    private boolean isAccessorySupply(ItemStack stack) {
        return acceptsAccessory(stack) && !usesPersonally(stack) && !acceptsSlot2(stack);
    }

    /**
     * Only archer chests have ammo; for every other chest this is false.
     */
    private boolean isArcherArrow(ItemStack stack) {
        return !stack.isEmpty()
                && this instanceof BrassArcherGolemChestBlockEntity ranged
                && ranged.isAmmo(stack);
    }

    // For archers all ammo in the personal slots counts together.
    public int stockerCount(ItemStack sample) {
        if (!isArcherArrow(sample)) {
            return personalCount(sample.getItem());
        }
        int n = 0;
        for (int i = 0; i < personal.getContainerSize(); i++) {
            if (isArcherArrow(personal.getItem(i))) {
                n += personal.getItem(i).getCount();
            }
        }
        return n;
    }

    /**
     * Archers may hold five stacks of ammo in total (5 * 64 = 320 arrows); every other item is
     * limited to one stack.
     */
    public int stockerCap(ItemStack sample) {
        int max = sample.getMaxStackSize();
        return isArcherArrow(sample) ? 5 * max : max;
    }

    /**
     * Picks the destination first: the accessory slot, then slot two, then the personal slots. It
     * then caps the result by the stocker limit. Example: an archer holding 300 arrows with 1000
     * free personal room gets min(1000, 320 - 300) = 20.
     */
    public int stockerRoom(ItemStack sample) {
        if (isBuilder()) {
            return builderStockerRoom(sample);
        }
        if (!stockerUses(sample)) {
            return 0;
        }
        int room;
        // The accessory slot takes a single item, and only while it is empty.
        if (isAccessorySupply(sample)) {
            room = accessory.getItem(0).isEmpty() ? 1 : 0;
        } else if (isSlot2Supply(sample)) {
            // Slot two shares the tool slot. An empty slot offers the capped maximum, a matching
            // stack offers what is left below it, and a different item offers nothing.
            ItemStack held = tool.getItem(0);
            int max = Math.min(sample.getMaxStackSize(), GolemMaintenance.slot2MaxStack(kindId()));
            room = held.isEmpty() ? max : ItemStack.isSameItemSameComponents(held, sample)
                    ? Math.max(0, max - held.getCount()) : 0;
        } else {
            room = personalFreeRoom(sample);
        }
        return Math.max(0, Math.min(room, stockerCap(sample) - stockerCount(sample)));
    }

    // Returns whatever was not taken.
    public ItemStack insertFromStocker(ItemStack stack) {
        // The builder stocks its storage container, not the personal slots. Example: a 64 stack
        // with fit 20, where addItem leaves 5, returns 64 - 20 + 5 = 49.
        if (isBuilder()) {
            int fit = Math.min(builderStockerRoom(stack), stack.getCount());
            if (fit <= 0) {
                return stack;
            }
            ItemStack rest = container.addItem(stack.copyWithCount(fit));
            ItemStack left = stack.copyWithCount(stack.getCount() - fit + rest.getCount());
            return left.getCount() <= 0 ? ItemStack.EMPTY : left;
        }
        int room = Math.min(stockerRoom(stack), stack.getCount());
        if (room <= 0) {
            return stack;
        }
        // Exactly one item goes in, and the rest of the stack is returned.
        if (isAccessorySupply(stack)) {
            accessory.setItem(0, stack.copyWithCount(1));
            accessory.setChanged();
            ItemStack rest = stack.copy();
            rest.shrink(1);
            return rest;
        }
        if (!isSlot2Supply(stack)) {
            // Only the accepted portion is inserted; the untaken part and any remainder go back.
            ItemStack rest = insertPersonal(stack.copyWithCount(room), true);
            ItemStack left = stack.copyWithCount(stack.getCount() - room + rest.getCount());
            return left.getCount() <= 0 ? ItemStack.EMPTY : left;
        }
        // Slot-two supplies merge into the tool slot; growing the held stack does not notify, so
        // tool.setChanged follows.
        ItemStack held = tool.getItem(0);
        if (held.isEmpty()) {
            tool.setItem(0, stack.copyWithCount(room));
        } else {
            held.grow(room);
        }
        tool.setChanged();
        ItemStack rest = stack.copy();
        rest.shrink(room);
        return rest;
    }

    // What the build plan still needs beyond what the storage holds, at most one stack;
    // gunpowder is never taken.
    private int builderStockerRoom(ItemStack sample) {
        if (sample.isEmpty() || sample.is(Items.GUNPOWDER) || !builder.printer.isLoaded()) {
            return 0;
        }
        int inBau = 0;
        for (ItemStack s : container.getItems()) {
            if (s.is(sample.getItem())) {
                inBau += s.getCount();
            }
        }
        return Math.max(0, Math.min(sample.getMaxStackSize(), builder.stillNeeded(sample) - inBau));
    }

    /**
     * Uses the one-stack limit of personalRoom.
     */
    public ItemStack insertPersonal(ItemStack stack) {
        return insertPersonal(stack, false);
    }

    // With free set, the one-stack limit of personalRoom does not apply.
    public ItemStack insertPersonal(ItemStack stack, boolean free) {
        int room = Math.min(free ? personalFreeRoom(stack) : personalRoom(stack), stack.getCount());
        if (room <= 0) {
            return stack;
        }
        ItemStack rest = stack.copy();
        if (isJobTool(rest) && tool.getItem(0).isEmpty()) {
            tool.setItem(0, rest.split(1));
            tool.setChanged();
            room--;
        }
        int max = Math.min(stack.getMaxStackSize(), personal.getMaxStackSize());
        for (int pass = 0; pass < 2 && room > 0; pass++) {
            for (int i = 0; i < personal.getContainerSize() && room > 0; i++) {
                ItemStack slot = personal.getItem(i);
                int move;
                // Grows the stored stack in place; personal.setChanged after the loops records the
                // change.
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, rest)) {
                    move = Math.min(room, max - slot.getCount());
                    if (move > 0) {
                        slot.grow(move);
                    }
                } else if (pass == 1 && slot.isEmpty()) {
                    move = Math.min(room, max);
                    personal.setItem(i, rest.copyWithCount(move));
                } else {
                    continue;
                }
                if (move > 0) {
                    rest.shrink(move);
                    room -= move;
                }
            }
        }
        personal.setChanged();
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    /**
     * Runs on each lazyTick; marks dirty only when the tool slot was refilled.
     */
    public boolean normalizePersonal() {
        boolean changed = false;

        changed |= migrateToolSlot();

        if (changed) {
            setChanged();
        }
        return changed;
    }

    /**
     * Removes a single item, looking in the personal slots first and then in storage; returns
     * EMPTY when nothing matches.
     */
    public ItemStack takeMaintenance(Predicate<ItemStack> predicate) {
        for (int i = 0; i < personal.getContainerSize(); i++) {
            ItemStack stack = personal.getItem(i);
            if (!stack.isEmpty() && predicate.test(stack)) {
                return personal.removeItem(i, 1);
            }
        }
        return takeOne(predicate);
    }

    /**
     * Like takeMaintenance, but it never falls back to storage.
     */
    public ItemStack takePersonal(Predicate<ItemStack> predicate) {
        for (int i = 0; i < personal.getContainerSize(); i++) {
            ItemStack stack = personal.getItem(i);
            if (!stack.isEmpty() && predicate.test(stack)) {
                return personal.removeItem(i, 1);
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Protected so subclasses can return another value; this class returns 7.
     */
    protected int storageColumns() {
        return 7;
    }

    /**
     * Protected so subclasses can return another value; this class returns 0.
     */
    protected int storageOffset() {
        return 0;
    }

    /**
     * Layout, flags, Storage, Personal and RecipeMinimum are always written; the other containers
     * are written only when non-empty. readInventory clears first, so a missing key simply means
     * an empty container.
     */
    public void writeInventory(CompoundTag tag, DynamicOps<Tag> ops) {
        tag.putInt("Layout", LAYOUT_VERSION);
        if (owner != null) {
            tag.store("Owner", UUIDUtil.CODEC, owner);
        }
        tag.putBoolean("Locked", locked);
        tag.putBoolean("Aggressive", aggressive);
        tag.store("Storage", ItemStack.OPTIONAL_CODEC.listOf(), ops, container.getItems());
        tag.store("Personal", ItemStack.OPTIONAL_CODEC.listOf(), ops, personal.getItems());
        if (!tool.isEmpty()) tag.store("Tool", ItemStack.OPTIONAL_CODEC.listOf(), ops, tool.getItems());
        if (!accessory.isEmpty()) tag.store("Accessory", ItemStack.OPTIONAL_CODEC.listOf(), ops, accessory.getItems());
        if (!construction.isEmpty()) tag.store("Construction", ItemStack.OPTIONAL_CODEC.listOf(), ops, construction.getItems());
        if (!recipe.isEmpty()) tag.store("Recipe", ItemStack.OPTIONAL_CODEC.listOf(), ops, recipe.getItems());
        if (!schematics.isEmpty()) tag.store("Schematics", ItemStack.OPTIONAL_CODEC.listOf(), ops, schematics.getItems());
        tag.putInt("RecipeMinimum", recipeMinimum);
        if (!sectors.isEmpty()) {
            tag.store("FarmerSectors", ItemStack.OPTIONAL_CODEC.listOf(), ops, sectors.getItems());
        }
        if (!pendingDrops.isEmpty()) {
            // Stored with ItemStack.CODEC rather than the optional codec used for the slot lists.
            tag.store("PendingDrops", ItemStack.CODEC.listOf(), ops, pendingDrops);
        }
        if (isBuilder()) {
            builder.writeInventory(tag, ops);
        }
    }

    /**
     * Clears every saved container and the pending drops before reading, so absent keys leave them
     * empty. recipeResult and the builder are not cleared here.
     */
    public void readInventory(CompoundTag tag, DynamicOps<Tag> ops) {
        container.clearContent();
        personal.clearContent();
        tool.clearContent();
        accessory.clearContent();
        construction.clearContent();
        recipe.clearContent();
        schematics.clearContent();
        sectors.clearContent();
        pendingDrops.clear();
        // The owner is read first: the lock and aggression flags only hold with an owner.
        tag.read("Owner", UUIDUtil.CODEC).ifPresent(o -> owner = o);
        locked = tag.getBooleanOr("Locked", false) && owner != null;
        aggressive = tag.getBooleanOr("Aggressive", false) && owner != null;
        recipeMinimum = Math.clamp(tag.getIntOr("RecipeMinimum", 16), 0, 4096);
        tag.read("PendingDrops", ItemStack.CODEC.listOf(), ops).ifPresent(pendingDrops::addAll);
        pendLegacyFilter(tag, ops);
        // Sectors use fill, so entries beyond the four slots are discarded instead of becoming
        // pending drops.
        fill(sectors, tag.read("FarmerSectors", ItemStack.OPTIONAL_CODEC.listOf(), ops).orElse(List.of()));
        // A missing Layout reads as 0 and takes the legacy branch below.
        int layout = tag.getIntOr("Layout", 0);
        if (layout >= 2) {
            fillOrPend(container, tag.read("Storage", ItemStack.OPTIONAL_CODEC.listOf(), ops).orElse(List.of()));
            fillOrPend(personal, tag.read("Personal", ItemStack.OPTIONAL_CODEC.listOf(), ops).orElse(List.of()));
            fillOrPend(tool, tag.read("Tool", ItemStack.OPTIONAL_CODEC.listOf(), ops).orElse(List.of()));
            fillOrPend(accessory, tag.read("Accessory", ItemStack.OPTIONAL_CODEC.listOf(), ops).orElse(List.of()));
            fillOrPend(construction, tag.read("Construction", ItemStack.OPTIONAL_CODEC.listOf(), ops).orElse(List.of()));
            fillOrPend(recipe, tag.read("Recipe", ItemStack.OPTIONAL_CODEC.listOf(), ops).orElse(List.of()));
            fillOrPend(schematics, tag.read("Schematics", ItemStack.OPTIONAL_CODEC.listOf(), ops).orElse(List.of()));
            // Builder data is read only in the current layout, and the return skips the legacy
            // read.
            readBuilder(tag, ops);
            return;
        }
        // Older layouts kept everything in one container.
        fillOrPend(container, tag.read("Items", ItemStack.OPTIONAL_CODEC.listOf(), ops).orElse(List.of()));
    }

    /**
     * The builder receives pendingDrops so that it can add its own leftover stacks to them.
     */
    private void readBuilder(CompoundTag tag, DynamicOps<Tag> ops) {
        builder.readInventory(tag, ops, pendingDrops);
        // A builder keeps nothing in the tool slot; anything found there becomes a pending drop.
        if (isBuilder() && !tool.getItem(0).isEmpty()) {
            pendingDrops.add(tool.getItem(0).copy());
            tool.clearContent();
        }
    }

    // An old filter item is handed back through the pending drops.
    protected void pendLegacyFilter(CompoundTag tag, DynamicOps<Tag> ops) {
        ItemStack legacy = legacyFilterItem(tag, ops);
        if (!legacy.isEmpty()) {
            pendingDrops.add(legacy);
        }
    }

    /**
     * Static so it can be used without a chest. Returns EMPTY when the key is missing or the
     * decoded item is not a FilterItem; otherwise it returns a copy.
     */
    public static ItemStack legacyFilterItem(CompoundTag tag, DynamicOps<Tag> ops) {
        if (!tag.contains("Filter")) {
            return ItemStack.EMPTY;
        }
        ItemStack filter = tag.read("Filter", ItemStack.OPTIONAL_CODEC, ops)
                .orElse(ItemStack.EMPTY);
        return filter.getItem() instanceof FilterItem ? filter.copy() : ItemStack.EMPTY;
    }

    // Items beyond the container size are kept as pending drops.
    protected void fillOrPend(SimpleContainer target, List<ItemStack> items) {
        for (int i = 0; i < items.size(); i++) {
            if (i < target.getContainerSize()) {
                target.setItem(i, items.get(i));
            } else if (!items.get(i).isEmpty()) {
                pendingDrops.add(items.get(i));
            }
        }
    }

    /**
     * Silently ignores entries past the container size.
     */
    protected static void fill(SimpleContainer target, List<ItemStack> items) {
        for (int i = 0; i < Math.min(items.size(), target.getContainerSize()); i++) {
            target.setItem(i, items.get(i));
        }
    }

    /**
     * Registered for the ANDESITE_GOLEM_CHEST type only.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The handler exposes only the storage container, the same on every side.
        event.registerBlockEntity(Capabilities.Item.BLOCK, AllBlockEntityTypes.ANDESITE_GOLEM_CHEST.get(),
                (blockEntity, side) -> blockEntity.automationHandler());
    }

    /**
     * Builds a new wrapper on each call. The locked field is read on every transfer, so lock
     * changes apply at once; a refused transfer reports 0 moved.
     */
    public ResourceHandler<ItemResource> automationHandler() {
        return new ItemHandlerWrapper(VanillaContainerWrapper.of(container)) {
            @Override
            public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
                return GolemChestLock.automationMayExtract(locked)
                        ? super.extract(index, resource, amount, transaction)
                        : 0;
            }

            @Override
            public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
                return GolemChestLock.automationMayInsert(locked)
                        ? super.insert(index, resource, amount, transaction)
                        : 0;
            }
        };
    }

    /**
     * This chest adds no behaviours.
     */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    // The server's corral book and the copy synced to the client.
    private final RancherCorralBook corralBook = new RancherCorralBook();
    /**
     * Replaced whole by each client packet, while the final server book is updated in place
     * through copyFrom.
     */
    private RancherCorralBook clientCorralBook = new RancherCorralBook();
    /**
     * Long.MIN_VALUE forces a scan on the first call.
     */
    private long corralsScannedAt = Long.MIN_VALUE;

    public RancherCorralBook corralBook() {
        return level != null && level.isClientSide() ? clientCorralBook : corralBook;
    }

    // Rescans the surrounding corrals at most once every 20 ticks.
    public List<RancherCorral.Candidate> rancherCorrals() {
        if (level == null || level.isClientSide() || !"rancher".equals(kindId())) {
            return List.of();
        }
        long now = level.getGameTime();
        if (corralsScannedAt == Long.MIN_VALUE || now < corralsScannedAt
                || now - corralsScannedAt >= 20L) {
            corralsScannedAt = now;
            int radius = 15;
            List<RancherCorral.Candidate> found = new ArrayList<>(
                    RancherCorral.findAll(level, worldPosition, radius));
            found.removeIf(c -> !RancherCorral.insideArea(c, worldPosition, radius));
            if (corralBook.update(found)) {
                setChanged();
                sendData();
            }
        }
        return corralBook.active();
    }

    /**
     * Saves and syncs only when the book reports that the limit changed.
     */
    public void changeCorralLimit(int index, int delta) {
        if (corralBook.changeLimit(index, delta)) {
            setChanged();
            sendData();
        }
    }

    /**
     * Server only. flushPendingDrops runs before normalizePersonal, so a job tool just flushed
     * into the personal slots can be equipped in the same pass.
     */
    @Override
    public void lazyTick() {
        super.lazyTick();
        if (level == null || level.isClientSide()) {
            return;
        }
        if ("rancher".equals(kindId())) {
            rancherCorrals();
        }
        updateOwnerName();
        flushPendingDrops();
        normalizePersonal();
        if (isBuilder() && builder.equipSpares()) {
            setChanged();
        }
        if ("delivery".equals(kindId()) && level instanceof ServerLevel server) {
            DeliveryPackages.sort(server, this);
        }
        // Keep the LINKED block state in sync with the chest links.
        BooleanProperty linked = GolemChestLinks.LINKED;
        BlockState state = getBlockState();
        if (!state.hasProperty(linked)) {
            return;
        }
        boolean connected = GolemChestLinks.isConnected(level, this);
        if (state.getValue(linked) != connected) {
            // Flag 2 sends the state change to clients without notifying neighbouring blocks.
            level.setBlock(worldPosition, state.setValue(linked, connected), 2);
        }
    }

    /**
     * Clears the name when there is no owner; while the owner is offline, the last known name is
     * kept.
     */
    private void updateOwnerName() {
        if (owner == null || !(level instanceof ServerLevel server)) {
            if (owner == null && !ownerName.isEmpty()) {
                ownerName = "";
                notifyUpdate();
            }
            return;
        }
        ServerPlayer online = server.getServer().getPlayerList().getPlayer(owner);
        if (online != null && !online.getGameProfile().name().equals(ownerName)) {
            ownerName = online.getGameProfile().name();
            notifyUpdate();
        }
    }

    public SimpleContainer getContainer() {
        return container;
    }

    /**
     * Every stack is accepted at this level; subclasses can override it.
     */
    public boolean accepts(ItemStack stack) {
        return true;
    }

    /**
     * Looks at the storage container only.
     */
    public boolean hasEmptySlot() {
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    // Returns whatever did not fit.
    public ItemStack insert(ItemStack stack) {
        return container.addItem(stack);
    }

    /**
     * Removes one item from the first matching storage slot, or returns EMPTY.
     */
    public ItemStack takeOne(Predicate<ItemStack> predicate) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty() && predicate.test(stack)) {
                return container.removeItem(i, 1);
            }
        }
        return ItemStack.EMPTY;
    }

    @Nullable
    public UUID getGolemId() {
        return golem;
    }

    /**
     * The argument must not be null; false when no golem is linked.
     */
    public boolean isHomeOf(UUID golemId) {
        return golemId.equals(golem);
    }

    /**
     * Null on the client, when no golem is linked, or when the entity is not loaded or is not an
     * AndesiteGolem.
     */
    @Nullable
    public AndesiteGolem getGolem() {
        if (golem != null && level instanceof ServerLevel server) {
            return server.getEntity(golem) instanceof AndesiteGolem entity ? entity : null;
        }
        return null;
    }

    /**
     * Priority: the linked golem's custom name, then the kind's golem description, then the
     * fallback.
     */
    public Component menuTitle(Component fallback) {
        AndesiteGolem linked = getGolem();
        if (linked != null && linked.getCustomName() != null) {
            return linked.getCustomName();
        }
        GolemKind kind = GolemKind.ofChest(getBlockState());
        return kind != null ? kind.golem().getDescription() : fallback;
    }

    // Links an Asurine torch in range to an archer or netherite chest; true if it is linked.
    public boolean linkTorch(BlockPos torch) {
        if (level == null || !level.isLoaded(torch)
                || GolemTorchBlock.kindOf(level.getBlockState(torch)) != GolemTorchBlock.Kind.ASURINE) {
            return false;
        }
        boolean archer = this instanceof BrassArcherGolemChestBlockEntity;
        boolean netherite = this instanceof NetheriteGolemChestBlockEntity;
        if (!archer && !netherite) {
            return false;
        }
        int radius = archer ? 24 : 24;
        long dx = torch.getX() - worldPosition.getX();
        long dz = torch.getZ() - worldPosition.getZ();
        if (dx * dx + dz * dz > (long) radius * radius
                || (netherite && !NetheriteGolemRules.inTerritory(
                (int) dx, torch.getY() - worldPosition.getY(), (int) dz))) {
            return false;
        }
        if (!linkedTorches.contains(torch)) {
            linkedTorches.add(torch.immutable());
            notifyUpdate();
            // The torch is switched on only if a golem is linked.
            if (level instanceof ServerLevel server && getGolemId() != null) {
                GolemTorchBlock.setActive(server, torch, server.getBlockState(torch), true);
            }
            // A netherite golem's owner gets the milestone once two or more torches are linked and
            // the golem is loaded.
            if (netherite && linkedTorches().size() >= 2 && getGolem() != null) {
                GolemMilestones.owner(getGolem(), "first_patrol");
            }
        }
        return true;
    }

    // Drops loaded positions that no longer hold an Asurine torch.
    public List<BlockPos> linkedTorches() {
        if (level != null && linkedTorches.removeIf(pos -> level.isLoaded(pos)
                && GolemTorchBlock.kindOf(level.getBlockState(pos)) != GolemTorchBlock.Kind.ASURINE)) {
            notifyUpdate();
        }
        return List.copyOf(linkedTorches);
    }

    /**
     * No update is sent when the position was not linked.
     */
    public void unlinkTorch(BlockPos torch) {
        if (linkedTorches.remove(torch)) {
            notifyUpdate();
        }
    }

    /**
     * Links the golem and syncs clients before lighting the torches.
     */
    public void linkGolem(UUID golemId) {
        golem = golemId;
        notifyUpdate();
        // Light up the linked torches for the new golem.
        if (level instanceof ServerLevel server) {
            for (BlockPos torch : linkedTorches()) {
                GolemTorchBlock.setActive(server, torch, server.getBlockState(torch), true);
            }
        }
    }

    /**
     * Clears the link and switches off the chest's ACTIVE property if it was set.
     */
    public void releaseGolem() {
        golem = null;
        BlockState state = getBlockState();
        if (state.getBlock() instanceof GolemChestBlock && state.getValue(GolemChestBlock.ACTIVE)) {
            level.setBlockAndUpdate(worldPosition, state.setValue(GolemChestBlock.ACTIVE, false));
        }
        notifyUpdate();
    }

    /**
     * Link, owner, torches, corral book and builder network data go into both saves and client
     * packets. The flags are added to client packets here, because full saves store them in
     * writeInventory. Inventories go into full saves only.
     */
    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        if (golem != null) {
            tag.store("Golem", UUIDUtil.CODEC, golem);
        }
        if (owner != null) {
            tag.store("Owner", UUIDUtil.CODEC, owner);
        }
        if (!ownerName.isEmpty()) {
            tag.putString("OwnerName", ownerName);
        }
        if (clientPacket) {
            tag.putBoolean("Locked", locked);
            tag.putBoolean("Aggressive", aggressive);
        }
        if (minerOreProfile != null) {
            tag.store("MinerOreProfileLegacy", MinerOreProfile.CODEC, minerOreProfile);
        }
        tag.store("LinkedTorches", BlockPos.CODEC.listOf(), linkedTorches);
        if ("rancher".equals(kindId())) {
            tag.store("RancherCorrals", RancherCorralBook.CODEC, corralBook);
        }
        if (isBuilder()) {
            builder.writeNetwork(tag);
        }
        // The builder's state is only sent to clients.
        if (clientPacket && isBuilder()) {
            CompoundTag b = new CompoundTag();
            builder.writeState(b);
            tag.put("BuilderState", b);
        }
        if (!clientPacket) {
            writeInventory(tag, registries.createSerializationContext(NbtOps.INSTANCE));
        }
    }

    /**
     * Each stack tries storage first, then personal free room; whatever still does not fit is
     * dropped above the block centre. The list is cleared only after every stack has been handled.
     */
    protected void flushPendingDrops() {
        if (pendingDrops.isEmpty()) {
            return;
        }
        for (ItemStack stack : pendingDrops) {
            ItemStack rest = container.addItem(stack);
            if (!rest.isEmpty()) {
                rest = insertPersonal(rest, true);
            }
            if (!rest.isEmpty()) {
                Containers.dropItemStack(level, worldPosition.getX() + 0.5,
                        worldPosition.getY() + 1, worldPosition.getZ() + 0.5, rest);
            }
        }
        pendingDrops.clear();
        setChanged();
    }

    /**
     * Mirrors write: golem and owner become null when absent. Client packets take the flags as
     * sent and return before any inventory is read; on the server the corral book is copied only
     * when one was stored.
     */
    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        golem = tag.read("Golem", UUIDUtil.CODEC).orElse(null);
        owner = tag.read("Owner", UUIDUtil.CODEC).orElse(null);
        ownerName = tag.getStringOr("OwnerName", "");
        if (clientPacket) {
            locked = tag.getBooleanOr("Locked", false);
            aggressive = tag.getBooleanOr("Aggressive", false);
        }
        minerOreProfile = tag.read("MinerOreProfileLegacy", MinerOreProfile.CODEC).orElse(null);
        // Replaces the torch list rather than merging into it.
        linkedTorches.clear();
        linkedTorches.addAll(tag.read("LinkedTorches", BlockPos.CODEC.listOf()).orElse(List.of()));
        RancherCorralBook book = tag.read("RancherCorrals", RancherCorralBook.CODEC).orElse(null);
        if (isBuilder()) {
            builder.readNetwork(tag);
        }
        if (clientPacket && tag.contains("BuilderState")) {
            builder.readState(tag.getCompoundOrEmpty("BuilderState"));
        }
        if (clientPacket) {
            clientCorralBook = book == null ? new RancherCorralBook() : book;
            return;
        }
        if (book != null) {
            corralBook.copyFrom(book);
        }
        // Inventories are only read on real loads, never from client packets.
        readInventory(tag, registries.createSerializationContext(NbtOps.INSTANCE));
    }

    /**
     * Discards the linked golem first, then drops the stored inventories, the builder's items and
     * the pending drops, and removes the builder's scaffolds.
     */
    @Override
    public void destroy() {
        AndesiteGolem linked = getGolem();
        if (linked != null) {
            linked.discard();
        }
        super.destroy();
        if (level != null) {
            Containers.dropContents(level, worldPosition, container);
            Containers.dropContents(level, worldPosition, personal);
            Containers.dropContents(level, worldPosition, tool);
            Containers.dropContents(level, worldPosition, accessory);
            Containers.dropContents(level, worldPosition, construction);
            Containers.dropContents(level, worldPosition, schematics);
            builder.dropAll(level, worldPosition);
            builder.removeAllScaffolds(level);
            for (ItemStack stack : pendingDrops) {
                Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(),
                        worldPosition.getZ(), stack);
            }
            pendingDrops.clear();
        }
    }

    /**
     * Empties every container, the builder and the pending drops without dropping anything into
     * the world.
     */
    @Override
    public void clearContent() {
        container.clearContent();
        personal.clearContent();
        tool.clearContent();
        accessory.clearContent();
        construction.clearContent();
        recipe.clearContent();
        recipeResult.clearContent();
        schematics.clearContent();
        sectors.clearContent();
        builder.clear();
        pendingDrops.clear();
    }
}
