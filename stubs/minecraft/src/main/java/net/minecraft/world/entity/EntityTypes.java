// Stand-in for the game's entity types that the mods and their tests name.
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.projectile.arrow.Arrow;

public class EntityTypes {
	public static final EntityType<net.minecraft.world.entity.animal.chicken.Chicken> CHICKEN = EntityType.Builder.<net.minecraft.world.entity.animal.chicken.Chicken>of(net.minecraft.world.entity.animal.chicken.Chicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F).build();
	public static final EntityType<Arrow> ARROW = EntityType.Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F).build();
	public static final EntityType<Blaze> BLAZE = EntityType.Builder.<Blaze>of(Blaze::new, MobCategory.MONSTER).sized(0.6F, 1.8F).fireImmune().build();
	public static final EntityType<net.minecraft.world.entity.monster.zombie.Zombie> ZOMBIE = EntityType.Builder.<net.minecraft.world.entity.monster.zombie.Zombie>of(net.minecraft.world.entity.monster.zombie.Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build();
	public static final EntityType<net.minecraft.world.entity.monster.zombie.Husk> HUSK = EntityType.Builder.<net.minecraft.world.entity.monster.zombie.Husk>of(net.minecraft.world.entity.monster.zombie.Husk::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build();
	public static final EntityType<net.minecraft.world.entity.monster.Phantom> PHANTOM = EntityType.Builder.<net.minecraft.world.entity.monster.Phantom>of(net.minecraft.world.entity.monster.Phantom::new, MobCategory.MONSTER).sized(0.9F, 0.5F).build();
	public static final EntityType<net.minecraft.world.entity.monster.Ghast> GHAST = EntityType.Builder.<net.minecraft.world.entity.monster.Ghast>of(net.minecraft.world.entity.monster.Ghast::new, MobCategory.MONSTER).sized(4.0F, 4.0F).build();
	public static final EntityType<net.minecraft.world.entity.monster.breeze.Breeze> BREEZE = EntityType.Builder.<net.minecraft.world.entity.monster.breeze.Breeze>of(net.minecraft.world.entity.monster.breeze.Breeze::new, MobCategory.MONSTER).sized(0.6F, 1.77F).build();
}
