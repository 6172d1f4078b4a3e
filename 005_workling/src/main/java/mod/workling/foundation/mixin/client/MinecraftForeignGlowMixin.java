/*
 * Makes the client's entity glow check return true for any entity that GolemOwnerHighlight.glows
 * accepts, by injecting at the start of Minecraft.shouldEntityAppearGlowing.
 */
package mod.workling.foundation.mixin.client;

import mod.workling.content.equipment.andesiteGolem.GolemOwnerHighlight;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public class MinecraftForeignGlowMixin {

    @Inject(method = "shouldEntityAppearGlowing", at = @At("HEAD"), cancellable = true)
    private void workling$foreignGolemGlows(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // A return value is set only on a match, so for every other entity the vanilla glow logic
        // still decides.
        if (GolemOwnerHighlight.glows(entity))
            cir.setReturnValue(true);
    }

}
