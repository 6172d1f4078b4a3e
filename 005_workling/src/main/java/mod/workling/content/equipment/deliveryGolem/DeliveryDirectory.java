package mod.workling.content.equipment.deliveryGolem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolem;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlockEntity;
import mod.workling.content.logistics.box.PackageItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The server-wide address book of the delivery golems: the players who own a courier, and the
 * stockers, each reachable by its name.
 */
public class DeliveryDirectory extends SavedData {

	public enum Failure {
		UNKNOWN("unknown"), OFFLINE("offline"), FULL("full"), UNREACHABLE("unreachable");

		public final String key;

		Failure(String key) {
			this.key = key;
		}
	}

	public enum Kind { PLAYER, STOCKER }

	/** One line of the listing the chest screen shows. */
	public record Entry(String name, Kind kind, boolean online) {}

	/** Where a package goes: a stocker's chest block, or a player standing at a point. */
	public record Destination(String name, @Nullable BlockPos block, Vec3 point, @Nullable UUID player) {}

	record Stocker(String name, ResourceKey<Level> dimension, BlockPos chest) {
		static final Codec<Stocker> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.fieldOf("Name").forGetter(Stocker::name),
			Level.RESOURCE_KEY_CODEC.fieldOf("Dimension").forGetter(Stocker::dimension),
			BlockPos.CODEC.fieldOf("Chest").forGetter(Stocker::chest)
		).apply(i, Stocker::new));
	}

	private static final Codec<DeliveryDirectory> CODEC = RecordCodecBuilder.create(i -> i.group(
		Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.STRING).fieldOf("Players").forGetter(d -> d.players),
		Codec.unboundedMap(UUIDUtil.STRING_CODEC, Stocker.CODEC).fieldOf("Stockers").forGetter(d -> d.stockers)
	).apply(i, DeliveryDirectory::new));

	public static final SavedDataType<DeliveryDirectory> TYPE = new SavedDataType<>(
		Identifier.parse("workling:delivery_directory"),
		server -> new DeliveryDirectory(Map.of(), Map.of()),
		server -> CODEC
	);

	private final Map<UUID, String> players = new LinkedHashMap<>();
	private final Map<UUID, Stocker> stockers = new LinkedHashMap<>();

	private DeliveryDirectory(Map<UUID, String> players, Map<UUID, Stocker> stockers) {
		this.players.putAll(players);
		this.stockers.putAll(stockers);
	}

	public static DeliveryDirectory get(MinecraftServer server) {
		return server.overworld().getDataStorage().computeIfAbsent(TYPE);
	}

	public void forgetStocker(UUID id) {
		if (stockers.remove(id) != null) setDirty();
	}

	/** A courier makes its owner addressable, online or not. */
	public static void noteDeliveryGolem(DeliveryGolem golem) {
		AndesiteGolemChestBlockEntity chest = golem.getChest();
		if (!(golem.level() instanceof ServerLevel level) || chest == null || chest.getOwner() == null
			|| chest.getOwnerName().isEmpty()) return;
		DeliveryDirectory book = get(level.getServer());
		if (!chest.getOwnerName().equals(book.players.put(chest.getOwner(), chest.getOwnerName()))) book.setDirty();
	}

	/** A stocker is addressed by its name and receives at its chest. */
	public static void noteStocker(RedstoneGolem golem) {
		BlockPos chest = golem.getChestPos();
		if (!(golem.level() instanceof ServerLevel level) || chest == null) return;
		Stocker entry = new Stocker(golem.getName().getString(), level.dimension(), chest.immutable());
		DeliveryDirectory book = get(level.getServer());
		if (!entry.equals(book.stockers.put(golem.getUUID(), entry))) book.setDirty();
	}

	/** Players first, then stockers, each sorted by name; players online now are listed even when unnoted. */
	public static List<Entry> listing(MinecraftServer server) {
		DeliveryDirectory book = get(server);
		Map<String, Entry> byName = new LinkedHashMap<>();
		for (Player player : server.getPlayerList().getPlayers())
			byName.put(DeliveryGolemRules.key(player.getName().getString()), new Entry(player.getName().getString(), Kind.PLAYER, true));
		for (var e : book.players.entrySet())
			byName.putIfAbsent(DeliveryGolemRules.key(e.getValue()), new Entry(e.getValue(), Kind.PLAYER, false));
		for (Stocker s : book.stockers.values())
			byName.putIfAbsent(DeliveryGolemRules.key(s.name()), new Entry(s.name(), Kind.STOCKER, false));
		List<Entry> out = new ArrayList<>(byName.values());
		out.sort(Comparator.comparing(Entry::kind).thenComparing(e -> DeliveryGolemRules.key(e.name())));
		return out;
	}

	public static void write(RegistryFriendlyByteBuf buf, List<Entry> list) {
		buf.writeVarInt(list.size());
		for (Entry e : list) {
			buf.writeUtf(e.name());
			buf.writeEnum(e.kind());
			buf.writeBoolean(e.online());
		}
	}

	public static List<Entry> read(RegistryFriendlyByteBuf buf) {
		int n = buf.readVarInt();
		List<Entry> out = new ArrayList<>(n);
		for (int i = 0; i < n; i++)
			out.add(new Entry(buf.readUtf(), buf.readEnum(Kind.class), buf.readBoolean()));
		return out;
	}

	/** The destination an address names, seen from a courier in this level; null when there is none to go to. */
	@Nullable
	public static Destination find(ServerLevel level, String address) {
		String key = DeliveryGolemRules.key(address);
		if (key.isEmpty()) return null;
		for (Player player : level.getServer().getPlayerList().getPlayers())
			if (player.level() == level && DeliveryGolemRules.key(player.getName().getString()).equals(key))
				return new Destination(player.getName().getString(), null, player.position(), player.getUUID());
		for (Stocker s : get(level.getServer()).stockers.values())
			if (s.dimension() == level.dimension() && DeliveryGolemRules.key(s.name()).equals(key))
				return new Destination(s.name(), s.chest(), AndesiteGolem.chestTop(s.chest()), null);
		return null;
	}

	/** Why an address has no destination here: one in another dimension, a known player who is away, or a name nobody answers to. */
	public static Failure missing(ServerLevel level, String address) {
		String key = DeliveryGolemRules.key(address);
		DeliveryDirectory book = get(level.getServer());
		for (Player player : level.getServer().getPlayerList().getPlayers())
			if (DeliveryGolemRules.key(player.getName().getString()).equals(key)) return Failure.UNREACHABLE;
		for (String name : book.players.values())
			if (DeliveryGolemRules.key(name).equals(key)) return Failure.OFFLINE;
		for (Stocker s : book.stockers.values())
			if (DeliveryGolemRules.key(s.name()).equals(key)) return Failure.UNREACHABLE;
		return Failure.UNKNOWN;
	}

	/**
	 * Hands the box over: into the player's inventory or the stocker chest's storage. Null on
	 * success; FULL leaves what did not fit in the box, to be put on the ground.
	 */
	@Nullable
	public static Failure deliver(ServerLevel level, Destination dest, ItemStack box, Component sender) {
		ItemStack rest = box.copy();
		if (dest.player() != null) {
			ServerPlayer player = level.getServer().getPlayerList().getPlayer(dest.player());
			if (player == null) return Failure.OFFLINE;
			player.getInventory().add(rest);
			if (rest.getCount() < box.getCount())
				player.sendSystemMessage(Component.translatable("workling.delivery.received", sender));
		} else {
			if (dest.block() == null || !level.isLoaded(dest.block())) return Failure.UNREACHABLE;
			if (!(level.getBlockEntity(dest.block()) instanceof RedstoneGolemChestBlockEntity chest)) return Failure.UNKNOWN;
			rest = chest.getContainer().addItem(rest);
		}
		if (rest.isEmpty()) return null;
		box.setCount(rest.getCount());
		return Failure.FULL;
	}

	/** Leaves a box on the ground at its destination; golems leave such boxes where they lie. */
	public static void leaveOnGround(ServerLevel level, Vec3 at, ItemStack box) {
		DeliveryPackages.noteDelivered(PackageItem.getAddress(box));
		ItemEntity item = new ItemEntity(level, at.x, at.y, at.z, box.copy());
		item.setDeltaMovement(Vec3.ZERO);
		level.addFreshEntity(item);
	}
}
