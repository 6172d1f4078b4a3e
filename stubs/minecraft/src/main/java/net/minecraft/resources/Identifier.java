// Stand-in for the game's namespaced id: "namespace:path".
package net.minecraft.resources;

public record Identifier(String namespace, String path) implements Comparable<Identifier> {
	public static final String DEFAULT_NAMESPACE = "minecraft";
	public static final com.mojang.serialization.Codec<Identifier> CODEC = com.mojang.serialization.Codec.of();

	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		return new Identifier(namespace, path);
	}

	public static Identifier withDefaultNamespace(String path) {
		return new Identifier(DEFAULT_NAMESPACE, path);
	}

	/**
	 * Accepts any text; the game throws on invalid characters.
	 */
	public static Identifier parse(String id) {
		int colon = id.indexOf(':');
		return colon < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
	}

	public String getNamespace() {
		return namespace;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Whole-string order; the game sorts by path first.
	 */
	@Override
	public int compareTo(Identifier other) {
		return toString().compareTo(other.toString());
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
