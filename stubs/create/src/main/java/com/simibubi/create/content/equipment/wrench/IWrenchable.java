// Stand-in for the outside mod's marker of blocks that a wrench acts on.
package com.simibubi.create.content.equipment.wrench;

public interface IWrenchable {
}
