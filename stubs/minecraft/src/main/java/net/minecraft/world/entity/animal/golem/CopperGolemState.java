// Stand-in for the game's copper golem states: idle, or getting or dropping an item.
package net.minecraft.world.entity.animal.golem;

public enum CopperGolemState {
	IDLE, GETTING_ITEM, GETTING_NO_ITEM, DROPPING_ITEM, DROPPING_NO_ITEM
}
