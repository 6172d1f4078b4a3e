// Stand-in for the game's kind of saved data: its id, how a fresh one is made, and its codec.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;
import java.util.function.Function;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public record SavedDataType<T extends SavedData>(Identifier id, Function<MinecraftServer, T> constructor,
		Function<MinecraftServer, Codec<T>> codec) {
}
