/*
 * Builds a pause menu that shows animated cogwheels, a logo and the build version, then a column
 * of buttons beneath them. There is one config button for Workling and one for each loaded mod
 * whose id starts with the addon prefix, followed by a support button and a return button. The
 * render passes share firstRenderTime, which the cog fade-in is timed from. The buttons are laid
 * out in init, so their position follows the current screen height. Link and screen actions go
 * through the two linkTo overloads.
 */
package mod.workling.infrastructure.gui;

import com.mojang.blaze3d.Blaze3D;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import mod.workling.AllBlocks;
import mod.workling.WorklingBuildInfo;
import mod.workling.foundation.gui.AbstractSimiScreen;
import mod.workling.foundation.gui.AllGuiTextures;
import mod.workling.foundation.utility.WorklingLang;

import net.createmod.catnip.api.client.gui.ScreenOpener;
import net.createmod.catnip.api.client.gui.element.BoxElement;
import net.createmod.catnip.api.client.gui.element.GuiGameElement;
import net.createmod.catnip.api.data.Iterate;
import net.createmod.catnip.api.theme.Color;
import net.createmod.catnip.impl.client.gui.config.RootConfigScreen;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforgespi.language.IModInfo;

import org.joml.Matrix3x2fStack;

public class WorklingMenuScreen extends AbstractSimiScreen {

    public static final String DONATE_LINK = "https://support.example/donate";
    private static final String ADDON_PREFIX = "workling_";
    /**
     * Used as the enabled flag of the Workling entry, so with false that button is still shown and
     * spaced but cannot be clicked.
     */
    private static final boolean WORKLING_CONFIG_ENABLED = false;

    private static final int B_HEIGHT = 20;
    private static final int B_LONG = 200;
    private static final int B_SHORT = 98;
    private static final int ROW = 24;
    private static final int LOGO_SIZE = 96;
    private static final int LOGO_TOP = 6;

    protected final Screen parent;

    /**
     * Zero means nothing has been rendered yet, so the first render pass stamps the clock here.
     */
    private long firstRenderTime;

    public WorklingMenuScreen(Screen parent) {
        this.parent = parent;
    }

    /**
     * The screen is built lazily on click; a supplier may yield null, and then the click does
     * nothing.
     */
    private record ConfigEntry(Component label, Component tooltip, Supplier<Screen> screen, boolean enabled) {}

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        if (firstRenderTime == 0L) {
            firstRenderTime = Util.getMillis();
        }

        super.extractRenderState(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    protected void renderWindow(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        // Seconds since the first render, clamped just below so the fade completes after one
        // second.
        float fade = (Util.getMillis() - firstRenderTime) / 1000f;
        float fadeIn = Mth.clamp(fade, 0.0f, 1.0f);
        Matrix3x2fStack ms = graphics.pose();

        float cogScale = 36;

        // Runs once with side 1 and once with -1; the negative scale mirrors the whole cog pair
        // onto the other half of the screen.
        for (int side : Iterate.positiveAndNegative) {
            ms.pushMatrix();
            ms.translate(width / 2, 54);
            ms.scale(cogScale * side, cogScale * side);
            // The offset along x goes from -0.875 at fadeIn 0 to -1.75 at fadeIn 1. At a scale of
            // 36 that slides each large cog outward from about 31.5 to 63 pixels off centre.
            ms.translate((float) (-1.75 * (fadeIn * fadeIn / 2 + .5f)), .25f);
            GuiGameElement.of(AllBlocks.LARGE_COGWHEEL.getDefaultState())
                    .rotateBlock(45, Util.getMillis() / 32f * side, 0)
                    .submit(graphics);
            // Moves the small cog one more scaled unit outward. It spins the other way at twice
            // the speed, offset by 22.5 degrees.
            ms.translate(-1, 0);
            GuiGameElement.of(AllBlocks.COGWHEEL.getDefaultState())
                    .rotateBlock(45, Util.getMillis() / (-16f) * side + 22.5f, 0)
                    .submit(graphics);
            ms.popMatrix();
        }

        ms.pushMatrix();
        ms.translate(width / 2 - LOGO_SIZE / 2, LOGO_TOP);
        // Scales the 256-pixel logo texture down to LOGO_SIZE, which is 96 pixels.
        ms.scale(LOGO_SIZE / 256F, LOGO_SIZE / 256F);
        AllGuiTextures.LOGO.render(graphics, 0, 0);
        ms.popMatrix();

        // Dark 128-by-11 plate centred behind the version text, starting 2 pixels above it at
        // depth 100.
        new BoxElement()
                .withBackground(0x88000000)
                .flatBorder(new Color(0x1000000))
                .at(width / 2 - 64, versionY() - 2, 100)
                .withBounds(128, 11)
                .submit(graphics);

        String version = WorklingBuildInfo.VERSION;
        // Anything from the first '+' onward is dropped, so "a+b" is shown as "va".
        int plus = version.indexOf('+');
        if (plus >= 0) {
            version = version.substring(0, plus);
        }
        graphics.centeredText(
                font,
                Component.literal("v" + version).withStyle(ChatFormatting.BOLD, ChatFormatting.WHITE),
                width / 2,
                versionY(),
                0xffE4BB67
        );
    }

    private static int versionY() {
        // With the current constants this gives 6 + 96 - 1 + 3 = 104, just under the logo.
        return LOGO_TOP + LOGO_SIZE - 1 + 3;
    }

    @Override
    protected void init() {
        super.init();
        addButtons();
    }

    private void addButtons() {
        int center = width / 2;
        List<ConfigEntry> entries = configEntries();
        // The extra 4 px gap before the return button, plus its B_HEIGHT, replaces one ROW. The
        // total reduces to (entries + 2) * 24; with one entry that is 72.
        int total = (entries.size() + 2) * ROW + 4 + B_HEIGHT - ROW;
        int top = versionY() + 14;
        // Keeps the column between top and top + 6 and raises it on short screens. With one entry,
        // top is 118: a height of 240 gives y = 124, and a height of 180 gives 102, raised to 118.
        int y = Math.max(top, Math.min(top + 6, height - 6 - total));

        for (ConfigEntry entry : entries) {
            Button button = Button.builder(entry.label(), $ -> {
                        Screen screen = entry.screen().get();
                        if (screen != null) {
                            linkTo(screen);
                        }
                    })
                    .bounds(center - B_LONG / 2, y, B_LONG, B_HEIGHT)
                    .tooltip(Tooltip.create(entry.tooltip()))
                    .build();
            button.active = entry.enabled();
            addRenderableWidget(button);
            y += ROW;
        }

        addRenderableWidget(
                Button.builder(WorklingLang.translateDirect("menu.support"), $ -> linkTo(DONATE_LINK))
                        .bounds(center - B_LONG / 2, y, B_LONG, B_HEIGHT)
                        .tooltip(Tooltip.create(WorklingLang.translateDirect("menu.support.tooltip")))
                        .build()
        );

        // An extra 4 px separates the return button from the rest.
        y += ROW + 4;
        addRenderableWidget(
                Button.builder(WorklingLang.translateDirect("menu.return"), $ -> linkTo(parent))
                        .bounds(center - B_LONG / 2, y, B_LONG, B_HEIGHT)
                        .build()
        );
    }

    private List<ConfigEntry> configEntries() {
        List<ConfigEntry> entries = new ArrayList<>();
        entries.add(new ConfigEntry(
                WorklingLang.translateDirect("menu.configure_mod", "Workling"),
                WorklingLang.translateDirect("menu.configure_mod.tooltip", "Workling"),
                () -> RootConfigScreen.forMod("workling", this).<Screen>map(s -> s).orElse(null),
                WORKLING_CONFIG_ENABLED
        ));
        // Addons are the loaded mods whose id has the prefix, sorted by display name so button
        // order is stable.
        List<IModInfo> addons = ModList.get().getMods().stream()
                .filter(mod -> mod.getModId().startsWith(ADDON_PREFIX))
                .sorted(Comparator.comparing(IModInfo::getDisplayName))
                .toList();

        for (IModInfo info : addons) {
            ModContainer container = ModList.get().getModContainerById(info.getModId()).orElse(null);
            // Mods without a container get no entry.
            if (container == null) {
                continue;
            }
            Optional<IConfigScreenFactory> factory = container.getCustomExtension(IConfigScreenFactory.class);
            Supplier<Screen> screen;
            if (factory.isPresent()) {
                // A mod-supplied config screen factory is preferred. Otherwise the generic
                // configuration screen is used, but only when the mod has registered configs.
                screen = () -> factory.get().createScreen(container, this);
            } else {
                if (ModConfigs.getModConfigs(info.getModId()).isEmpty()) {
                    continue;
                }
                screen = () -> new ConfigurationScreen(container, this);
            }

            String name = info.getDisplayName();
            entries.add(new ConfigEntry(
                    WorklingLang.translateDirect("menu.configure_mod", name),
                    WorklingLang.translateDirect("menu.configure_mod.tooltip", name),
                    screen,
                    true
            ));
        }

        return entries;
    }

    private void linkTo(Screen screen) {
        ScreenOpener.open(screen);
    }

    private void linkTo(String url) {
        URI uri = URI.create(url);
        ScreenOpener.open(new ConfirmLinkScreen(open -> {
            if (open) {
                Blaze3D.openUri(uri);
            }

            // Runs whether or not the link was opened, so either answer comes back to this menu.
            minecraft.setScreenAndShow(this);
        }, uri, true));
    }

    @Override
    public void onClose() {
        // Closing, for example with Escape, goes back to the parent screen instead of leaving the
        // game screen empty.
        linkTo(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return true;
    }
}
