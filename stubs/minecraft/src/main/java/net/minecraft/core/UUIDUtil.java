// Stand-in for the game's UUID codecs (a codec here only names the value type).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.UUID;

public final class UUIDUtil {
	public static final Codec<UUID> CODEC = Codec.of();
	public static final Codec<UUID> STRING_CODEC = Codec.of();
}
