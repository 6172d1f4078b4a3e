/*
 * Client renderer for andesite golems and their job families, built on the copper golem model and
 * render state. Factory methods pick a baked model layer and build the body and eye texture paths
 * from a kind name. The constructor uses SleepyModel or AquaticModel for both the body and the
 * emissive eye layer. Each frame, extractRenderState copies the entity's animation states and its
 * sleep and swim flags into the SleepyState that createRenderState supplies, which the models and
 * the eye layer read through instanceof checks. setupAnim then spins the cog, shows or hides the
 * hammer, bows the head while asleep and, in the aquatic model, adds a swim pose on top of the
 * parent's pose.
 */
package mod.workling.content.equipment.andesiteGolem;

import mod.workling.Workling;

import net.minecraft.client.model.animal.golem.CopperGolemModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.LivingEntityEmissiveLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.CopperGolemRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public class AndesiteGolemRenderer extends MobRenderer<AndesiteGolem, CopperGolemRenderState, CopperGolemModel> {

    private static final Identifier DEFAULT_TEXTURE =
            Workling.asResource("textures/entity/andesite_golem/andesite_golem.png");
    private static final Identifier DEFAULT_EYES =
            Workling.asResource("textures/entity/andesite_golem/andesite_golem_eyes.png");

    public static AndesiteGolemRenderer farmer(EntityRendererProvider.Context ctx) {
        return family(ctx, GolemFamilyModels.FARMER, "farmer", false);
    }

    public static AndesiteGolemRenderer lumberjack(EntityRendererProvider.Context ctx) {
        return family(ctx, GolemFamilyModels.LUMBERJACK, "lumberjack", false);
    }

    public static AndesiteGolemRenderer miner(EntityRendererProvider.Context ctx) {
        return family(ctx, GolemFamilyModels.MINER, "miner", false);
    }

    public static AndesiteGolemRenderer rancher(EntityRendererProvider.Context ctx) {
        return family(ctx, GolemFamilyModels.RANCHER, "rancher", false);
    }

    public static AndesiteGolemRenderer builder(EntityRendererProvider.Context ctx) {
        return family(ctx, GolemFamilyModels.BUILDER, "builder", false);
    }

    /** The aquatic variant, rendered with the swimming model. */
    public static AndesiteGolemRenderer nautilusAbyssal(EntityRendererProvider.Context ctx) {
        return family(ctx, GolemFamilyModels.NAUTILUS_ABYSSAL, "nautilus_abyssal", true);
    }

    /**
     * Shared factory for the job variants; aquatic chooses AquaticModel over SleepyModel.
     */
    public static AndesiteGolemRenderer family(EntityRendererProvider.Context ctx, ModelLayerLocation layer,
                                               String kind, boolean aquatic) {
        // For example, kind "miner" gives textures/entity/miner_golem/miner_golem.png and
        // textures/entity/miner_golem/miner_golem_eyes.png under Workling's namespace.
        return new AndesiteGolemRenderer(ctx, layer,
                Workling.asResource("textures/entity/" + kind + "_golem/" + kind + "_golem.png"),
                Workling.asResource("textures/entity/" + kind + "_golem/" + kind + "_golem_eyes.png"), aquatic);
    }

    private final Identifier texture;

    /**
     * The plain andesite golem uses the ANDESITE layer, the default textures and the non-swimming
     * model.
     */
    public AndesiteGolemRenderer(EntityRendererProvider.Context ctx) {
        this(ctx, GolemFamilyModels.ANDESITE, DEFAULT_TEXTURE, DEFAULT_EYES, false);
    }

    public AndesiteGolemRenderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer,
                                 Identifier texture, Identifier eyes, boolean swims) {
        // The third argument is the shadow radius.
        super(ctx, swims ? new AquaticModel(ctx.bakeLayer(layer)) : new SleepyModel(ctx.bakeLayer(layer)), 0.5F);
        this.texture = texture;
        // The eye layer gets a second model baked from the same layer and class, so the glowing
        // eyes take the same cog, sleep and swim pose as the body. Eye alpha drops to 0 while the
        // state reports sleeping.
        addLayer(new LivingEntityEmissiveLayer<>(this, state -> eyes,
                // the eyes go dark while the golem sleeps
                (state, time) -> state instanceof SleepyState sleepy && sleepy.sleeping ? 0.0F : 1.0F,
                swims ? new AquaticModel(ctx.bakeLayer(layer)) : new SleepyModel(ctx.bakeLayer(layer)),
                RenderTypes::eyes, false));
        // ItemInHandLayer draws the main-hand item that extractArmedEntityRenderState copied into
        // the state.
        addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public Identifier getTextureLocation(CopperGolemRenderState state) {
        // The texture is fixed per renderer and never changes with the state.
        return texture;
    }

    @Override
    public CopperGolemRenderState createRenderState() {
        // Returning SleepyState here is what lets extractRenderState and both models find the
        // sleeping and swimming flags; a plain CopperGolemRenderState would skip them.
        return new SleepyState();
    }

    @Override
    public void extractRenderState(AndesiteGolem entity, CopperGolemRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // This copies the held items, which showsHammer and ItemInHandLayer read later.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, itemModelResolver, partialTick);
        // the animation driver - without this the model never poses (not even the idle bounce)
        state.copperGolemState = entity.getState();
        state.idleAnimationState.copyFrom(entity.getIdleAnimationState());
        // The copper golem's interaction slots are reused: the work animation plays in
        // interactionGetNoItem and the deposit animation in interactionDropItem.
        state.interactionGetNoItem.copyFrom(entity.getWorkAnimationState());
        state.interactionDropItem.copyFrom(entity.getDepositAnimationState());
        // nothing is carried on the antenna
        state.blockOnAntenna.clear();
        if (state instanceof SleepyState sleepy) {
            // sleeping drives both the bowed head in SleepyModel and the dark eyes in the emissive
            // layer.
            sleepy.sleeping = entity.isAsleep();
            // only the nautilus abyssal golem swims, and only while awake in water
            sleepy.swimming = entity instanceof NautilusAbyssalGolem
                    && entity.isInWater() && !entity.isAsleep();
        }
    }

    /** Copper golem render state with sleep and swim flags. */
    public static class SleepyState extends CopperGolemRenderState {
        /**
         * Set each frame from AndesiteGolem.isAsleep.
         */
        public boolean sleeping;
        /**
         * True only for an awake NautilusAbyssalGolem in water; it is read only by AquaticModel.
         */
        public boolean swimming;
    }

    /** Spins the cog, shows the hammer only with an empty main hand, and bows the head while asleep. */
    public static class SleepyModel extends CopperGolemModel {
        /** Cog spin in radians per tick: a quarter turn per second. */
        static final float COG_SPEED = (float) (Math.PI / 2.0 / 20.0);

        /**
         * Null when the body has no "cog" child; the spin is then skipped.
         */
        private final ModelPart cog;
        /**
         * Null unless the body has a "right_arm" with a "hammer" child.
         */
        private final @Nullable ModelPart hammer;

        public SleepyModel(ModelPart root) {
            super(root);
            ModelPart body = root.getChild("body");
            // The child is checked first, so a family model without a cog still builds.
            this.cog = body.hasChild("cog") ? body.getChild("cog") : null;
            // the hammer hangs off the right arm, if the model has both
            ModelPart arm = body.hasChild("right_arm") ? body.getChild("right_arm") : null;
            this.hammer = arm != null && arm.hasChild("hammer") ? arm.getChild("hammer") : null;
        }

        @Override
        public void setupAnim(CopperGolemRenderState state) {
            super.setupAnim(state);
            if (this.cog != null) {
                // The angle grows without bound from ageInTicks. For example, at tick 40 it is 40
                // × π/40 = π, a half turn after two seconds.
                this.cog.zRot = state.ageInTicks * COG_SPEED;
            }
            if (this.hammer != null) {
                // Visibility is set every frame, so the hammer comes back as soon as the main hand
                // empties.
                this.hammer.visible = showsHammer(state);
            }
            if (state instanceof SleepyState sleepy && sleepy.sleeping) {
                // bow the head while asleep
                this.getHead().xRot = 0.6F;
                // Clearing the yaw keeps a sleeping golem's head straight instead of turned toward
                // what it last looked at.
                this.getHead().yRot = 0.0F;
            }
        }
    }

    /**
     * Swim pose for aquatic golems while they are awake in water.
     */
    public static class AquaticModel extends SleepyModel {
        private final ModelPart body;
        private final ModelPart leftArm;
        private final ModelPart rightArm;

        /**
         * Unlike SleepyModel, these lookups are not guarded, so a layer used with the aquatic
         * model needs both a left_arm and a right_arm under body.
         */
        public AquaticModel(ModelPart root) {
            super(root);
            this.body = root.getChild("body");
            this.leftArm = this.body.getChild("left_arm");
            this.rightArm = this.body.getChild("right_arm");
        }

        @Override
        public void setupAnim(CopperGolemRenderState state) {
            // The parent poses first, and the swim offsets below add to that pose with += rather
            // than replacing it.
            super.setupAnim(state);
            // A non-swimming state keeps the plain SleepyModel pose.
            if (!(state instanceof SleepyState sleepy) || !sleepy.swimming) return;

            // swim pose: the body banks forward, the arms paddle alternately
            float t = state.ageInTicks * 0.16F;
            // At 0.16 rad per tick, one paddle cycle of sin(t) takes about 2π / 0.16 ≈ 39 ticks,
            // roughly two seconds.
            float paddle = Mth.sin(t);
            // The body leans forward by a base 0.55 rad with a small ±0.06 sway at half the paddle
            // rate.
            this.body.xRot += 0.55F + Mth.sin(t * 0.5F) * 0.06F;
            this.body.yRot += Mth.sin(t * 0.5F) * 0.08F;
            // The arms swing in opposite directions by up to 0.48 rad, so one strokes forward
            // while the other strokes back.
            this.leftArm.xRot += paddle * 0.48F;
            this.rightArm.xRot -= paddle * 0.48F;
            // Both arms roll outward by a mirrored 0.22 rad, varying by ±0.12 with cos(t).
            this.leftArm.zRot += 0.22F + Mth.cos(t) * 0.12F;
            this.rightArm.zRot -= 0.22F + Mth.cos(t) * 0.12F;
            // look forward, not down at the floor
            this.getHead().xRot -= 0.25F;
        }
    }

    /** The hammer shows only while the main hand is empty. */
    public static boolean showsHammer(CopperGolemRenderState state) {
        // Any held item hides the hammer, so the tool and the held item never show together.
        return state.getMainHandItemStack().isEmpty();
    }
}
