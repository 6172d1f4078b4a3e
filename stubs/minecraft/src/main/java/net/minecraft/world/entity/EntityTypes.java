// Stand-in for the game's entity types that the mods and their tests name.
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.projectile.arrow.Arrow;

/**
 * Builds each type with only its category, its size and, for the blaze, fire immunity, so every
 * other setting keeps the builder's defaults.
 */
public class EntityTypes {
	public static final EntityType<net.minecraft.world.entity.animal.chicken.Chicken> CHICKEN = EntityType.Builder.<net.minecraft.world.entity.animal.chicken.Chicken>of(net.minecraft.world.entity.animal.chicken.Chicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F).build();
	/**
	 * The update interval stays the default 3 in this stub, while the game's arrow type uses 20
	 * with a tracking range of 4.
	 */
	public static final EntityType<Arrow> ARROW = EntityType.Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F).build();
	public static final EntityType<Blaze> BLAZE = EntityType.Builder.<Blaze>of(Blaze::new, MobCategory.MONSTER).sized(0.6F, 1.8F).fireImmune().build();
	public static final EntityType<net.minecraft.world.entity.monster.zombie.Zombie> ZOMBIE = EntityType.Builder.<net.minecraft.world.entity.monster.zombie.Zombie>of(net.minecraft.world.entity.monster.zombie.Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build();
	public static final EntityType<net.minecraft.world.entity.monster.zombie.Husk> HUSK = EntityType.Builder.<net.minecraft.world.entity.monster.zombie.Husk>of(net.minecraft.world.entity.monster.zombie.Husk::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build();
	public static final EntityType<net.minecraft.world.entity.monster.Phantom> PHANTOM = EntityType.Builder.<net.minecraft.world.entity.monster.Phantom>of(net.minecraft.world.entity.monster.Phantom::new, MobCategory.MONSTER).sized(0.9F, 0.5F).build();
	/**
	 * Not fire-immune in this stub, unlike the game's ghast, which is.
	 */
	public static final EntityType<net.minecraft.world.entity.monster.Ghast> GHAST = EntityType.Builder.<net.minecraft.world.entity.monster.Ghast>of(net.minecraft.world.entity.monster.Ghast::new, MobCategory.MONSTER).sized(4.0F, 4.0F).build();
	public static final EntityType<net.minecraft.world.entity.monster.breeze.Breeze> BREEZE = EntityType.Builder.<net.minecraft.world.entity.monster.breeze.Breeze>of(net.minecraft.world.entity.monster.breeze.Breeze::new, MobCategory.MONSTER).sized(0.6F, 1.77F).build();
	public static final EntityType<net.minecraft.world.entity.animal.armadillo.Armadillo> ARMADILLO = EntityType.Builder.<net.minecraft.world.entity.animal.armadillo.Armadillo>of(net.minecraft.world.entity.animal.armadillo.Armadillo::new, MobCategory.CREATURE).sized(0.7F, 0.65F).build();
	public static final EntityType<net.minecraft.world.entity.monster.zombie.Drowned> DROWNED = EntityType.Builder.<net.minecraft.world.entity.monster.zombie.Drowned>of(net.minecraft.world.entity.monster.zombie.Drowned::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build();
	public static final EntityType<net.minecraft.world.entity.animal.frog.Frog> FROG = EntityType.Builder.<net.minecraft.world.entity.animal.frog.Frog>of(net.minecraft.world.entity.animal.frog.Frog::new, MobCategory.CREATURE).sized(0.5F, 0.5F).build();
	public static final EntityType<net.minecraft.world.entity.animal.goat.Goat> GOAT = EntityType.Builder.<net.minecraft.world.entity.animal.goat.Goat>of(net.minecraft.world.entity.animal.goat.Goat::new, MobCategory.CREATURE).sized(0.9F, 1.3F).build();
	public static final EntityType<net.minecraft.world.entity.animal.equine.Horse> HORSE = EntityType.Builder.<net.minecraft.world.entity.animal.equine.Horse>of(net.minecraft.world.entity.animal.equine.Horse::new, MobCategory.CREATURE).sized(1.3965F, 1.6F).build();
	public static final EntityType<net.minecraft.world.entity.animal.equine.Llama> LLAMA = EntityType.Builder.<net.minecraft.world.entity.animal.equine.Llama>of(net.minecraft.world.entity.animal.equine.Llama::new, MobCategory.CREATURE).sized(0.9F, 1.87F).build();
	public static final EntityType<net.minecraft.world.entity.animal.cow.Cow> COW = EntityType.Builder.<net.minecraft.world.entity.animal.cow.Cow>of(net.minecraft.world.entity.animal.cow.Cow::new, MobCategory.CREATURE).sized(0.9F, 1.4F).build();
	public static final EntityType<net.minecraft.world.entity.animal.cow.MushroomCow> MOOSHROOM = EntityType.Builder.<net.minecraft.world.entity.animal.cow.MushroomCow>of(net.minecraft.world.entity.animal.cow.MushroomCow::new, MobCategory.CREATURE).sized(0.9F, 1.4F).build();
	public static final EntityType<net.minecraft.world.entity.animal.pig.Pig> PIG = EntityType.Builder.<net.minecraft.world.entity.animal.pig.Pig>of(net.minecraft.world.entity.animal.pig.Pig::new, MobCategory.CREATURE).sized(0.9F, 0.9F).build();
	public static final EntityType<net.minecraft.world.entity.animal.sheep.Sheep> SHEEP = EntityType.Builder.<net.minecraft.world.entity.animal.sheep.Sheep>of(net.minecraft.world.entity.animal.sheep.Sheep::new, MobCategory.CREATURE).sized(0.9F, 1.3F).build();
	public static final EntityType<net.minecraft.world.entity.animal.turtle.Turtle> TURTLE = EntityType.Builder.<net.minecraft.world.entity.animal.turtle.Turtle>of(net.minecraft.world.entity.animal.turtle.Turtle::new, MobCategory.CREATURE).sized(1.2F, 0.4F).build();
}
