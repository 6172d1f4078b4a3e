// Stand-in for the outside mod's marker of blocks whose outline reaches past their own cube.
package com.simibubi.create.foundation.block;

public interface IHaveBigOutline {
}
