// Stand-in for the game's damage source: a damage type id and the entity behind it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final String msgId;
	private final Entity entity;

	public DamageSource(String msgId, Entity entity) {
		this.msgId = msgId;
		this.entity = entity;
	}

	public String getMsgId() {
		return msgId;
	}

	public Entity getEntity() {
		return entity;
	}

	public boolean is(net.minecraft.tags.TagKey<DamageType> tag) {
		return net.minecraft.tags.DamageTypeTags.contains(tag, msgId);
	}
}
