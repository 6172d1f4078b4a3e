// Stand-in for the client's entry of an online player.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public record PlayerInfo(GameProfile profile) {
	public GameProfile getProfile() {
		return profile;
	}
}
