package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mod.workling.Workling;
import mod.workling.infrastructure.config.AllConfigs;

import net.minecraft.server.level.ServerLevel;

/**
 * What the builder golems are doing, in words: {@link #lines} describes a site and each of
 * its golems, and {@link #tick} writes those lines to the log at a configured interval when
 * the diagnostic log is switched on.
 */
public final class BuilderDiagnostics {
    private BuilderDiagnostics() {}

    /** Tool names by tool index. */
    static final String[] TOOL_NAMES = { "pickaxe", "axe", "shovel", "scaffolding" };

    static void tick(ServerLevel level, BuilderProject p) {
        if (!AllConfigs.server().schematics.builderDiagnosticLog.get())
            return;
        // The setting is in seconds and game time is in ticks: 30 seconds logs every 600 ticks.
        int every = AllConfigs.server().schematics.builderDiagnosticLogSeconds.get() * 20;
        if (level.getGameTime() % every != 0)
            return;
        // A site whose printer is unloaded is skipped, unless the scaffolding is being taken down.
        if (!p.printer.isLoaded() && !p.placementDone)
            return;
        for (var line : lines(level, p))
            Workling.LOGGER.info(line);
    }

    /** The site's state on one line, then one line for the golem of the site and of each
     *  helper project. */
    public static List<String> lines(ServerLevel level, BuilderProject p) {
        var lines = new ArrayList<String>();
        var site = "[Builder diagnostic] site " + p.chest().getBlockPos().toShortString();
        lines.add(site + ": " + mode(p)
            + ", phase " + (p.placementDone ? "take-down" : p.phase(level))
            + ", placed " + p.placed + "/" + p.toPlace
            + " (" + p.alonePlaced + " from afar), status " + p.statusMsg
            + ", to clear " + p.toClearCount()
            + ", trees " + p.treesLeft()
            + ", scaffolding " + (!p.sitePlanned ? "not planned"
                : (p.siteReady ? "up" : "going up"))
            + ", golems " + p.crew(level).size());
        var network = new ArrayList<>(p.helperProjects());
        // The master project's golem comes first.
        network.add(0, p);
        for (var member : network)
            lines.add(site + " golem " + golem(level, p, member));
        return lines;
    }

    static String mode(BuilderProject p) {
        // Take-down is checked before stopped or paused, so it wins over both.
        if (p.placementDone) return "taking the scaffolding down";
        if (p.state == BuilderProject.State.STOPPED) return "stopped";
        if (p.state == BuilderProject.State.PAUSED) return "paused";
        if (p.resting()) return "rest";
        return p.alone ? "from afar" : "golems";
    }

    /** One golem's line: its functions as the master project assigns them, its task,
     *  held tool and why it stands still, or that it is not in the world. */
    static String golem(ServerLevel level, BuilderProject master, BuilderProject member) {
        var chest = member.chest().getBlockPos().toShortString();
        if (!(member.chest().getGolem() instanceof BuilderGolem g
            && g.isAlive())) return "of " + chest + ": not in the world (unloaded or gone)";
        if (!member.hasAllTools())
            return g.getUUID().toString().substring(0, 8) + " of " + chest
                + ": missing a tool in its four slots";
        var id = g.getUUID();
        // one bit per tool function the master assigns this golem
        int functions = master.functionsOf(level, id);
        var f = new StringBuilder();
        // Only bits 0 to 2 are read: pickaxe, axe and shovel. Scaffolding comes from isScaffolder,
        // not from a bit.
        for (int t = 0; t < 3; t++)
            if ((functions & (1 << t)) != 0)
                f.append(f.isEmpty() ? "" : "+").append(TOOL_NAMES[t]);
        if (master.isScaffolder(level, id))
            f.append(f.isEmpty() ? "" : "+").append("scaffolding");
        var goal = g.buildGoal();
        // -1 stands for no goal and prints "none". Any other value indexes TOOL_NAMES, so it must
        // be 0 to 3.
        int tool = goal == null ? -1 : goal.heldTool();
        var why = goal == null ? "" : goal.idle;
        return id.toString().substring(0, 8) + " of " + chest
            + " at " + g.blockPosition().toShortString()
            + ": function " + (f.isEmpty() ? "none" : f)
            + ", task " + (goal == null ? "-" : goal.debugPhase())
            + ", tool " + (tool < 0 ? "none" : TOOL_NAMES[tool])
            + (why.isEmpty() ? "" : ", standing still: " + why);
    }
}
