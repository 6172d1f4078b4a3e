// Stand-in for the game's saved-data files: gzipped binary tags (named compound at the root).
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
	/**
	 * The accounter is ignored, so no size or depth limit is checked, unlike the game.
	 */
	public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
		try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(path)))) {
			if (in.readByte() != 10)
				throw new IOException("root is not a compound: " + path);
			in.readUTF();
			return (CompoundTag) read(in, 10);
		}
	}

	public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))) {
			out.writeByte(10);
			out.writeUTF("");
			write(out, tag);
		}
	}

	private static int type(Object v) {
		if (v instanceof RawTag r) return type(r.value());
		if (v instanceof Byte || v instanceof Boolean) return 1;
		if (v instanceof Short) return 2;
		if (v instanceof Integer || v instanceof IntTag) return 3;
		if (v instanceof Long) return 4;
		if (v instanceof Float) return 5;
		if (v instanceof Double) return 6;
		if (v instanceof byte[]) return 7;
		if (v instanceof String) return 8;
		if (v instanceof ListTag) return 9;
		if (v instanceof CompoundTag) return 10;
		if (v instanceof int[] || v instanceof IntArrayTag) return 11;
		if (v instanceof long[]) return 12;
		throw new IllegalArgumentException("no tag type for " + v);
	}

	private static void write(DataOutputStream out, Object v) throws IOException {
		switch (v) {
			// Booleans are written as bytes and read back as Byte, so after a round trip
			// getBooleanOr gives its fallback here, while the game reads any non-zero byte as
			// true.
			case Boolean b -> out.writeByte(b ? 1 : 0);
			case Byte b -> out.writeByte(b);
			case Short s -> out.writeShort(s);
			case Integer i -> out.writeInt(i);
			case IntTag t -> out.writeInt(t.value());
			case Long l -> out.writeLong(l);
			case Float f -> out.writeFloat(f);
			case Double d -> out.writeDouble(d);
			case byte[] a -> {
				out.writeInt(a.length);
				out.write(a);
			}
			case String s -> out.writeUTF(s);
			case ListTag list -> {
				out.writeByte(list.isEmpty() ? 0 : type(list.get(0)));
				out.writeInt(list.size());
				for (Tag t : list)
					write(out, t);
			}
			case CompoundTag c -> {
				for (String key : c.keySet()) {
					Object value = c.raw(key);
					out.writeByte(type(value));
					out.writeUTF(key);
					write(out, value);
				}
				out.writeByte(0);
			}
			case IntArrayTag t -> write(out, t.getAsIntArray());
			case RawTag r -> write(out, r.value());
			case int[] a -> {
				out.writeInt(a.length);
				for (int i : a)
					out.writeInt(i);
			}
			case long[] a -> {
				out.writeInt(a.length);
				for (long l : a)
					out.writeLong(l);
			}
			default -> throw new IllegalArgumentException("no tag type for " + v);
		}
	}

	/** reads one value; inside a list ints and int arrays come back as tags */
	private static Object read(DataInputStream in, int type) throws IOException {
		return switch (type) {
			case 1 -> in.readByte();
			case 2 -> in.readShort();
			case 3 -> in.readInt();
			case 4 -> in.readLong();
			case 5 -> in.readFloat();
			case 6 -> in.readDouble();
			case 7 -> in.readNBytes(in.readInt());
			case 8 -> in.readUTF();
			case 9 -> {
				int element = in.readByte();
				int n = in.readInt();
				ListTag list = new ListTag();
				for (int i = 0; i < n; i++)
					list.add(asTag(read(in, element)));
				yield list;
			}
			case 10 -> {
				CompoundTag c = new CompoundTag();
				for (int t = in.readByte(); t != 0; t = in.readByte()) {
					String key = in.readUTF();
					c.putRaw(key, read(in, t));
				}
				yield c;
			}
			case 11 -> {
				int[] a = new int[in.readInt()];
				for (int i = 0; i < a.length; i++)
					a[i] = in.readInt();
				yield a;
			}
			case 12 -> {
				long[] a = new long[in.readInt()];
				for (int i = 0; i < a.length; i++)
					a[i] = in.readLong();
				yield a;
			}
			default -> throw new IOException("unknown tag type " + type);
		};
	}

	private static Tag asTag(Object v) {
		return switch (v) {
			case Tag t -> t;
			case Integer i -> IntTag.valueOf(i);
			case int[] a -> new IntArrayTag(a);
			default -> new RawTag(v);
		};
	}

	/** a list element of a type no caller reads as a tag of its own */
	private record RawTag(Object value) implements Tag {
	}
}
