// Stand-in for catnip's language helpers.
package net.createmod.catnip.api.lang;

import java.util.Locale;

public class Lang {
	/** A registry path made from a name: lower case, with spaces as underscores. */
	public static String asId(String name) {
		return name.toLowerCase(Locale.ROOT).replace(' ', '_');
	}
}
