/*
 * Draws and drives the golem chest's screen: a themed panel with a row of tabs, a page for the
 * open tab, equipment slot backdrops and a live golem preview. Each frame runs extractBackground,
 * then extractLabels, then extractTooltip. The background pass records the tab rectangles that
 * mouseClicked hit-tests, and both earlier passes record cut-short text in the clipped list that
 * the tooltip pass reads. Every action the player takes goes through press, which sends a numbered
 * menu button: tab ordinals, 20 for the lock, 42 for the mode, 21 to 25 for the recipe, 26 and up
 * for corrals, 50 to 58 for builder buttons and 60 to 69 for the materials scroll. The builder
 * buttons and the directory search box are built in init and refreshed each tick in containerTick.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.deliveryGolem.DeliveryDirectory;
import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.foundation.gui.AllIcons;
import mod.workling.foundation.gui.widget.IconButton;
import mod.workling.foundation.utility.WorklingLang;

import net.createmod.catnip.api.client.gui.element.ScreenElement;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;
import org.joml.Vector2i;

/**
 * The golem chest's screen: one texture and palette per golem family,
 * a tab strip across the top and a golem preview on the left.
 */
public class GolemChestScreen extends AbstractContainerScreen<GolemChestMenu> {

	/**
	 * Size of every theme texture, passed to each blit so texture coordinates are read in pixels.
	 */
	private static final int TEX_W = 512;
	private static final int TEX_H = 256;
	/**
	 * One strip of eight-pixel-wide faces, indexed by the position of the chest's kind id in
	 * FACE_ORDER.
	 */
	private static final Identifier FACES = Workling.asResource("textures/gui/golem_chest/faces.png");
	/**
	 * The list position is the face's column: index i is drawn from u = i * 8, so fourteen kinds
	 * use 112 of the strip's 128 pixels. A kind not listed gets index -1 and draws no face.
	 */
	private static final List<String> FACE_ORDER = List.of(
		"andesite", "farmer", "lumberjack", "miner", "builder",
		"nautilus_abyssal", "rancher", "netherite", "obsidian", "redstone",
		"brass_archer", "ice_worker", "ice_warrior", "delivery");

	// The golem preview's frame and the line its feet stand on.
	private static final int PV_X0 = 20;
	private static final int PV_Y0 = 35;
	private static final int PV_X1 = 98;
	private static final int PV_Y1 = 193;
	private static final int PV_FEET = 152;

	/**
	 * One family's look. Colours are ARGB, a shadow of 0 makes the text helpers skip the offset
	 * copy, and emblem moves the title right to leave room beside it.
	 */
	private record Theme(Identifier texture, int text, int textShadow,
						 int title, int titleShadow, int tabOn, int tabOff, int tabOnShadow,
						 boolean emblem) {}

	// Per-family text, title and tab colours; a shadow of 0 means none.
	private static final Theme WARRIORS = new Theme(
		Workling.asResource("textures/gui/golem_chest/warriors.png"),
		0xFFF8DE7C, 0xFF120C0E, 0xFFF8DE7C, 0xFF3A0A0C, 0xFFF8DE7C, 0xFF9A8A8E, 0xFF3A0A0C, true);
	private static final Theme WORKERS = new Theme(
		Workling.asResource("textures/gui/golem_chest/workers.png"),
		0xFFEDD8BB, 0xFF3E2812, 0xFF4A2D31, 0, 0xFF4A2D31, 0xFF603D39, 0, false);
	private static final Theme BUILDERS = new Theme(
		Workling.asResource("textures/gui/golem_chest/builders.png"),
		0xFFF8DE7C, 0xFF2A180C, 0xFF20242C, 0, 0xFF20242C, 0xFF20242C, 0, false);
	/**
	 * Chosen once in the constructor from the menu's family and never changed afterwards.
	 */
	private final Theme theme;
	/**
	 * Hit boxes of the tabs from the last drawTabs call, as {x0, y0, x1, y1, tab ordinal} relative
	 * to the panel's top-left corner. mouseClicked reads them, so a click before the first frame
	 * finds no tabs.
	 */
	private final List<int[]> tabRects = new ArrayList<>();
	/**
	 * A cut-short line's hover area in screen coordinates, together with the whole text to show as
	 * a tooltip.
	 */
	private record Clipped(int x, int y, int w, int h, Component full) {}
	/**
	 * Emptied at the start of every background pass and filled by fitted and extractLabels, so it
	 * holds only what was cut in the current frame.
	 */
	private final List<Clipped> clipped = new ArrayList<>();

	/**
	 * The panel is 286 by 204 pixels; every offset in this class is measured from its top-left
	 * corner.
	 */
	public GolemChestScreen(GolemChestMenu menu, Inventory inv, Component title) {
		super(menu, inv, title, 286, 204);
		// The family string picks the theme. Only "warriors" and "builders" are named; any other
		// value, including an unknown one, falls back to the workers theme.
		this.theme = switch (menu.family()) {
			case "warriors" -> WARRIORS;
			case "builders" -> BUILDERS;
			default -> WORKERS;
		};
	}

	/**
	 * May be null, which is why most callers check it first; the page drawers only run on tabs
	 * that assume a chest.
	 */
	private AndesiteGolemChestBlockEntity chest() {
		return menu.contentHolder;
	}

	/**
	 * The shadow copy is drawn first, one pixel right and down, so the main text paints over it.
	 * The String overload below behaves the same way.
	 */
	private void text(GuiGraphicsExtractor graphics, Component component, int x, int y, int color, int shadow) {
		if (shadow != 0) graphics.text(font, component, x + 1, y + 1, shadow, false);
		graphics.text(font, component, x, y, color, false);
	}

	private void text(GuiGraphicsExtractor graphics, String text, int x, int y, int color, int shadow) {
		if (shadow != 0) graphics.text(font, text, x + 1, y + 1, shadow, false);
		graphics.text(font, text, x, y, color, false);
	}

	/**
	 * The peaceful/aggressive button exists only for warrior kinds. Its presence also narrows the
	 * title's room in extractLabels and changes what clicks and tooltips look for at x 244.
	 */
	private boolean hasModeButton() {
		return chest() != null && WarriorGuard.isWarriorKind(chest().kindId());
	}

	/**
	 * Takes panel-relative coordinates and adds leftPos/topPos, drawing from the current theme's
	 * texture.
	 */
	private void blit(GuiGraphicsExtractor g, int x, int y, int u, int v, int w, int h) {
		g.blit(RenderPipelines.GUI_TEXTURED, theme.texture, leftPos + x, topPos + y, u, v, w, h, TEX_W, TEX_H);
	}

	/**
	 * A shorthand for translating a key with arguments straight into a Component.
	 */
	private static Component tr(String key, Object... args) {
		return WorklingLang.translate(key, args).component();
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
		// Let the superclass draw first; everything below is layered on top of it.
		super.extractBackground(graphics, mouseX, mouseY, partial);
		// Must run before any fitted call in this frame so hit areas from an earlier frame, or
		// another tab, cannot raise tooltips.
		clipped.clear();
		// The tabs are drawn before the panel texture, so where the two overlap the panel paints
		// over them.
		drawTabs(graphics);
		blit(graphics, 0, 0, 0, 0, 286, 204);

		// The kind's face next to the title.
		int face = chest() == null ? -1 : FACE_ORDER.indexOf(chest().kindId());
		// The face is 8 by 6 pixels, taken from row 0 of the 128 by 8 strip at column face * 8.
		if (face >= 0) graphics.blit(RenderPipelines.GUI_TEXTURED, FACES, leftPos + 11, topPos + 16,
			face * 8, 0, 8, 6, 128, 8);

		// The lock button.
		blit(graphics, 262, 12, chest() != null && chest().isLocked() ? 340 : 356,
			isHovering(262, 12, 15, 16, mouseX, mouseY) ? 136 : 120, 15, 16);
		// The peaceful/aggressive mode button, left of the lock.
		if (hasModeButton())
			blit(graphics, 244, 12, chest().isAggressive() ? 412 : 396,
				isHovering(244, 12, 15, 16, mouseX, mouseY) ? 136 : 120, 15, 16);

		// The slot-based tabs share one framed backdrop. Data pages draw their own, and any other
		// tab draws nothing extra here.
		switch (menu.tab) {
			case BAU, GOLEM, ENVIO, CONSTRUCAO, PACOTES -> blit(graphics, 105, 44, 310, 192, 162, 54);
			case RECEITA -> drawRecipe(graphics, mouseX, mouseY);
			case STATUS -> drawStatus(graphics);
			case CORRAIS -> drawCorrals(graphics, mouseX, mouseY);
			case SETORES -> drawSectors(graphics);
			case ENDERECOS -> drawDirectory(graphics);
			case PROJETO -> drawProject(graphics);
			case MATERIAIS -> drawMaterials(graphics);
			default -> {
			}
		}
		// Slot backdrops and the preview come after the page, so they sit above it.
		drawUnderSlots(graphics);
		drawGolem(graphics, mouseX, mouseY);
	}

	/**
	 * The backdrops of the gunpowder and equipment slots. Empty builder
	 * slots show a ghost of the item they take; closed slots get a dark
	 * overlay with a small lock.
	 */
	private void drawUnderSlots(GuiGraphicsExtractor graphics) {
		// Builders get one extra cell for gunpowder. Its ghost icon appears only while that slot
		// is empty.
		if (chest() != null && chest().isBuilder()) {
			int gunX = 23 - 0;
			int gunY = 38 - 0;
			cell(graphics, gunX, gunY);
			if (chest().builder().gunpowder.getItem(0).isEmpty())
				ghostItem(graphics,
					new ItemStack(Items.GUNPOWDER), leftPos + gunX + 1, topPos + gunY + 1);
		}
		// The four equipment cells sit in a row at y 165, 18 pixels apart, starting at x 23.
		for (int i = 0; i < 4; i++) {
			int cx = 23 - 0 + i * 18;
			int cy = 165;
			blit(graphics, cx, cy, 310, 192, 18, 18);
			if (chest() != null && chest().isBuilder()) {
				if (chest().builder().tools.getItem(i).isEmpty())
					ghostItem(graphics, builderToolIcons.get(i).get(),
						leftPos + cx + 1, topPos + cy + 1);
				// Builder cells never get the lock overlay; the ghost tool icon is all they show.
				continue;
			}
			// Slot 1 is locked when the kind closes it, slot 2 unless the
			// kind has an accessory slot.
			if ((i != 1 || chest() != null && GolemMaintenance.slot2Closed(chest().kindId()))
				&& (i != 2 || chest() == null || !GolemMaintenance.hasAccessorySlot(chest().kindId()))) {
				// Traced case by case: cells 0 and 3 are always covered. Cell 1 is covered only
				// when a chest exists and its kind closes slot 2. Cell 2 is covered unless a chest
				// exists whose kind has an accessory slot, so with no chest cell 2 is covered and
				// cell 1 is not.
				graphics.fill(leftPos + cx + 1, topPos + cy + 1, leftPos + cx + 17, topPos + cy + 17, 0xA0101010);
				// The lock icon is drawn at half scale inside its own matrix push, so the scale
				// does not leak into later drawing. A 15 by 16 sprite becomes about 8 by 8, placed
				// 5 pixels into the cell.
				Matrix3x2fStack pose = graphics.pose();
				pose.pushMatrix();
				pose.translate(leftPos + cx + 5, topPos + cy + 5);
				pose.scale(0.5f, 0.5f);
				graphics.blit(RenderPipelines.GUI_TEXTURED, theme.texture, 0, 0, 340, 120, 15, 16, TEX_W, TEX_H);
				pose.popMatrix();
			}
		}
	}

	// Ghost icons for the builder's four tool slots, in slot order.
	private static final List<Supplier<ItemStack>> builderToolIcons = List.of(
		() -> AllItems.ANDESITE_PICKAXE.asStack(),
		() -> AllItems.ANDESITE_AXE.asStack(),
		() -> AllItems.ANDESITE_SHOVEL.asStack(),
		() -> AllBlocks.ANDESITE_SCAFFOLD.asStack());

	/**
	 * Panel-relative layout of the builder's project and options pages. The same rectangles are
	 * reused for hit-testing in extractTooltip and mouseClicked, so moving a drawn element means
	 * changing these values, not the draw call.
	 */
	private static final int B_FUEL_X = 0 + 105;
	private static final int B_FUEL_Y = 0 + 37;
	private static final int B_FUEL_W = 100;
	private static final int B_FUEL_H = 9;
	private static final int B_STATUS_X = 0 + 127;
	private static final int B_STATUS_Y = 0 + 55;
	private static final int B_STATUS_W = 124;
	private static final int B_PROGRESS_Y = 0 + 66;
	private static final int B_ROW_RIGHT = 0 + 273;
	private static final int B_BUTTONS_Y = 0 + 78;
	private static final int B_BUTTONS_X = 0 + 219;
	private static final int B_COUNT_X = 0 + 105;
	private static final int B_COUNT_Y = 0 + 83;
	private static final int B_COUNT_W = 110;
	private static final int B_SCROLL_X = 0 + 270;
	private static final int B_SCROLL_W = 6;
	private static final int B_SCROLL_H = 54;
	private static final int B_OPT_W = 116;
	private static final int B_OPT_X = 0 + 131;
	private static final int B_OPT_Y = 0 + 60;

	/** An item drawn dimmed, as the placeholder of an empty slot. */
	private void ghostItem(GuiGraphicsExtractor g, ItemStack stack, int x, int y) {
		// The translucent fill goes over the item, dimming it so an empty slot cannot be mistaken
		// for a filled one.
		g.fakeItem(stack, x, y);
		g.fill(x, y, x + 16, y + 16, 0xA0302820);
	}

	/** The builder's project and option buttons, rebuilt on every init. */
	private final List<IconButton> projectButtons = new ArrayList<>();
	private final List<IconButton> optionButtons = new ArrayList<>();
	/**
	 * Tooltip lines for each builder button, read by extractTooltip only while that button is
	 * visible.
	 */
	private final Map<IconButton, List<Component>> buttonTips = new HashMap<>();

	private static final int SECTOR_TEXT_Y = 68;
	private static final int SECTOR_LINE_H = 9;

	private static final int DIR_SEARCH_Y = 45;
	private static final int DIR_LIST_Y = 59;
	private static final int DIR_LINE_H = 9;
	private static final int DIR_LINES = 5;
	@Nullable private EditBox search;
	/**
	 * The first visible directory row. It may briefly leave its range, for example after
	 * scrolling, and is clamped by drawDirectory and directoryRowAt before use.
	 */
	private int dirScroll;

	/** One corral per row: a [-] value [+] spinner followed by the corral's maximum. */
	private static final int CORRAL_ROW_Y = 45;
	private static final int CORRAL_ROW_H = 14;
	/**
	 * The left x of every corral spinner. Drawing and click testing both use it, so they stay
	 * aligned.
	 */
	private static final int CORRAL_STEP_X = 105 + 0;

	static final int METER_BAR_MIN_W = 34;

	/**
	 * An 18 by 18 slot frame at a panel-relative position.
	 */
	private void cell(GuiGraphicsExtractor g, int x, int y) {
		blit(g, 0 + x, y, 310, 192, 18, 18);
	}

	/** The builder's project page: impulses, book progress, project status and the placed count. */
	private void drawProject(GuiGraphicsExtractor g) {
		// Called only on the builder project page, so chest() and builder() are assumed non-null
		// here.
		BuilderProject p = chest().builder();
		Component fuelLabel = tr("golem_chest.builder.impulses");
		text(g, fuelLabel, leftPos + B_FUEL_X, topPos + B_FUEL_Y, theme.text, theme.textShadow);
		// The bar starts 4 pixels after the label and takes the rest of the 100-pixel fuel area,
		// but never less than 30 pixels. With a 60-pixel label it is 36 wide.
		int fuelBarX = B_FUEL_X + font.width(fuelLabel) + 4;
		int fuelBarW = Math.max(30, B_FUEL_W - font.width(fuelLabel) - 4);
		// The bar shows impulses as a share of one gunpowder's worth of shots, capped at full.
		// Guarding the divisor with max(1, …) keeps a zero value from dividing by zero; with 4
		// shots per gunpowder and 2 impulses the bar is 50%.
		int shotsPerGunpowder = Math.max(1, BuilderProject.shotsPerGunpowder());
		bar(g, leftPos + fuelBarX, topPos + B_FUEL_Y - 1, fuelBarW, B_FUEL_H,
			Math.round(100f * Math.min(p.impulses, shotsPerGunpowder) / shotsPerGunpowder), 0xFFE0602C);
		// Two cells joined by an arrow that fills with the book progress.
		cell(g, 219 - 0, 32);
		cell(g, 255 - 0, 32);
		int arrowX0 = 239 - 0;
		int arrowX1 = 253 - 0;
		int arrowY = 40;
		g.fill(leftPos + arrowX0, topPos + arrowY, leftPos + arrowX1, topPos + arrowY + 2, 0xFF4A423A);
		// The arrow spans 14 pixels and fills by bookProgress, capped at 1. Progress 0.5 fills 7
		// pixels.
		if (p.bookProgress > 0f)
			g.fill(leftPos + arrowX0, topPos + arrowY, leftPos + arrowX0 + Math.round((arrowX1 - arrowX0) * Math.min(1, p.bookProgress)), topPos + arrowY + 2, 0xFFF8DE7C);
		cell(g, 105, 54);
		cell(g, 255 - 0, 54);
		Component project = tr(p.statusKey());
		// Only the missing-block status appends the name of the item it lacks, and only when that
		// item is known.
		if ("missingBlock".equals(p.statusMsg) && p.missingItem != null)
			project = project.copy().append(" ").append(p.missingItem.getHoverName());
		fitted(g, project, leftPos + B_STATUS_X, topPos + B_STATUS_Y, B_STATUS_W, theme.text, theme.textShadow);
		bar(g, leftPos + B_STATUS_X, topPos + B_PROGRESS_Y, B_STATUS_W, 6, Math.round(p.progress() * 100f), 0xFF8FE08F);
		// The total shown is never smaller than the count placed, so the line never reads like 12
		// of 10.
		String count = tr("golem_chest.builder.count", p.placed, Math.max(p.placed, p.toPlace)).getString();
		fitted(g, Component.literal(count), leftPos + B_COUNT_X, topPos + B_COUNT_Y, B_COUNT_W, theme.text, theme.textShadow);
	}

	private void drawMaterials(GuiGraphicsExtractor g) {
		// The list frame.
		blit(g, 105, 44, 310, 192, 162, 54);
		// The scroll bar to its right.
		int grabX = leftPos + 270;
		int grabY = topPos + 44;
		g.fill(grabX, grabY, grabX + 6, grabY + 54, 0xFF2A2420);
		g.fill(grabX + 1, grabY + 1, grabX + 6 - 1, grabY + 54 - 1, 0xFF4A423A);
		// Three of twelve rows are visible at a time.
		int rows = 3;
		int totalRows = 12;
		if (totalRows > rows) {
			int barH = Math.max(8, 54 * rows / totalRows);
			// The thumb's top moves through the 54-pixel track minus its own height as
			// materialScroll runs from 0 to 9. The thumb is max(8, 54 * 3 / 12) = 13 pixels high,
			// so scroll 9 puts it 41 pixels down.
			int thumbY = grabY + (54 - barH) * menu.materialScroll / (totalRows - rows);
			g.fill(grabX + 1, thumbY, grabX + 6 - 1, thumbY + barH, 0xFFC8B89A);
		}
	}

	/** One builder button that sends the given menu button id when pressed. */
	private IconButton builderButton(int x, int y, ScreenElement icon,
			int menuId, List<Component> tip) {
		// The button is positioned in screen coordinates from leftPos/topPos at build time, which
		// is why it is rebuilt on every init.
		IconButton button = new IconButton(leftPos + x, topPos + y, icon);
		button.withCallback(() -> press(menuId));
		buttonTips.put(button, tip);
		addRenderableWidget(button);
		return button;
	}

	/** The project row (play, pause, stop) and the option row (replace mode and two toggles). */
	private void initBuilderButtons() {
		// Emptied first so a re-init cannot leave duplicate entries; updateBuilderButtons indexes
		// these lists by position.
		projectButtons.clear();
		optionButtons.clear();
		buttonTips.clear();
		// Non-builder chests get no buttons, and the empty projectButtons list then makes
		// updateBuilderButtons do nothing.
		if (chest() == null || !chest().isBuilder()) return;
		projectButtons.add(builderButton(B_BUTTONS_X, B_BUTTONS_Y, AllIcons.I_PLAY, 50,
			List.of(tr("golem_chest.builder.play"))));
		projectButtons.add(builderButton(B_BUTTONS_X + 18, B_BUTTONS_Y, AllIcons.I_PAUSE, 51,
			List.of(tr("golem_chest.builder.pause"))));
		projectButtons.add(builderButton(B_BUTTONS_X + 36, B_BUTTONS_Y, AllIcons.I_STOP, 52,
			List.of(tr("golem_chest.builder.stop"),
				tr("golem_chest.builder.stop.1"))));
		List<AllIcons> modeIcons = List.of(
			AllIcons.I_DONT_REPLACE, AllIcons.I_REPLACE_SOLID,
			AllIcons.I_REPLACE_ANY, AllIcons.I_REPLACE_EMPTY);
		// The four replace modes send ids 53 to 56 and use the tooltip keys mode.0 to mode.3. Mode
		// i is the button at optionButtons index i.
		for (int i = 0; i < 4; i++)
			optionButtons.add(builderButton(B_OPT_X + i * 18, B_OPT_Y, modeIcons.get(i),
				53 + i, List.of(tr("golem_chest.builder.option.mode." + i),
					tr("golem_chest.builder.option.mode." + i + ".hint"))));
		// The two toggles become optionButtons entries 4 and 5, sending ids 57 and 58, after the
		// four mode buttons.
		optionButtons.add(builderButton(211 - 0, B_OPT_Y, AllIcons.I_SKIP_MISSING, 57,
			List.of(tr("golem_chest.builder.option.skip_missing"),
				tr("golem_chest.builder.option.skip_missing.hint"))));
		optionButtons.add(builderButton(229 - 0, B_OPT_Y, AllIcons.I_SKIP_BLOCK_ENTITIES, 58,
			List.of(tr("golem_chest.builder.option.block_entities"),
				tr("golem_chest.builder.option.block_entities.hint"))));
		// Sets visibility and highlights right away, so nothing shows in the wrong state until the
		// first tick.
		updateBuilderButtons();
	}

	/**
	 * Runs on every tick, so the highlights follow the project state as it is synced.
	 */
	private void updateBuilderButtons() {
		// An empty projectButtons list means initBuilderButtons produced nothing, so the fixed
		// indexes below would fail.
		if (chest() == null || !chest().isBuilder() || projectButtons.isEmpty()) return;
		BuilderProject p = chest().builder();
		// The project row shows on the Projeto tab, the option row on Opcoes.
		for (var b : projectButtons)
			b.visible = (menu).tab == GolemChestMenu.Tab.PROJETO;
		for (var b : optionButtons)
			b.visible = (menu).tab == GolemChestMenu.Tab.OPCOES;
		// Exactly one project button is green, the one matching the current state, and the
		// positions follow the play, pause, stop order of initBuilderButtons.
		projectButtons.get(0).green = p.state == BuilderProject.State.RUNNING;
		projectButtons.get(1).green = p.state == BuilderProject.State.PAUSED;
		projectButtons.get(2).green = p.state == BuilderProject.State.STOPPED;
		// Exactly one mode button is green, the one whose index equals replaceMode.
		for (int i = 0; i < 4; i++) optionButtons.get(i).green = p.replaceMode == i;
		optionButtons.get(4).green = p.skipMissing;
		optionButtons.get(5).green = p.replaceBlockEntities;
	}

	/** Asks the menu to scroll the materials list to the given row. */
	private void scrollMaterials(int row) {
		// Rows 0 to 9 are valid: twelve rows minus the three that are visible.
		row = Math.clamp(row, 0, 9);
		// No button is sent when the row would not change, which also silences the click sound at
		// either end of the list.
		if (row == (menu).materialScroll) return;
		press(60 + row);
	}

	/**
	 * Tabs are laid out left to right from x 12 in the menu's tab order, each as wide as its
	 * translated label plus 7, so they reflow with the language.
	 */
	private void drawTabs(GuiGraphicsExtractor g) {
		tabRects.clear();
		int x = 12;
		for (GolemChestMenu.Tab t : (menu).tabs) {
			Component label = tr("golem_chest.tab." + t.key());
			// The 7 extra pixels give a 4-pixel left inset for the label and room for the separate
			// one-pixel right edge.
			int w = font.width(label) + 7;
			boolean on = t == (menu).tab;
			int v = on ? 76 : 90;
			// The tab body, then its one-pixel right edge.
			blit(g, x, 0, 290, v, w - 1, 13);
			blit(g, x + w - 1, 0, 389, v, 1, 13);
			text(g, label, leftPos + x + 4, topPos + (on ? 0 : 2) + 3,
				on ? theme.tabOn : theme.tabOff, on ? theme.tabOnShadow : 0);
			// The fifth value is the tab's ordinal, which mouseClicked sends unchanged as the
			// button id.
			tabRects.add(new int[]{x, 0, x + w, 13, t.ordinal()});
			// One pixel of gap separates neighbouring tabs.
			x += w + 1;
		}
	}

	/**
	 * Recording needs a schematic item in slot 0, an empty slot 1 and a non-empty recipe result.
	 * This assumes a chest and is only reached on the recipe tab.
	 */
	private boolean canRecord() {
		SimpleContainer s = chest().getSchematics();
		return AllItems.ITEM_SCHEMATIC.isIn(s.getItem(0))
			&& s.getItem(1).isEmpty()
			&& !chest().getRecipeResult().getItem(0).isEmpty();
	}

	/**
	 * Draws the recipe page: the record button, then the minimum spinner held in data slot 3.
	 */
	private void drawRecipe(GuiGraphicsExtractor g, int mouseX, int mouseY) {
		blit(g, 101, 30, 290, 0, 174, 72);
		boolean recording = canRecord();
		boolean hover = isHovering(0 + 215, 0 + 61, 52, 14, mouseX, mouseY);
		// Three variants of the record button's sprite: normal, hovered, and a greyed one used
		// whenever recording is not possible, even under the pointer.
		blit(g, 215, 61, 290 + (recording ? (hover ? 54 : 0) : 108), 104, 52, 14);
		Component recordLabel = tr("golem_chest.recipe.record");
		text(g, recordLabel, leftPos + 215 + (52 - font.width(recordLabel)) / 2,
			topPos + 61 + 3, recording ? 0xFFFFFFFF : 0xFFA0A0A0, 0xFF3F3F3F);
		boolean hoverDown = isHovering(0 + 215, 0 + 79, 11, 12, mouseX, mouseY);
		boolean hoverUp = isHovering(0 + 256, 0 + 79, 11, 12, mouseX, mouseY);
		blit(g, 215, 79, 290 + (hoverDown ? 24 : 0), 120, 11, 12);
		blit(g, 256, 79, 302 + (hoverUp ? 24 : 0), 120, 11, 12);
		// The minimum comes from data slot 3. It is cut to 24 pixels, the gap between the arrows,
		// and centred between x 227 and 255.
		String count = String.valueOf(menu.data.get(3));
		// Keep the value between the two arrows.
		count = GolemChestText.fit(count, 24, font::width);
		text(g, count, leftPos + GolemChestText.centredIn(0 + 227, 0 + 255, font.width(count), 2),
			topPos + 79 + 2, theme.text, theme.textShadow);
		Component minimum = tr("golem_chest.recipe.minimum.label");
		text(g, minimum, leftPos + 215 + (52 - font.width(minimum)) / 2,
			topPos + 79 + 14, theme.text, theme.textShadow);
	}

	/** Draws text cut to maxWidth; a cut line is remembered so its tooltip can show the whole text. */
	private void fitted(GuiGraphicsExtractor g, Component full, int x, int y,
		int maxWidth, int color, int shadow) {
		// Compares plain strings. When the text fits, the original Component is drawn so its
		// styling survives; when cut, the plain shortened string is drawn.
		String whole = full.getString();
		String shown = GolemChestText.fit(whole, maxWidth, font::width);
		if (shown.equals(whole))
			text(g, full, x, y, color, shadow);
		else
			text(g, shown, x, y, color, shadow);
		// The hit area starts one pixel above the text and is 10 pixels tall, covering one line of
		// the font.
		if (!shown.equals(whole))
			clipped.add(new Clipped(x, y - 1, maxWidth, 10, full));
	}

	/**
	 * Assumes a chest with a corral book; it is only called on the corral tab.
	 */
	private void drawCorrals(GuiGraphicsExtractor g, int mouseX, int mouseY) {
		RancherCorralBook book = chest().corralBook();
		int x = leftPos + CORRAL_STEP_X;
		int y = topPos + 33;
		fitted(g, tr("golem_chest.corral.keep"), x, y, 142, theme.text, theme.textShadow);
		// Rows are placed by index i, so a null entry leaves an empty gap instead of moving later
		// rows up. That keeps rows aligned with the click handler, which uses the same index.
		for (int i = 0; i < book.countedCount(); i++) {
			RancherCorralBook.Entry entry = book.counted(i);
			if (entry == null) continue;
			// Row i sits at y 45 + 14i; the third row (i = 2) starts at 73.
			int ry = CORRAL_ROW_Y + i * CORRAL_ROW_H;
			// ORing in 0xFF000000 makes the corral's colour fully opaque, whatever alpha colorOf
			// returns.
			int color = 0xFF000000 | RancherCorralBook.colorOf(i);
			// The spinner: down arrow, value, up arrow over 52px.
			boolean leftDown = isHovering(CORRAL_STEP_X, ry, 11, 12, mouseX, mouseY);
			boolean rightUp = isHovering(CORRAL_STEP_X + 52 - 11, ry, 11, 12, mouseX, mouseY);
			blit(g, CORRAL_STEP_X, ry, 290 + (leftDown ? 24 : 0), 120, 11, 12);
			blit(g, CORRAL_STEP_X + 52 - 11, ry, 302 + (rightUp ? 24 : 0), 120, 11, 12);
			String maxText = String.valueOf(entry.limit());
			int valueX = leftPos + CORRAL_STEP_X + (52 - font.width(maxText)) / 2;
			text(g, maxText, valueX, topPos + ry + 2, color, theme.textShadow);
			// The maximum is cut to the space from just after the spinner to x 247, which is 86
			// pixels.
			fitted(g, tr("golem_chest.corral.max_short", entry.max()),
				leftPos + CORRAL_STEP_X + 52 + 4, topPos + ry + 2,
				247 - (CORRAL_STEP_X + 52 + 4), color, theme.textShadow);
		}
	}

	/**
	 * Assumes a chest; it is only called on the sectors tab.
	 */
	private void drawSectors(GuiGraphicsExtractor g) {
		// The four sector slot cells.
		for (int i = 0; i < 4; i++)
			blit(g, 105 + i * 18, 44, 310, 192, 18, 18);
		List<Item> types = FarmerSectors.types(chest().getSectors());
		int x = leftPos + 105;
		int y = topPos + SECTOR_TEXT_Y;
		if (types.isEmpty()) {
			fitted(g, tr("golem_chest.sector.none"), x, y, 161,
				theme.text, theme.textShadow);
			return;
		}
		// Name and region, so two sectors of the same crop read differently.
		for (int i = 0; i < types.size(); i++)
			fitted(g, tr("golem_chest.sector.line", new ItemStack(types.get(i)).getHoverName(),
					tr("golem_chest.sector.region." + FarmerSectors.region(types.size(), i))),
				x, y + i * SECTOR_LINE_H, 161, theme.text, theme.textShadow);
	}

	/**
	 * Builds the search box and the builder buttons in screen coordinates, so they are rebuilt
	 * whenever the screen is initialised again, for example on a resize.
	 */
	@Override
	protected void init() {
		super.init();
		// The directory's search box, shown only on the Enderecos tab.
		search = new EditBox(font, leftPos + 105 + 3, topPos + DIR_SEARCH_Y + 2,
			155, 10, tr("golem_chest.directory.search"));
		search.setBordered(false);
		search.setMaxLength(32);
		search.setHint(tr("golem_chest.directory.search").copy().withStyle(ChatFormatting.GRAY));
		// Any change to the search text jumps back to the top of the filtered list, so the old
		// scroll cannot point past a shorter result.
		search.setResponder(s -> dirScroll = 0);
		search.visible = (menu).tab == GolemChestMenu.Tab.ENDERECOS;
		addRenderableWidget(search);
		// Must come after super.init(), which sets leftPos/topPos, because the buttons are placed
		// from them.
		initBuilderButtons();
	}

	@Override
	protected void containerTick() {
		super.containerTick();
		// Button visibility follows the open tab and the project state, both of which can change
		// without a re-init.
		updateBuilderButtons();
		if (search != null) {
			search.visible = (menu).tab == GolemChestMenu.Tab.ENDERECOS;
			// Focus is dropped as well as visibility, so a search box that was focused on another
			// tab stops holding keyboard focus.
			if (!search.visible && search.isFocused()) search.setFocused(false);
		}
	}

	/** The synced directory, filtered by the search text. */
	private List<DeliveryDirectory.Entry> directoryShown() {
		// A case-insensitive substring match using Locale.ROOT, so the result does not depend on
		// the system language. An empty or all-blank query keeps every entry.
		String q = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
		List<DeliveryDirectory.Entry> out = new ArrayList<>();
		for (var e : (menu).directory) {
			// A fresh list is built on every call, in the synced directory's order.
			if (!q.isEmpty() && !e.name().toLowerCase(Locale.ROOT).contains(q)) continue;
			out.add(e);
		}
		return out;
	}

	private void drawDirectory(GuiGraphicsExtractor g) {
		int x0 = leftPos + 105;
		int y0 = topPos + DIR_SEARCH_Y;
		// The search box frame.
		g.fill(x0, y0, x0 + 161, y0 + 12, 0xFF2A2420);
		g.fill(x0 + 1, y0 + 1, x0 + 161 - 1, y0 + 11, 0xFF4A423A);
		List<DeliveryDirectory.Entry> shown = directoryShown();
		// Keeps the window of five lines inside the list. With 8 matches the scroll runs from 0 to
		// 3; with five or fewer it is pinned at 0.
		dirScroll = Math.clamp(dirScroll, 0, Math.max(0, shown.size() - DIR_LINES));
		int y = topPos + DIR_LIST_Y;
		if (shown.isEmpty()) {
			fitted(g, tr(menu.directory.isEmpty()
					? "golem_chest.directory.empty" : "golem_chest.directory.none"),
				x0, y, 161, theme.text, theme.textShadow);
			return;
		}
		// At most five lines are drawn, starting at the clamped scroll position.
		for (int i = 0; i < DIR_LINES && dirScroll + i < shown.size(); i++) {
			var e = shown.get(dirScroll + i);
			// Every kind other than PLAYER is labelled as a stocker.
			String kind = switch (e.kind()) {
				case PLAYER -> e.online() ? "player_online" : "player_offline";
				default -> "stocker";
			};
			Component tag = tr("golem_chest.directory." + kind);
			int tagW = font.width(tag);
			// The kind tag right-aligned, the name cut to the space left of it.
			int color = switch (kind) {
				case "player_online" -> 0xFF8FE08F;
				case "player_offline" -> 0xFFB0A8A0;
				default -> 0xFFF09A80;
			};
			text(g, tag, x0 + 161 - tagW, y + i * DIR_LINE_H, color, theme.textShadow);
			// The name gets the width left after the tag plus a 4-pixel gap, so a long name is cut
			// before it can run into the tag.
			text(g, GolemChestText.fit(e.name(), 161 - tagW - 4, font::width),
				x0, y + i * DIR_LINE_H, theme.text, theme.textShadow);
		}
		if (shown.size() > DIR_LINES) {
			int h = DIR_LINE_H * DIR_LINES;
			// The track is 45 pixels, five lines of 9. With 8 matches the thumb is max(4, 45 * 5 /
			// 8) = 28 pixels and moves through the remaining 17 as the scroll goes from 0 to 3.
			int bar = Math.max(4, h * DIR_LINES / shown.size());
			int by = y + (h - bar) * dirScroll / (shown.size() - DIR_LINES);
			g.fill(x0 + 161 + 1, by, x0 + 161 + 3, by + bar, 0xFFB0A8A0);
		}
	}

	/** The row under the pointer, or null: the tooltip and the click share it. */
	private DeliveryDirectory.@Nullable Entry directoryRowAt(double mouseX, double mouseY) {
		// Only the 161-pixel-wide list counts, not the scroll bar beside it.
		if (!isHovering(105, DIR_LIST_Y, 161, DIR_LINE_H * DIR_LINES, mouseX, mouseY)) return null;
		List<DeliveryDirectory.Entry> shown = directoryShown();
		// The pointer's line within the visible window; each line is 9 pixels tall.
		int row = (int) ((mouseY - topPos - DIR_LIST_Y) / DIR_LINE_H);
		// Uses the same clamp as drawDirectory, so the row under the pointer matches the row drawn
		// even if dirScroll has briefly left its range.
		int index = Math.clamp(dirScroll, 0, Math.max(0, shown.size() - DIR_LINES)) + row;
		return row >= 0 && row < DIR_LINES && index < shown.size() ? shown.get(index) : null;
	}

	/** Copies the clicked entry's name to the clipboard, ready to paste. */
	private void copyAddress(DeliveryDirectory.Entry entry) {
		// Without a client instance there is no clipboard, so nothing happens.
		if (minecraft == null) return;
		String address = entry.name();
		minecraft.keyboardHandler.setClipboard(address);
		minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
		if (minecraft.player != null)
			minecraft.player.sendOverlayMessage(tr("golem_chest.directory.copied", address));
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// On the builder's materials tab each wheel notch moves one row: a positive scrollY
		// scrolls up, since signum is subtracted.
		if ((menu).tab == GolemChestMenu.Tab.MATERIAIS && chest() != null && chest().isBuilder()
			&& scrollY != 0) {
			// The target row is clamped and sent through scrollMaterials, so the scroll position
			// itself is held by the menu, not by the screen.
			scrollMaterials((menu).materialScroll - (int) Math.signum(scrollY));
			return true;
		}
		if ((menu).tab == GolemChestMenu.Tab.ENDERECOS
			&& isHovering(105, DIR_LIST_Y, 165, DIR_LINE_H * DIR_LINES, mouseX, mouseY)) {
			// The value may go out of range here; the next draw clamps it. The 165-pixel area is
			// wider than the 161-pixel list, so the wheel also works over the scroll bar.
			dirScroll -= (int) Math.signum(scrollY);
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public boolean keyPressed(KeyEvent input) {
		// A focused search box takes every key except Escape, which still reaches super().
		if (search != null && search.visible && search.isFocused()
			&& input.key() != GLFW.GLFW_KEY_ESCAPE) {
			// The event is reported as handled even when the box ignores it, so no other key
			// handling on the screen runs while the box is focused.
			search.keyPressed(input);
			return true;
		}
		return super.keyPressed(input);
	}

	/** The missing-equipment line's key: weapon and backpack gaps name themselves. */
	public static String noToolKey(String kind) {
		// Maps the kind's second-slot role to a status key; any role other than weapon or backpack
		// uses the generic no-tool message.
		return switch (GolemMaintenance.slot2(kind)) {
			case WEAPON -> "golem_chest.status.no_weapon";
			case BACKPACK -> "golem_chest.status.no_accessory";
			default -> "golem_chest.status.no_tool";
		};
	}

	/** The personal slot hint's key: kind-specific where there is one, else by whether the kind uses a tool. */
	public static String oneStackKey(String kind) {
		// The five kinds named here have their own hint keys. For any other kind the key depends
		// on whether GolemMaintenance names a job tool for it.
		return switch (kind) {
			case "rancher", "farmer", "lumberjack", "brass_archer",
				"ice_warrior" -> "golem_chest.slot.one_stack." + kind;
			default -> GolemMaintenance.jobTool(kind) != null
				? "golem_chest.slot.one_stack.tools"
				: "golem_chest.slot.one_stack";
		};
	}

	private void drawStatus(GuiGraphicsExtractor g) {
		int x = leftPos + 105;
		int y = topPos + 33;
		// Data slot 2 holds the golem's state code, slot 0 its health and slot 1 its maximum
		// health.
		int state = menu.data.get(2);
		// Health as ten hearts, in halves of the maximum.
		Component healthLabel = tr("golem_chest.status.health");
		text(g, healthLabel, x, y, theme.text, theme.textShadow);
		int hx0 = x + font.width(healthLabel) + 6;
		int health = menu.data.get(0);
		int maxHealth = menu.data.get(1);
		// Health is rounded up to half hearts out of 20. With 150 of 200 that is ceil(15.0) = 15
		// halves: seven full hearts and one half. A maximum of 0 or less shows all empty.
		int halves = maxHealth <= 0 ? 0 : (int) Math.ceil(health * 20.0 / maxHealth);
		for (int i = 0; i < 10; i++) {
			g.blitSprite(RenderPipelines.GUI_TEXTURED, HEART_CONTAINER, hx0 + i * 8, y - 1, 9, 9);
			// Heart i is full from 2i + 2 halves and half at exactly 2i + 1; below that only the
			// empty container shows.
			if (halves >= i * 2 + 2) g.blitSprite(RenderPipelines.GUI_TEXTURED, HEART_FULL, hx0 + i * 8, y - 1, 9, 9);
			else if (halves == i * 2 + 1) g.blitSprite(RenderPipelines.GUI_TEXTURED, HEART_HALF, hx0 + i * 8, y - 1, 9, 9);
		}
		// Assumes a chest; the status page is only drawn on its tab.
		String kind = chest().kindId();
		// The task line: resting, or the kind's job.
		fitted(g, tr("golem_chest.status.task",
				tr(state == 2 ? "golem_chest.status.job.resting"
					: "golem_chest.status.job." + kind)),
			x, y + 10, 142, theme.text, theme.textShadow);
		fitted(g, tr("golem_chest.status.state",
				tr("golem_chest.status.state." + GolemChestStatus.STATE_KEYS[Math.clamp(state, 0,
						GolemChestStatus.STATE_KEYS.length - 1)])),
			x, y + 20, 142, theme.text, theme.textShadow);

		// Builders show tool and project lines instead of the generic tool line, then return early
		// after drawing the oil gauge.
		if (chest().isBuilder()) {
			// The first empty tool slot, if any.
			BuilderProject bp = chest().builder();
			// The loop stops at the first empty slot, so only the lowest missing tool is named.
			int missingTool = -1;
			for (int i = 0; i < 4 && missingTool < 0; i++)
				if (bp.tools.getItem(i).isEmpty()) missingTool = i;
			fitted(g, missingTool < 0
						? tr("golem_chest.builder.status.tools_ok")
						: tr("golem_chest.builder.status.tools_missing",
							tr("golem_chest.builder.slot.tool." + missingTool)),
					x, y + 30, 142, 0xFFE8C79A, theme.textShadow);
			fitted(g, tr("golem_chest.builder.status.project", tr(bp.statusKey())), x, y + 40, 142,
				theme.text, theme.textShadow);
			// The oil gauge.
			blit(g, 251, 33, 372, 120, 16, 68);
			return;
		}
		// Whether the tool line shows a tool, an accessory or a missing-tool message follows from
		// these two stacks: the held tool wins, then a backpack kind's accessory, then the kind's
		// missing message.
		ItemStack truth = GolemChestStatus.tool(chest().getTool());
		// Kinds with a backpack slot show their accessory when no tool is held.
		ItemStack rope = GolemMaintenance.slot2(kind)
				== GolemMaintenance.Slot2.BACKPACK
			? GolemChestStatus.accessory(chest().getTool()) : ItemStack.EMPTY;
		if (truth.isEmpty() && !rope.isEmpty()) {
			fitted(g, tr("golem_chest.status.accessory", rope.getHoverName()),
				x, y + 30, 142, 0xFFE8C79A, theme.textShadow);
		} else if (truth.isEmpty()) {
			fitted(g, tr(noToolKey(kind)), x, y + 30, 142,
				0xFFE8C79A, theme.textShadow);
		} else {
			// Name and durability fit together: fitPart cuts the name first
			// so the percentage stays visible.
			int percent = GolemChestStatus.toolPercent(truth);
			// Kept whole as the tooltip text whenever the drawn line is shorter than it.
			Component full = tr("golem_chest.status.tool", truth.getHoverName(), percent);
			// Builds the whole line around each trial name, so the name can be shortened while the
			// durability percentage stays visible.
			String shown = GolemChestText.fitPart(truth.getHoverName().getString(),
				name -> tr("golem_chest.status.tool", name, percent).getString(),
				142, font::width);
			text(g, shown, x, y + 30, 0xFFE8C79A, theme.textShadow);
			// Registered with the same one-pixel-up, 10-pixel-tall area that fitted uses.
			if (!shown.equals(full.getString()))
				clipped.add(new Clipped(x, y + 29, 142, 10, full));
		}
		// Miners and ranchers each add a fourth line at y + 40; other kinds leave it blank.
		if (kind.equals("miner")) drawChunkMeter(g, x, y + 40);
		if (kind.equals("rancher")) {
			// Counted corrals out of four, plus any still waiting.
			RancherCorralBook book = chest().corralBook();
			Component corrals = book.waitingCount() > 0
				? tr("golem_chest.status.corrals.waiting",
					book.countedCount(), 4,
					book.waitingCount())
				: tr("golem_chest.status.corrals",
					book.countedCount(), 4);
			fitted(g, corrals, x, y + 40, 142, theme.text, theme.textShadow);
		}
		// The oil gauge.
		blit(g, 251, 33, 372, 120, 16, 68);
	}

	/**
	 * The dark outline is drawn first, then the inner track, then the fill. Percent is clamped to
	 * 0–100, so any out-of-range input still draws inside the frame.
	 */
	private void bar(GuiGraphicsExtractor g, int x, int y, int w, int h, int percent, int colour) {
		g.fill(x, y, x + w, y + h, 0xFF2A2420);
		g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF4A423A);
		// The fill spans the inner width, w minus 2. For w 100 at 50% that is round(98 * 0.5) = 49
		// pixels; at 0% nothing is drawn.
		int fill = Math.round((w - 2) * Math.clamp(percent, 0, 100) / 100f);
		if (fill > 0) g.fill(x + 1, y + 1, x + 1 + fill, y + h - 1, colour);
	}

	/**
	 * The chunk meter: a label and one bar with the miner's daily chance
	 * for the current chunk, or an unknown marker when no profile is read.
	 */
	private void drawChunkMeter(GuiGraphicsExtractor g, int x, int y) {
		Component label = tr("golem_chest.status.chunk");
		// The label area is the label width plus 4, capped at 108, and the label text is fitted 2
		// pixels narrower than that.
		int labelWidth = Math.min(font.width(label) + 4, 108);
		fitted(g, label, x, y, labelWidth - 2, theme.text, theme.textShadow);
		MinerOreProfile profile = chest().getMinerOreProfile();
		int barX = x + labelWidth;
		// The bar takes the rest of the 142-pixel line. A 40-pixel label gives a 44-pixel label
		// area and a 98-pixel bar.
		int barW = 142 - labelWidth;
		if (profile == null) {
			bar(g, barX, y - 1, barW, 9, 0, 0);
			text(g, tr("golem_chest.status.chunk.unknown"), barX + barW / 2 - 2, y,
				0xFFFFFFFF, 0xFF3F3F3F);
			return;
		}
		// The same chance is shown by the bar's length, its colour and the centred percentage.
		int daily = MinerChunkMeter.dailyChance(profile, minerPickaxeUsable());
		bar(g, barX, y - 1, barW, 9, daily, MinerChunkMeter.colour(daily));
		String total = daily + "%";
		text(g, total, barX + (barW - font.width(total)) / 2, y, 0xFFFFFFFF, 0xFF3F3F3F);
	}

	/** Whether the chest holds a usable miner's tool. */
	private boolean minerPickaxeUsable() {
		String id = GolemMaintenance.jobTool("miner");
		// Every slot of the tool container is checked, and the first usable match ends the scan.
		for (int i = 0; i < chest().getTool().getContainerSize(); i++)
			if (WorkerToolUse.usable(chest().getTool().getItem(i), id)) return true;
		return false;
	}

	/** The chunk meter's tooltip: the total, each ore's share, and the ores that yield nothing. */
	private List<Component> chunkMeterTooltip() {
		List<Component> lines = new ArrayList<>();
		MinerOreProfile profile = chest().getMinerOreProfile();
		if (profile == null) {
			lines.add(tr("golem_chest.status.chunk.unread"));
			return lines;
		}
		// Computed once and used for both the total and the no-pickaxe note, so the two lines
		// agree.
		boolean pickaxeUsable = minerPickaxeUsable();
		lines.add(tr("golem_chest.status.chunk.total",
			MinerChunkMeter.dailyChance(profile, pickaxeUsable)));
		if (!pickaxeUsable)
			lines.add(tr("golem_chest.status.chunk.no_pickaxe"));
		for (MinerChunkMeter.Bar bar : MinerChunkMeter.bars(profile))
			lines.add(tr("golem_chest.status.chunk.ore",
				tr("golem_chest.status.ore." + bar.ore()),
				bar.percent(), bar.count()));
		// Ores present that yield nothing are named explicitly.
		for (String ore : MinerChunkMeter.nonYielding(profile))
			lines.add(tr("golem_chest.status.chunk.ore.nothing",
				tr("golem_chest.status.ore." + ore)));
		// The no-ore line appears only after any non-yielding ores have been listed.
		if (MinerChunkMeter.bars(profile).isEmpty())
			lines.add(tr("golem_chest.status.chunk.none"));
		return lines;
	}

	/**
	 * A golem of the chest's kind, created once and kept for as long as the screen lives; golem()
	 * uses it while the chest's own golem is not loaded.
	 */
	@Nullable private LivingEntity standIn;

	@Nullable
	private LivingEntity golem() {
		// There is nothing to preview without a client level or a chest.
		if (minecraft == null || minecraft.level == null || chest() == null) return null;
		// The live golem when it is loaded, otherwise a stand-in of the chest's kind.
		if (chest().getGolemId() != null
			&& minecraft.level.getEntity(chest().getGolemId()) instanceof LivingEntity live && !live.isRemoved())
			return live;
		// Created on first use only. If the chest's block maps to no kind, this stays null and
		// creation is tried again on every frame.
		if (standIn == null) {
			GolemKind kind = GolemKind.ofChest(chest().getBlockState());
			if (kind != null)
				standIn = (LivingEntity) kind.golem().create(minecraft.level, EntitySpawnReason.LOAD);
		}
		// The live golem is looked up again on every call, so once it loads it replaces the
		// created one without a reopen.
		return standIn;
	}

	/** True while the preview has failed and must stay dark (see {@link #drawGolem}). */
	private boolean previewFailed;

	/**
	 * The golem preview: it looks toward the cursor and is scaled by its
	 * height so any golem fits its frame.
	 */
	private void drawGolem(GuiGraphicsExtractor g, int mouseX, int mouseY) {
		// No preview is drawn when golem() returns null.
		LivingEntity golem = golem();
		if (golem == null) return;
		// Heights below 0.5 are raised to 0.5 so the scale below stays bounded.
		float height = Math.max(0.5f, golem.getBbHeight());
		// Aims for about 96 pixels of body, clamped to 16–64 pixels per block. A 2.7-block golem
		// gets (int) 35.6 = 35; the 0.5 minimum would give 192, which is held at 64.
		int scale = (int) Math.clamp(96 / height, 16, 64);
		float x0 = leftPos + 20;
		float y0 = topPos + PV_Y0;
		float x1 = leftPos + PV_X1;
		float y1 = topPos + PV_Y1;
		float cx = (x0 + x1) / 2f;
		float descend = (y0 + y1) / 2f;
		// Stand the feet on a fixed line rather than centring the body.
		float feet = topPos + PV_FEET;
		// The frame is centred at y 114 from its top (35 to 193). The offset moves the body's
		// centre so its feet meet the line at 152, measured in blocks at this scale.
		float offsetY = (feet - descend) / scale - height / 2f;
		// The eyes are placed at 85% of the body height above the feet line and serve as the point
		// the head turns from.
		float eyeY = feet - height * 0.85f * scale;
		// The arctangent of the pointer's distance, divided by 40, keeps each angle under a
		// quarter turn however far the pointer is.
		float toX = (float) Math.atan((cx - mouseX) / 40f);
		float toY = (float) Math.atan((eyeY - mouseY) / 40f);
		// A render failure disables the preview instead of repeating every frame.
		if (previewFailed) return;
		// The entity is drawn clipped to the preview frame's screen rectangle.
		try {
			InventoryScreen.renderEntityInInventoryFollowsAngle(g, leftPos + PV_X0, topPos + PV_Y0,
				leftPos + PV_X1, topPos + PV_Y1, scale, offsetY, toX, toY, golem);
		} catch (RuntimeException e) {
			previewFailed = true;
			Workling.LOGGER.error(
				"Golem chest preview could not render {}", golem, e);
		}
	}

	/**
	 * Runs in panel-relative coordinates, which is why text here has no leftPos/topPos while the
	 * clipped areas it records add them.
	 */
	protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		// An emblem theme starts the title at x 36 instead of 24.
		int titleX = theme.emblem ? 36 - 0 : 24 - 0;
		// The title is cut to end 4 pixels before whichever button is leftmost: 244 with the mode
		// button, 262 without. With the emblem and the mode button that leaves 244 - 36 - 4 = 204
		// pixels.
		FormattedCharSequence shown = Language.getInstance().getVisualOrder(font.substrByWidth(
			title, (hasModeButton() ? 244 : 262) - titleX - 4));
		if (theme.titleShadow != 0)
			graphics.text(font, shown, titleX + 1, 17, theme.titleShadow, false);
		graphics.text(font, shown, titleX, 16, theme.title, false);
		// A one-line explanation for the tabs that have one.
		String info = switch (menu.tab) {
			case BAU -> menu.family().equals("warriors")
				&& !chest().kindId().equals("nautilus_abyssal")
				? "golem_chest.info.bau.warriors"
					: "delivery".equals(chest().kindId())
						? "golem_chest.info.bau.delivery"
					: "golem_chest.info.bau";
			case GOLEM -> "golem_chest.info.golem";
			case ENVIO -> "golem_chest.info.envio";
			case CONSTRUCAO -> "golem_chest.info.construcao";
			case PACOTES -> "golem_chest.info.pacotes";
			case SETORES -> "golem_chest.info.setores";
			case ENDERECOS -> "golem_chest.info.enderecos";
			case MATERIAIS -> "golem_chest.info.materiais";
			default -> null;
		};
		if (info != null) {
			Component full = tr(info);
			String label = GolemChestText.fit(full.getString(), 161, font::width);
			if (label.equals(full.getString()))
				text(graphics, full, 105, 34, theme.text, theme.textShadow);
			else
				text(graphics, label, 105, 34, theme.text, theme.textShadow);
			// The hit area is converted to screen coordinates because extractTooltip compares it
			// with the raw mouse position.
			if (!label.equals(full.getString()))
				clipped.add(new Clipped(leftPos + 105, topPos + 34 - 1, 161, 10, full));
		}
		// The inventory caption is placed at a fixed panel position, in the same theme colours.
		text(graphics, playerInventoryTitle, 105, 107, theme.text, theme.textShadow);
	}

	@Override
	protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		super.extractTooltip(graphics, mouseX, mouseY);
		// No tooltips while an item is on the cursor, or when there is no chest to describe.
		if (!getMenu().getCarried().isEmpty() || chest() == null) return;
		// The branches below go from most specific to least, and the first one that matches sets
		// the tip. The clipped-text and slot checks only run while tip is still null.
		List<Component> tip = null;
		if (hasModeButton() && isHovering(244, 12, 15, 16, mouseX, mouseY))
			tip = chest().isAggressive()
				? List.of(tr("golem_chest.mode.tooltip.aggressive"),
					tr("golem_chest.mode.tooltip.aggressive.1"))
				: List.of(tr("golem_chest.mode.tooltip.peaceful"),
					tr("golem_chest.mode.tooltip.peaceful.1"));
		else if (isHovering(262, 12, 15, 16, mouseX, mouseY))
			tip = chest().isLocked()
				? List.of(tr("golem_chest.lock.tooltip.locked"),
					tr("golem_chest.lock.tooltip.locked.1"))
				: List.of(tr("golem_chest.lock.tooltip.open"),
					tr("golem_chest.lock.tooltip.open.1"));
		else if (menu.tab == GolemChestMenu.Tab.STATUS
			&& isHovering(251, 33, 16, 68, mouseX, mouseY))
			tip = List.of(tr("golem_chest.status.oil"),
				tr("golem_chest.status.oil.1"));
		// The exact health behind the hearts.
		else if (menu.tab == GolemChestMenu.Tab.STATUS
			&& isHovering(105, 32, 120, 9, mouseX, mouseY) && menu.data.get(1) > 0)
			tip = List.of(tr("golem_chest.status.health.value",
				String.format(Locale.ROOT, "%.1f", menu.data.get(0) / 10f),
				String.format(Locale.ROOT, "%.1f", menu.data.get(1) / 10f)));
		else if (menu.tab == GolemChestMenu.Tab.STATUS
			&& chest().kindId().equals("miner")
			&& isHovering(105, 72, 142, 10, mouseX, mouseY))
			tip = chunkMeterTooltip();
		else if (menu.tab == GolemChestMenu.Tab.RECEITA
			&& isHovering(0 + 215, 0 + 61, 52, 14, mouseX, mouseY))
			tip = List.of(tr(canRecord()
				? "golem_chest.recipe.record.tooltip"
				: "golem_chest.recipe.record.disabled"));
		else if (menu.tab == GolemChestMenu.Tab.RECEITA
			&& isHovering(215, 79, 52, 12, mouseX, mouseY)) {
			// The minimum's tooltip opens above the control, centred on it.
			graphics.setTooltipForNextFrame(font, List.of(
					tr("golem_chest.recipe.minimum", menu.data.get(3)).getVisualOrderText(),
					tr("golem_chest.recipe.minimum.tooltip").getVisualOrderText()),
				(sw, sh, mx, my, tw, th) -> new Vector2i(
					Math.clamp(leftPos + 215 + 26 - tw / 2, 4, Math.max(4, sw - tw - 4)),
					Math.max(4, topPos + 79 - th - 8)), mouseX, mouseY, false);
			return;
		}
		else if (menu.tab == GolemChestMenu.Tab.ENDERECOS
			&& directoryRowAt(mouseX, mouseY) != null)
			tip = List.of(tr("golem_chest.directory.copy.hint"));
		else if (menu.tab == GolemChestMenu.Tab.PROJETO && chest().isBuilder()
			&& isHovering(B_FUEL_X, B_FUEL_Y - 1, B_FUEL_W, B_FUEL_H, mouseX, mouseY))
			tip = List.of(tr("golem_chest.builder.impulses.value", chest().builder().impulses),
				tr("golem_chest.builder.impulses.hint"));
		else if (menu.tab == GolemChestMenu.Tab.MATERIAIS && chest().isBuilder()
			&& isHovering(B_SCROLL_X, 44, B_SCROLL_W, B_SCROLL_H, mouseX, mouseY))
			tip = List.of(tr("golem_chest.builder.materials.rows",
				(menu).materialScroll + 1,
				(menu).materialScroll + 3, 12));
		else if (hoveredSlot == null && chest().isBuilder()) {
			// The visible builder button under the pointer, if any.
			for (var e : buttonTips.entrySet())
				if (e.getKey().visible && e.getKey().isMouseOver(mouseX, mouseY)) {
					tip = e.getValue();
					break;
				}
		}
		// Full-text tooltips for cut lines show only when no other tip applies and no slot is
		// hovered, so slot tooltips win where the two overlap.
		if (tip == null && hoveredSlot == null) {
			// The whole text of a line cut short.
			for (Clipped c : clipped)
				if (mouseX >= c.x && mouseX < c.x + c.w && mouseY >= c.y && mouseY < c.y + c.h) {
					tip = List.of(c.full);
					break;
				}
		}
		// Empty slots explain what they take.
		if (tip == null && hoveredSlot instanceof GolemChestMenu.GunpowderSlot
			&& !hoveredSlot.hasItem()) {
			tip = List.of(tr("golem_chest.builder.slot.gunpowder"),
				tr("golem_chest.builder.slot.gunpowder.hint"));
		}
		// Only an empty builder tool slot gets this tip, and its container slot index picks which
		// tool is named.
		if (tip == null && hoveredSlot instanceof GolemChestMenu.BuilderToolSlot
			&& !hoveredSlot.hasItem()) {
			tip = List.of(tr("golem_chest.builder.slot.tool." + hoveredSlot.getContainerSlot()),
				tr("golem_chest.builder.slot.tool.hint"));
		}
		// Role 0 is the schematic input and role 1 the list input. Any other role is an output,
		// which counts as the schematic output only at slot 1 of the builder's schematic
		// container.
		if (tip == null && hoveredSlot instanceof GolemChestMenu.BuilderSlot bs
			&& !hoveredSlot.hasItem()) {
			tip = List.of(tr(switch (bs.role) {
				case 0 -> "golem_chest.builder.slot.schematic";
				case 1 -> "golem_chest.builder.slot.list";
				default -> hoveredSlot.getContainerSlot() == 1
						&& bs.container == chest().builder().schematic
					? "golem_chest.builder.slot.schematic_out"
					: "golem_chest.builder.slot.list_out";
			}));
		}
		if (tip == null && hoveredSlot instanceof GolemChestMenu.MaterialSlot
			&& !hoveredSlot.hasItem()) {
			tip = List.of(tr("golem_chest.builder.slot.materials"));
		}
		if (tip == null && hoveredSlot instanceof GolemChestMenu.AccessorySlot
			&& !hoveredSlot.hasItem()) {
			tip = List.of(tr("golem_chest.slot.accessory.boat"),
				tr("golem_chest.slot.accessory.boat.hint"));
		}
		// Locked slots name their feature, whether empty or not.
		if (tip == null && hoveredSlot instanceof GolemChestMenu.LockedSlot locked) {
			tip = List.of(tr("golem_chest.slot." + locked.feature()),
				tr("golem_chest.slot.soon"));
		}
		// The tip for an empty tool slot depends on the slot's role and, for tools, on the item id
		// the chest's kind needs.
		if (tip == null && hoveredSlot instanceof GolemChestMenu.ToolSlot toolSlot
			&& !hoveredSlot.hasItem()) {
			// The needed tool is an item id string; when present it is parsed and looked up in the
			// item registry for its display name.
			String needed = chest().jobToolId();
			tip = switch (toolSlot.role()) {
				case WEAPON -> List.of(tr("golem_chest.slot.weapon"),
					tr("golem_chest.slot.weapon.soon"));
				case BACKPACK -> List.of(tr("golem_chest.slot.backpack"),
					tr("delivery".equals(chest().kindId())
							? "golem_chest.slot.backpack.hint.delivery"
							: "golem_chest.slot.backpack.hint"));
				case TOOL -> needed == null
					? List.of(tr("golem_chest.slot.tool"),
						tr("golem_chest.slot.tool.none"))
					: List.of(tr("golem_chest.slot.tool"),
						tr("golem_chest.slot.tool.needs",
							BuiltInRegistries.ITEM.getValue(Identifier.parse(needed))
								.getDefaultInstance().getHoverName()));
				case GUNPOWDER -> List.of(tr("golem_chest.slot.gunpowder"),
					tr("golem_chest.slot.gunpowder.hint"));
				case DISABLED -> List.of(tr("golem_chest.slot.disabled"),
					tr("golem_chest.slot.disabled.hint"));
			};
		}
		// Generic hints for empty slot types not handled above. A slot of any other type gets no
		// tip.
		if (tip == null && hoveredSlot != null && !hoveredSlot.hasItem()) {
			if (hoveredSlot instanceof GolemChestMenu.PersonalSlot)
				tip = List.of(tr("golem_chest.slot.personal"), tr(oneStackKey(chest().kindId())));
			else if (hoveredSlot instanceof GolemChestMenu.PackageSlot)
				tip = List.of(tr("golem_chest.slot.packages"));
			else if (hoveredSlot instanceof GolemChestMenu.DistributionSlot)
				tip = List.of(tr("golem_chest.slot.distribution"));
			else if (hoveredSlot instanceof GolemChestMenu.SchematicSlot ss)
				tip = List.of(tr(ss.getContainerSlot() == 0
					? "golem_chest.recipe.input" : "golem_chest.recipe.output"));
			else if (hoveredSlot instanceof GolemChestMenu.SectorSlot)
				tip = List.of(tr("golem_chest.sector.slot"),
					tr("golem_chest.sector.slot.1"));
			else if (hoveredSlot instanceof GolemChestMenu.ResultSlot)
				tip = List.of(tr("golem_chest.recipe.result"));
			else if (hoveredSlot instanceof GolemChestMenu.GhostSlot)
				tip = List.of(tr("golem_chest.recipe.ghost"));
		}
		// Only one tooltip is set per frame, using the default position next to the pointer.
		if (tip != null)
			graphics.setTooltipForNextFrame(font, tip, Optional.empty(), mouseX, mouseY);
	}

	/**
	 * Vanilla HUD heart sprites used for the status page's health row.
	 */
	private static final Identifier HEART_CONTAINER = Identifier.withDefaultNamespace("hud/heart/container");
	private static final Identifier HEART_FULL = Identifier.withDefaultNamespace("hud/heart/full");
	private static final Identifier HEART_HALF = Identifier.withDefaultNamespace("hud/heart/half");

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Panel-relative pointer position, in the same frame as tabRects.
		double mx = event.x() - leftPos;
		double my = event.y() - topPos;
		// A click on a tab switches to it; a click on the open tab is swallowed.
		for (int[] r : tabRects) {
			// A tab click is swallowed even when it hits the open tab, so it never reaches the
			// slots below.
			if (mx >= r[0] && mx < r[2] && my >= r[1] && my < r[3]) {
				// A tab's ordinal is its button id.
				if (r[4] != menu.tab.ordinal()) press(r[4]);
				return true;
			}
		}
		// The lock and mode buttons return press's result, which is false only when no client
		// player or game mode exists.
		if (isHovering(262, 12, 15, 16, event.x(), event.y())) return press(20);
		if (hasModeButton() && isHovering(244, 12, 15, 16, event.x(), event.y())) return press(42);
		if (menu.tab == GolemChestMenu.Tab.CORRAIS && chest() != null) {
			// Shift steps in large increments.
			boolean big = event.hasShiftDown();
			for (int i = 0; i < chest().corralBook().countedCount(); i++) {
				int ry = CORRAL_ROW_Y + i * CORRAL_ROW_H;
				// Each corral row uses four consecutive ids: minus, plus, shift-minus and
				// shift-plus. Row 1 sends 30, 31, 32 or 33.
				int base = 26 + i * 4;
				if (isHovering(CORRAL_STEP_X, ry, 11, 12, event.x(), event.y()))
					return press(base + (big ? 2 : 0));
				if (isHovering(CORRAL_STEP_X + 52 - 11, ry, 11, 12, event.x(), event.y()))
					return press(base + (big ? 3 : 1));
			}
		}
		if (menu.tab == GolemChestMenu.Tab.ENDERECOS) {
			// The row is found the same way as for the tooltip, so the row copied is the row whose
			// hint was shown.
			DeliveryDirectory.Entry entry = directoryRowAt(event.x(), event.y());
			if (entry != null) {
				copyAddress(entry);
				return true;
			}
		}
		if (menu.tab == GolemChestMenu.Tab.MATERIAIS && chest() != null && chest().isBuilder()
			&& isHovering(B_SCROLL_X, 44, B_SCROLL_W, B_SCROLL_H, event.x(), event.y())) {
			// Jump the list to the clicked point of the scroll bar.
			double rel = (event.y() - topPos - 44.0) / 54.0;
			// The click's depth in the 54-pixel track maps onto rows 0 to 9. A click 27 pixels
			// down gives 0.5 * 9 = 4.5, which rounds to row 5.
			scrollMaterials((int) Math.round(rel * 9.0));
			return true;
		}
		if (menu.tab == GolemChestMenu.Tab.RECEITA) {
			if (isHovering(215, 61, 52, 14, event.x(), event.y()))
				return !canRecord() || press(21);
			boolean big = event.hasShiftDown();
			// Down sends 22 or, with Shift held, 24; up sends 23 or 25.
			if (isHovering(215, 79, 11, 12, event.x(), event.y()))
				return press(big ? 24 : 22);
			if (isHovering(256, 79, 11, 12, event.x(), event.y()))
				return press(big ? 25 : 23);
		}
		// Any click not handled above goes to the container screen's normal slot handling.
		return super.mouseClicked(event, doubleClick);
	}

	/**
	 * Asks the client-side menu first and only then sends the id to the server, so a button the
	 * menu refuses creates no traffic and plays no sound.
	 */
	private boolean press(int id) {
		if (minecraft == null || minecraft.player == null || minecraft.gameMode == null) return false;
		// Only send the button when the client-side menu accepts it.
		if (menu.clickMenuButton(minecraft.player, id)) {
			minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
			minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
		}
		// Returns true whether or not the menu accepted the id, so a refused click is still
		// consumed by the caller.
		return true;
	}
}
