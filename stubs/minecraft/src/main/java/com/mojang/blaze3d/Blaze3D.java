// Stand-in for the game's platform helpers: there is no desktop here, so a link to open is only recorded.
package com.mojang.blaze3d;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class Blaze3D {
	public static final List<URI> OPENED = new ArrayList<>();

	public static void openUri(URI uri) {
		OPENED.add(uri);
	}
}
