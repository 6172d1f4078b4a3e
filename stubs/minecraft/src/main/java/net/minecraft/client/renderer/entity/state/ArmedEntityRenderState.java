// Stand-in for the game's per-frame state of an entity with hands: what it holds.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ArmedEntityRenderState extends LivingEntityRenderState {
	public ItemStack mainHandItem = ItemStack.EMPTY, offhandItem = ItemStack.EMPTY;

	public ItemStack getMainHandItemStack() {
		return mainHandItem;
	}

	public static void extractArmedEntityRenderState(LivingEntity entity, ArmedEntityRenderState state, ItemModelResolver resolver, float partialTick) {
		state.mainHandItem = entity.getMainHandItem().copy();
		state.offhandItem = entity.getOffhandItem().copy();
	}
}
