package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mod.workling.AllItems;
import mod.workling.AllMenuTypes;
import mod.workling.content.equipment.deliveryGolem.DeliveryDirectory;
import mod.workling.content.equipment.deliveryGolem.DeliveryPackages;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlockEntity;
import mod.workling.foundation.gui.menu.MenuBase;
import mod.workling.foundation.utility.ClientAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Menu of the golem chest: tabbed 3x9 grids for the chest, the golem's personal inventory and the
 * kind-specific extras (packages, distribution, recipe, sectors, builder project), plus the
 * maintenance slots below the grid.
 * The recipe grid (9 ghost slots) drives the automatic crafting, it is not an item store.
 */
public class GolemChestMenu extends MenuBase<AndesiteGolemChestBlockEntity> {

    /**
     * Ids 0..12 belong to the tabs as their ordinals, so button ids start at 20. BUTTON_CORRAL
     * covers 26..41 (four corrals with four steps each), which is why BUTTON_MODE is 42.
     */
    public static final int BUTTON_LOCK = 20, BUTTON_RECORD = 21,
        BUTTON_MIN_DOWN = 22, BUTTON_MIN_UP = 23,
        BUTTON_MIN_DOWN_BIG = 24, BUTTON_MIN_UP_BIG = 25,
        BUTTON_CORRAL = 26; // + corral*4 + step, see changeCorralLimit
    public static final int BUTTON_MODE = 42;    // toggles the warrior guard mode
    public static final int BUTTON_PLAY = 50, BUTTON_PAUSE = 51, BUTTON_STOP = 52;
    public static final int BUTTON_REPLACE_MODE = 53; // 53..56: replace mode (id - 53)
    public static final int BUTTON_SKIP_MISSING = 57, BUTTON_REPLACE_BE = 58;
    // 60..69: scroll the builder material view to row (id - 60)
    public static final int BUTTON_SCROLL = 60;

    /**
     * Abas. A ordem dos valores não muda: o botão da aba chega ao servidor pelo índice.
     */
    public enum Tab {
        BAU, GOLEM, ENVIO, RECEITA, CONSTRUCAO, STATUS, CORRAIS, SETORES, ENDERECOS, PACOTES, PROJETO, MATERIAIS, OPCOES;

        /** Chave da aba: o nome em minúsculas. */
        public String key() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Corral limit deltas per button: -1, +1, -5, +5. */
    private static final int[] CORRAL_STEPS = {-1, 1, -5, 5};

    public static final int WIDTH = 286, HEIGHT = 204;
    // Tab grid: 9 columns x 3 rows. Slots sit one pixel inside these frame positions.
    public static final int GRID_X = 105, GRID_Y = 34;
    // Top of the player inventory.
    public static final int INV_Y = 118;
    public static final int TAB_GRID_Y = 44;
    public static final int TAB_LABEL_Y = 34;    // o rótulo da aba, acima da grade
    public static final int SLOT_PITCH = 18;
    // Texture region of the chest grid background.
    public static final int GRID_TEX_U = 310, GRID_TEX_V = 192, GRID_TEX_W = 162, GRID_TEX_H = 54;

    /** Crafter schematic slots (input and recorded output). */
    public static final int SCHEMATIC_IN_X = 215, SCHEMATIC_IN_Y = 35,
        SCHEMATIC_OUT_X = 247, SCHEMATIC_OUT_Y = 36;
    public static final int RESULT_X = 182, RESULT_Y = 52;
    /** Row of maintenance slots below the tabs. */
    public static final int UNDER_X = 23, UNDER_Y = 165, UNDER_COUNT = 4;
    /** Index of the tool slot in the maintenance row. */
    public static final int TOOL_INDEX = 1;
    /** Builder gunpowder slot. */
    public static final int GUNPOWDER_X = 23, GUNPOWDER_Y = 38;
    /** Index of the accessory slot in the maintenance row. */
    public static final int ACCESSORY_INDEX = 2;
    /** Builder project slots: schematic and list, each with input and output. */
    public static final int B_SCHEM_IN_X = 105, B_SCHEM_IN_Y = 54;
    public static final int B_SCHEM_OUT_X = 255, B_SCHEM_OUT_Y = 54;
    public static final int B_LIST_IN_X = 219, B_LIST_IN_Y = 32;
    public static final int B_LIST_OUT_X = 255, B_LIST_OUT_Y = 32;

    /** Scroll row of the builder material grid, set by the scroll buttons. */
    public int materialScroll;
    /** Aba ativa: decide quais slots estão visíveis. */
    public Tab tab = Tab.BAU;
    /** Abas que este golem TEM, na ordem em que aparecem. Preenchido no addSlots. */
    public List<Tab> tabs;
    /** Number of the menu's own slots; the player inventory follows them. */
    public int chestSlots;
    public final ContainerData data;
    /** Delivery directory: sent by the server in the opening buffer and read back on the client. */
    public List<DeliveryDirectory.Entry> directory;

    public GolemChestMenu(MenuType<?> menuType, int windowId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        super(menuType, windowId, inventory, extraData);
        // The tabs and directory fields have no initializers, so any value they already hold when
        // super returns is kept. These null checks only fill in what nothing set. Adding
        // initializers would overwrite those values after the super call.
        if (tabs == null) tabs = new ArrayList<>();
        if (directory == null) directory = List.of();
        // The client holds four synced values. The server's GolemChestStatus.Data must expose the
        // same count, because data slots are matched by index.
        data = addDataSlotsOf(new SimpleContainerData(4));
    }

    public GolemChestMenu(MenuType<?> menuType, int windowId, Inventory inventory, AndesiteGolemChestBlockEntity be) {
        super(menuType, windowId, inventory, be);
        if (tabs == null) tabs = new ArrayList<>();
        directory = directoryFor(be);
        data = addDataSlotsOf(new GolemChestStatus.Data(be));
    }

    public static List<DeliveryDirectory.Entry> directoryFor(AndesiteGolemChestBlockEntity be) {
        // Only a delivery golem on a server level gets a listing. Every other case returns an
        // empty list.
        if (!"delivery".equals(be.kindId()) || !(be.getLevel() instanceof ServerLevel server)) return List.of();
        return DeliveryDirectory.listing(server.getServer());
    }

    private ContainerData addDataSlotsOf(ContainerData data) {
        addDataSlots(data);
        return data;
    }

    /** True for the redstone golem (its chest has the distribution tab). */
    public boolean isRedstone() { return contentHolder instanceof RedstoneGolemChestBlockEntity; }
    /** True when the chest's golem crafts (recipe and construction tabs). */
    public boolean isCrafter() { return contentHolder != null && contentHolder.isCrafter(); }
    /** Family of the golem kind: warriors, builders or workers. */
    public String family() {
        String kind = contentHolder == null ? "" : contentHolder.kindId();
        return switch (kind) {
            case "netherite", "obsidian", "brass_archer", "nautilus_abyssal", "ice_warrior" -> "warriors";
            case "andesite", "builder" -> "builders";
            default -> "workers";
        };
    }

    /**
     * Opens the golem chest menu for a server player the lock lets in; the block position and
     * the delivery directory ride the opening buffer.
     */
    public static void open(Player player, AndesiteGolemChestBlockEntity be, Component title) {
        if (!(player instanceof ServerPlayer sp)) return;
        if (!GolemChestLock.checkOpen(be, player)) return;
        // The listing is built once on the server, before the menu opens, and written into the
        // opening buffer.
        List<DeliveryDirectory.Entry> book = directoryFor(be);
        sp.openMenu(new SimpleMenuProvider(
            (id, inv, p) -> new GolemChestMenu(AllMenuTypes.GOLEM_CHEST.get(), id, inv, be), title),
            buf -> {
                buf.writeBlockPos(be.getBlockPos());
                DeliveryDirectory.write(buf, book);
            });
    }

    // Client side: reads the chest position and, when present, the delivery directory.
    @Nullable
    @Override
    protected AndesiteGolemChestBlockEntity createOnClient(RegistryFriendlyByteBuf extraData) {
        BlockPos pos = extraData.readBlockPos();
        // The position is read before the directory, matching the order in which open writes them.
        // The directory is read only if bytes remain.
        directory = extraData.isReadable() ? DeliveryDirectory.read(extraData) : List.of();
        // This is null when the client has no golem chest at that position. In that case addSlots
        // adds nothing and stillValid returns false.
        return ClientAccess.level().getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity chest ? chest : null;
    }

    @Override
    protected void initAndReadInventory(AndesiteGolemChestBlockEntity contentHolder) {
    }

    /** Adds a 3x9 grid of slots for one tab. */
    private void grid(Container source, Tab tab, SlotFactory factory) {
        // Indices run from 0 to 26, so each source needs at least 27 slots. The one-pixel offset
        // puts each slot inside the frame drawn at GRID_X / TAB_GRID_Y.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(factory.create(source, row * 9 + col, GRID_X + 1 + col * SLOT_PITCH,
                    TAB_GRID_Y + 1 + row * SLOT_PITCH, tab));
    }

    private interface SlotFactory {
        Slot create(Container source, int index, int x, int y, Tab tab);
    }

    @Override
    protected void addSlots() {
        // Without the block entity there is nothing to build from.
        if (contentHolder == null) return;
        var be = contentHolder;
        // Abas que ESTE golem tem, na ordem em que aparecem.
        tabs = new ArrayList<>();
        // This is the display order of the tabs, independent of the enum order. CORRAIS appears
        // only for a rancher with at least one counted corral.
        tabs.add(Tab.BAU); tabs.add(Tab.GOLEM);
        if ("delivery".equals(be.kindId())) tabs.add(Tab.PACOTES);
        if (isRedstone()) tabs.add(Tab.ENVIO);
        if (be.isCrafter()) { tabs.add(Tab.RECEITA); tabs.add(Tab.CONSTRUCAO); }
        if ("rancher".equals(be.kindId()) && be.corralBook().countedCount() > 0) tabs.add(Tab.CORRAIS);
        if ("farmer".equals(be.kindId())) tabs.add(Tab.SETORES);
        if ("delivery".equals(be.kindId())) tabs.add(Tab.ENDERECOS);
        tabs.add(Tab.STATUS);
        boolean builder = be.isBuilder();
        if (builder) { tabs.add(Tab.PROJETO); tabs.add(Tab.MATERIAIS); tabs.add(Tab.OPCOES); }

        // --- our own slots: index 0..chestSlots-1 ---
        grid(be.getContainer(), Tab.BAU, TabSlot::new);

        // the golem's personal inventory
        grid(be.getPersonal(), Tab.GOLEM, PersonalSlot::new);

        // packages waiting for delivery
        if ("delivery".equals(be.kindId()))
            grid(DeliveryPackages.packages(be), Tab.PACOTES, PackageSlot::new);

        // redstone distribution list
        if (be instanceof RedstoneGolemChestBlockEntity redstone)
            grid(redstone.getDistribution(), Tab.ENVIO, DistributionSlot::new);

        if (be.isCrafter()) {
            grid(be.getConstruction(), Tab.CONSTRUCAO, TabSlot::new);
            // recipe grid and result
            for (int row = 0; row < 3; row++)
                for (int col = 0; col < 3; col++)
                    addSlot(new GhostSlot(be.getRecipe(), row * 3 + col,
                        GRID_X + 1 + col * SLOT_PITCH, GRID_Y + 1 + row * SLOT_PITCH));
            addSlot(new ResultSlot(be.getRecipeResult(), 0, RESULT_X + 1, RESULT_Y + 1));
            // schematic input and recorded output
            addSlot(new SchematicSlot(be.getSchematics(), 0, SCHEMATIC_IN_X + 1, SCHEMATIC_IN_Y + 1));
            addSlot(new SchematicSlot(be.getSchematics(), 1, SCHEMATIC_OUT_X + 1, SCHEMATIC_OUT_Y + 1));
        }

        // farmer: four sector cards
        if ("farmer".equals(be.kindId()))
            for (int i = 0; i < 4; i++)
                addSlot(new SectorSlot(be.getSectors(), i, GRID_X + 1 + i * SLOT_PITCH, TAB_GRID_Y + 1));

        // builder: schematic and list slots, then the paged material grid
        if (builder) {
            BuilderProject builderProject = be.builder();
            addSlot(new BuilderSlot(builderProject.schematic, 0, B_SCHEM_IN_X + 1, B_SCHEM_IN_Y + 1, BuilderSlot.SCHEMATIC_IN));
            addSlot(new BuilderSlot(builderProject.schematic, 1, B_SCHEM_OUT_X + 1, B_SCHEM_OUT_Y + 1, BuilderSlot.OUTPUT));
            addSlot(new BuilderSlot(builderProject.clipboard, 0, B_LIST_IN_X + 1, B_LIST_IN_Y + 1, BuilderSlot.LIST_IN));
            addSlot(new BuilderSlot(builderProject.clipboard, 1, B_LIST_OUT_X + 1, B_LIST_OUT_Y + 1, BuilderSlot.OUTPUT));
            for (int row = 0; row < 3; row++)
                for (int col = 0; col < 9; col++)
                    addSlot(new MaterialSlot(builderProject.materials, row * 9 + col, GRID_X + 1 + col * SLOT_PITCH,
                        TAB_GRID_Y + 1 + row * SLOT_PITCH));
        }

        // maintenance row: builder tools, or the tool slot, the accessory slot and locked placeholders
        SimpleContainer future = new SimpleContainer(4);
        for (int i = 0; i < 4; i++) {
            int sx = UNDER_X + 1 + i * SLOT_PITCH, sy = UNDER_Y + 1;
            if (builder) addSlot(new BuilderToolSlot(be.builder().tools, i, sx, sy));
            else if (i == TOOL_INDEX) addSlot(new ToolSlot(be.getTool(), 0, sx, sy));
            else if (i == ACCESSORY_INDEX && GolemMaintenance.hasAccessorySlot(be.kindId()))
                addSlot(new AccessorySlot(be.getAccessory(), 0, sx, sy));
            else addSlot(new LockedSlot(future, i, sx, sy));
        }
        if (builder) addSlot(new GunpowderSlot(be.builder().gunpowder, 0, GUNPOWDER_X + 1, GUNPOWDER_Y + 1));
        // Everything added before this line counts as the menu's own slots, and the player slots
        // occupy chestSlots up to the end. quickMoveStack and targetRange search only below
        // chestSlots. Slot ids shift with the golem kind, so none may be hard-coded.
        chestSlots = slots.size();
        addPlayerSlots(106, INV_Y + 1);

        // This runs after every slot exists, so the result is shown as soon as the menu opens.
        if (be.isCrafter()) be.updateRecipeResult(); // initial display of the recipe result
    }

    @Override
    protected void saveData(AndesiteGolemChestBlockEntity contentHolder) {
    }

    @Override
    public boolean stillValid(Player player) {
        // The lock is rechecked along with distance, so a player the lock no longer admits loses
        // the menu the next time this is evaluated.
        return contentHolder != null && Container.stillValidBlockEntity(contentHolder, player)
            && GolemChestLock.canOpen(contentHolder.isLocked(), contentHolder.getOwner(), player.getUUID());
    }

    /**
     * Menu buttons. Tab and scroll buttons apply on both sides; everything else is handled on the server.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (contentHolder == null) return false;
        // clique numa aba: só abas que este golem tem
        if (id >= Tab.BAU.ordinal() && id <= Tab.OPCOES.ordinal()) {
            Tab wanted = Tab.values()[id];
            // Tab ids are the enum ordinals 0..12. A tab this golem does not have is refused on
            // either side.
            if (!tabs.contains(wanted)) return false;
            tab = wanted;
            return true;
        }
        if (id >= BUTTON_SCROLL && id <= BUTTON_SCROLL + 9) {
            // The ten scroll ids set rows 0..9. The row is accepted only for builders.
            if (!contentHolder.isBuilder()) return false; // a grade so' rola no builder
            materialScroll = id - BUTTON_SCROLL;
            return true;
        }
        // Tab and scroll changes above run on both sides so the client view matches the server.
        // Every action below runs only on the server, and the client simply returns true.
        if (player.level().isClientSide()) return true; // from here the logic is server-side
        if (id >= BUTTON_PLAY && id <= BUTTON_REPLACE_BE) {
            if (!contentHolder.isBuilder()) return false;
            BuilderProject project = contentHolder.builder();
            switch (id) {
                case BUTTON_PLAY -> project.play();
                case BUTTON_PAUSE -> project.pause();
                case BUTTON_STOP -> project.stop();
                case BUTTON_SKIP_MISSING -> project.toggleSkipMissing();
                case BUTTON_REPLACE_BE -> project.toggleReplaceBlockEntities();
                // Inside 50..58, only ids 53..56 reach this branch, giving replace modes 0..3.
                default -> project.setReplaceMode(id - BUTTON_REPLACE_MODE); // 53..56
            }
            return true;
        }
        switch (id) {
            case BUTTON_LOCK -> GolemChestLock.toggle(contentHolder, player);
            // Record and minimum buttons do nothing for golems that do not craft, but still count
            // as handled.
            case BUTTON_RECORD -> { if (isCrafter()) ItemSchematics.record(contentHolder); }
            // Minimum steps are -1, +1, -16 and +16.
            case BUTTON_MIN_DOWN, BUTTON_MIN_UP,
                 BUTTON_MIN_DOWN_BIG, BUTTON_MIN_UP_BIG -> { if (isCrafter()) ItemSchematics.changeMinimum(contentHolder,
                switch (id) { case BUTTON_MIN_DOWN -> -1; case BUTTON_MIN_UP -> 1; case BUTTON_MIN_DOWN_BIG -> -16; default -> 16; }); }
            case BUTTON_MODE -> WarriorGuard.toggle(contentHolder, player);
            default -> {
                // Ids 26..41 are the corral buttons. For example, id 33 gives corral (33-26)/4 = 1
                // and step index 7 % 4 = 3, which is +5. Integer division truncates toward zero,
                // so an id such as 19 gives kind -1. The id >= BUTTON_CORRAL test keeps such ids
                // away from the modulo, which would otherwise produce a negative array index (-7 %
                // 4 = -3).
                int kind = (id - BUTTON_CORRAL) / 4; // four step buttons per corral
                // Corral buttons take effect only while the CORRAIS tab is open.
                if (id >= BUTTON_CORRAL && kind < 4 && tab == Tab.CORRAIS) {
                    contentHolder.changeCorralLimit(kind, CORRAL_STEPS[(id - BUTTON_CORRAL) % 4]);
                } else return false;
            }
        }
        return true;
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        // Ids outside the slot list, such as clicks outside the window, go straight to the default
        // handling.
        if (slotId >= 0 && slotId < slots.size()) {
            Slot slot = slots.get(slotId);
            // craft results are display-only
            if (slot instanceof ResultSlot) return;
            // ghost slots: set a one-item copy of the carried stack, never move items
            if (slot instanceof GhostSlot ghost) {
                // A ghost slot on a hidden tab ignores clicks, so settings on another tab cannot
                // change.
                if (!ghost.isActive()) return;
                ItemStack carried = getCarried();
                // farmer sectors: only items FarmerSectors accepts, anything else does nothing
                if (ghost instanceof SectorSlot) {
                    // An empty hand clears the card, and an item FarmerSectors rejects leaves it
                    // unchanged. Sector cards never refresh the recipe result.
                    if (carried.isEmpty() || FarmerSectors.accepts(carried))
                        ghost.set(carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
                    return;
                }
                // Only a one-item copy is stored; the carried stack is never reduced.
                ghost.set(carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
                contentHolder.updateRecipeResult(); // refresh the result after the recipe changed
                return;
            }
        }
        super.clicked(slotId, button, clickType, player);
    }

    // double-click pick-all skips ghost and result slots
    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return !(slot instanceof GhostSlot) && !(slot instanceof ResultSlot)
            && super.canTakeItemForPickAll(stack, slot);
    }

    // drags never spread into ghost or result slots
    @Override
    public boolean canDragTo(Slot slot) {
        return !(slot instanceof GhostSlot) && !(slot instanceof ResultSlot) && super.canDragTo(slot);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        // Ghost and result slots never shift-click out, and an empty slot moves nothing.
        if (!slot.hasItem() || slot instanceof GhostSlot || slot instanceof ResultSlot) return ItemStack.EMPTY;
        ItemStack source = slot.getItem();
        ItemStack before = source.copy();
        // Tools skip the materials branch below so builderTarget can seat them. Gunpowder goes to
        // the materials only once its own slot holds a full stack, e.g. 64 of 64.
        if (index < chestSlots) {
            // ours -> inventory
            if (!moveItemStackTo(source, chestSlots, slots.size(), true)) return ItemStack.EMPTY;
        } else if (contentHolder.isBuilder() && tab == Tab.MATERIAIS && BuilderProject.toolIndexOf(source) < 0
            // gunpowder only goes to the materials once its own slot is full
            && (!BuilderProject.isGunpowder(source)
                || contentHolder.builder().gunpowder.getItem(0).getCount() >= source.getMaxStackSize())) {
            // inventory -> the builder's material container; the rest stays in the slot
            ItemStack rest = contentHolder.builder().materials.addItem(source.copy());
            // If nothing fit, EMPTY reports that nothing moved. addItem received a copy, so source
            // shrinks only on the next line, to whatever the materials did not take.
            if (rest.getCount() == source.getCount()) return ItemStack.EMPTY;
            source.setCount(rest.getCount());
        } else {
            // inventory -> ours, into the range chosen for the item and the active tab
            int[] range = targetRange(source);
            if (range == null) return ItemStack.EMPTY;
            if (!moveItemStackTo(source, range[0], range[1], false)) return ItemStack.EMPTY;
        }
        // An emptied source is cleared through setByPlayer; a partly moved one only marks the slot
        // changed. The returned stack is the copy taken before the move.
        if (source.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }

    /**
     * Slot range that shift-click should pour this item into, per the active tab.
     * Null = no range receives it.
     */
    @Nullable
    private int[] targetRange(ItemStack source) {
        // builder: tools, gunpowder and project items first
        if (contentHolder.isBuilder()) {
            // Builder destinations take priority over accessory, tool and tab routing. A null
            // result falls through to those.
            int[] builderTarget = builderTarget(source);
            if (builderTarget != null) return builderTarget;
        }
        // the accessory has its fixed slot
        if (contentHolder.acceptsAccessory(source)) {
            // The accessory, and the tool below it, get a one-slot range only while that slot is
            // empty. Otherwise routing continues to the tab grids.
            for (int i = 0; i < chestSlots; i++)
                if (slots.get(i) instanceof AccessorySlot && !slots.get(i).hasItem()) return new int[]{i, i + 1};
        }
        // so does the tool
        if (contentHolder.acceptsSlot2(source)) {
            for (int i = 0; i < chestSlots; i++)
                if (slots.get(i) instanceof ToolSlot && !slots.get(i).hasItem()) return new int[]{i, i + 1};
        }
        Tab target = tab;
        // on the recipe tab a blank item schematic goes to the schematic input slot
        if (tab == Tab.RECEITA && AllItems.ITEM_SCHEMATIC.isIn(source)) {
            // Only the input schematic slot (container slot 0) is targeted, never the recorded
            // output.
            for (int i = 0; i < chestSlots; i++)
                if (slots.get(i) instanceof SchematicSlot s && s.getContainerSlot() == 0) return new int[]{i, i + 1};
        }
        // tabs without a storage grid send items to the chest
        if (tab == Tab.RECEITA || tab == Tab.STATUS || tab == Tab.CORRAIS
            || tab == Tab.SETORES || tab == Tab.ENDERECOS)
            target = Tab.BAU;
        // delivery golem: items to deliver go to the packages, the rest to the chest
        if ("delivery".equals(contentHolder.kindId()))
            target = DeliveryPackages.toDeliver(source) ? Tab.PACOTES
                : target == Tab.PACOTES ? Tab.BAU : target;
        // For a delivery golem, items to deliver now target PACOTES from any tab, and other items
        // shifted on the PACOTES tab target BAU. The result is null when no tab slot carries the
        // target.
        int start = -1, end = -1;
        for (int i = 0; i < chestSlots; i++) {
            // start and end are the first and last slots of the target tab, for example {0, 27}
            // for BAU. Each tab's TabSlots must therefore stay contiguous in addSlots, or slots of
            // another tab would fall inside the range.
            if (slots.get(i) instanceof TabSlot ts && ts.tab == target) {
                if (start < 0) start = i;
                end = i + 1;
            }
        }
        return start < 0 ? null : new int[]{start, end};
    }

    /** Builder destinations for shift-click, or null to fall back to the normal routing. */
    @Nullable
    private int[] builderTarget(ItemStack source) {
        int tool = BuilderProject.toolIndexOf(source);
        // A tool goes only to the empty tool slot whose index matches it. If that slot is
        // occupied, routing continues.
        if (tool >= 0) // ferramenta sobe pro seu slot vazio
            for (int i = 0; i < chestSlots; i++)
                if (slots.get(i) instanceof BuilderToolSlot s && s.getContainerSlot() == tool && !s.hasItem()) return new int[]{i, i + 1};
        if (BuilderProject.isGunpowder(source)) // pólvora sobe pro slot próprio com espaço
            for (int i = 0; i < chestSlots; i++)
                if (slots.get(i) instanceof GunpowderSlot s && s.getItem().getCount() < s.getMaxStackSize(source)) return new int[]{i, i + 1};
        if (tab == Tab.PROJETO) // schematic or list paper to the first project slot that takes it
            for (int i = 0; i < chestSlots; i++)
                if (slots.get(i) instanceof BuilderSlot s && s.mayPlace(source)) return new int[]{i, i + 1};
        // On the builder's own tabs, everything else goes to the chest grid. On other tabs, null
        // leaves routing to targetRange.
        if (tab == Tab.PROJETO || tab == Tab.OPCOES || tab == Tab.MATERIAIS) { // the rest goes to the chest
            for (int i = 0; i < chestSlots; i++) {
                if (slots.get(i) instanceof TabSlot ts && ts.tab == Tab.BAU) {
                    int end = i;
                    while (end < chestSlots && slots.get(end) instanceof TabSlot t && t.tab == Tab.BAU) end++;
                    return new int[]{i, end};
                }
            }
        }
        return null;
    }

    /** Builder project slot: schematic input, list input or output, shown on the PROJETO tab. */
    public class BuilderSlot extends Slot {
        public static final int SCHEMATIC_IN = 0, LIST_IN = 1, OUTPUT = 2;
        public final int role;

        public BuilderSlot(Container container, int index, int x, int y, int role) {
            super(container, index, x, y);
            this.role = role;
        }

        @Override
        public boolean isActive() { return tab == Tab.PROJETO; }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return switch (role) {
                case SCHEMATIC_IN -> BuilderProject.isSchematic(stack);
                case LIST_IN -> BuilderProject.isListPaper(stack);
                default -> false;
            };
        }

        @Override
        public int getMaxStackSize() { return role == SCHEMATIC_IN ? 1 : super.getMaxStackSize(); }
    }

    /** Builder material cell, paged by materialScroll rows over the materials container. */
    public class MaterialSlot extends Slot {
        /**
         * The inherited slot index stays at cell. getItem, set, remove and getContainerSlot use
         * the scrolled index instead. At scroll 9, cell 26 maps to 9*9+26 = 107, which is the
         * clamp's upper bound.
         */
        private final int cell;

        public MaterialSlot(Container materials, int cell, int x, int y) {
            super(materials, cell, x, y);
            this.cell = cell;
        }

        // container index of this cell at the current scroll, clamped to 107
        private int index() { return Math.min(materialScroll * 9 + cell, 107); }

        @Override
        public boolean isActive() { return tab == Tab.MATERIAIS; }

        @Override
        public int getContainerSlot() { return index(); }

        @Override
        public ItemStack getItem() { return container.getItem(index()); }

        @Override
        public void set(ItemStack stack) {
            container.setItem(index(), stack);
            setChanged();
        }

        @Override
        public ItemStack remove(int amount) { return container.removeItem(index(), amount); }
    }

    /** Builder tool slot: one tool, accepted per slot index. */
    public class BuilderToolSlot extends Slot {
        public BuilderToolSlot(Container tools, int index, int x, int y) { super(tools, index, x, y); }

        @Override
        public boolean mayPlace(ItemStack stack) { return BuilderProject.toolAccepts(getContainerSlot(), stack); }

        @Override
        public int getMaxStackSize() { return 1; }

        @Override
        public int getMaxStackSize(ItemStack stack) { return 1; }
    }

    /** Builder gunpowder slot. */
    public class GunpowderSlot extends Slot {
        public GunpowderSlot(Container gunpowder, int index, int x, int y) { super(gunpowder, index, x, y); }

        @Override
        public boolean mayPlace(ItemStack stack) { return BuilderProject.isGunpowder(stack); }
    }

    /** Slot of a tab grid: active only while its tab is shown. */
    public class TabSlot extends Slot {
        public final Tab tab;

        public TabSlot(Container chest, int index, int x, int y, Tab tab) {
            super(chest, index, x, y);
            this.tab = tab;
        }

        @Override
        public boolean isActive() { return GolemChestMenu.this.tab == tab; }
    }

    /** A delivery package slot: only stacks headed for delivery fit. */
    public class PackageSlot extends TabSlot {
        public PackageSlot(Container packages, int index, int x, int y, Tab tab) {
            super(packages, index, x, y, tab);
        }

        @Override
        public boolean mayPlace(ItemStack stack) { return DeliveryPackages.toDeliver(stack); }
    }

    /** The golem's personal slot: only what the golem uses itself. */
    public class PersonalSlot extends TabSlot {
        public PersonalSlot(Container container, int index, int x, int y, Tab tab) {
            super(container, index, x, y, tab);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return contentHolder.usesPersonally(stack);
        }
    }

    /** The golem's tool slot: only what its kind accepts, capped per kind. */
    public class ToolSlot extends Slot {
        public ToolSlot(Container tool, int index, int x, int y) {
            super(tool, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return contentHolder.acceptsSlot2(stack);
        }

        @Override
        public int getMaxStackSize() {
            return GolemMaintenance.slot2MaxStack(contentHolder.kindId());
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            // The limit is the smaller of the kind's cap and the item's own limit. For example, a
            // cap of 16 with an item that stacks to 64 gives 16.
            return Math.min(getMaxStackSize(), stack.getMaxStackSize());
        }

        public GolemMaintenance.Slot2 role() {
            return GolemMaintenance.slot2(contentHolder.kindId());
        }

        public boolean closed() {
            return GolemMaintenance.slot2Closed(contentHolder.kindId());
        }
    }

    /** The golem's accessory slot: one single piece. */
    public class AccessorySlot extends Slot {
        public AccessorySlot(Container accessory, int index, int x, int y) {
            super(accessory, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return contentHolder.acceptsAccessory(stack);
        }
        @Override
        public int getMaxStackSize() {
            return 1;
        }
        @Override
        public int getMaxStackSize(ItemStack stack) {
            return 1;
        }
    }


    /** Locked slot: nobody puts anything in it, nobody takes anything off it. */
    public class LockedSlot extends Slot {
        public LockedSlot(Container filler, int index, int x, int y) {
            super(filler, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        /** Which feature this locked slot stands for. */
        public String feature() {
            return getContainerSlot() == 0 ? "link_circuit" : "tech_specs";
        }
    }

    /** A redstone golem's distribution slot: only distributable items. */
    public class DistributionSlot extends TabSlot {
        public DistributionSlot(Container distribution, int index, int x, int y, Tab tab) {
            super(distribution, index, x, y, tab);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return RedstoneGolemChestBlockEntity.distributable(stack);
        }
    }

    /** A ghost slot: holds a copy of an item as a setting, it does not store anything. */
    public class GhostSlot extends Slot {
        public GhostSlot(Container recipe, int index, int x, int y) {
            super(recipe, index, x, y);
        }

        @Override
        public boolean isActive() { return tab == Tab.RECEITA; }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }

    /** Farmer sector card: active only on its tab. */
    public class SectorSlot extends GhostSlot {
        public SectorSlot(Container sectors, int index, int x, int y) {
            super(sectors, index, x, y);
        }

        @Override
        public boolean isActive() { return tab == Tab.SETORES; }
    }

    /** Craft result slot: shows what the recipe yields, it is not filled by hand. */
    public class ResultSlot extends GhostSlot {
        public ResultSlot(Container recipe, int index, int x, int y) {
            super(recipe, index, x, y);
        }
        // mayPickup stays false (inherited): taking the result does not craft anything.
    }

    /** Schematic slot on the recipe tab. */
    public class SchematicSlot extends Slot {
        public SchematicSlot(Container schematics, int index, int x, int y) {
            super(schematics, index, x, y);
        }

        @Override
        public boolean isActive() { return tab == Tab.RECEITA; }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // slot 0: blank item schematic; slot 1: recorded item schematic
            return getContainerSlot() == 0
                ? AllItems.ITEM_SCHEMATIC.isIn(stack)
                : AllItems.RECORDED_ITEM_SCHEMATIC.isIn(stack);
        }
    }

}
