package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Makes hostile monsters hunt andesite golems, and keeps mobs off golems they may not target.
 */
@EventBusSubscriber
public class AndesiteGolemEvents {

    @SubscribeEvent
    public static void huntGolems(EntityJoinLevelEvent event) {
        // Goals only run on the server, so client copies get none.
        if (event.getLevel().isClientSide()) return;
        // neutral mobs are left out
        if (!(event.getEntity() instanceof Monster monster)) return;
        if (monster instanceof NeutralMob) return;
        // Priority 3, with line of sight required. The filter uses the same huntable check as the
        // target-change handler, so both paths agree.
        monster.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(monster, AndesiteGolem.class,
                /* mustSee */ true,
                (target, level) -> target instanceof AndesiteGolem golem
                        && GolemWater.huntable(monster, golem)));
    }

    /**
     * Cancels targeting of a golem the mob can't hunt in its current water state, and of a builder
     * that hostiles ignore.
     */
    @SubscribeEvent
    public static void aquaticOnLandOnly(LivingChangeTargetEvent event) {
        if (event.getNewAboutToBeSetTarget() instanceof AndesiteGolem golem
                && !GolemWater.huntable(event.getEntity(), golem)) {
            event.setCanceled(true);
        }
        // Independent of the water check above; either one may cancel. Mobs that are not Enemy may
        // still target an ignored builder.
        if (event.getNewAboutToBeSetTarget() instanceof BuilderGolem builder
                && builder.ignoredByHostiles() && event.getEntity() instanceof Enemy) {
            event.setCanceled(true);
        }
    }
}
