// Stand-in for the game's sound manager: there is no audio, the sounds played are kept.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

public class SoundManager {
	public final List<Object> played = new ArrayList<>();

	public void play(Object sound) {
		played.add(sound);
	}
}
