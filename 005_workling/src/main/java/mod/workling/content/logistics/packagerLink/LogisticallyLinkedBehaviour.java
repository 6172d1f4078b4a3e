package mod.workling.content.logistics.packagerLink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Puts a block entity on a logistics network, named by its frequency. */
public class LogisticallyLinkedBehaviour extends BlockEntityBehaviour {

	// Every member in this server; weak, so dropped block entities leave by themselves.
	private static final Set<LogisticallyLinkedBehaviour> MEMBERS = Collections.newSetFromMap(new WeakHashMap<>());

	public UUID freqId = UUID.randomUUID();
	/** A global member (a packager link) serves the network; others, like a golem chest, only use it. */
	public final boolean global;

	public LogisticallyLinkedBehaviour(SmartBlockEntity blockEntity, boolean global) {
		super(blockEntity);
		this.global = global;
		synchronized (MEMBERS) {
			MEMBERS.add(this);
		}
	}

	/** The members on a frequency whose block entity is placed in a level; only global ones when asked. */
	public static List<LogisticallyLinkedBehaviour> getAllPresent(UUID freq, boolean globalOnly) {
		List<LogisticallyLinkedBehaviour> out = new ArrayList<>();
		synchronized (MEMBERS) {
			for (LogisticallyLinkedBehaviour member : MEMBERS)
				if (freq.equals(member.freqId) && (member.global || !globalOnly)
					&& member.blockEntity.getLevel() != null
					&& member.blockEntity.getLevel().getBlockEntity(member.blockEntity.getBlockPos()) == member.blockEntity)
					out.add(member);
		}
		return out;
	}

	/** Whether the player may change this member's network; tells them why not. */
	public boolean mayInteractMessage(Player player) {
		var level = blockEntity.getLevel();
		if (level != null && level.mayInteract(player, blockEntity.getBlockPos())) return true;
		player.sendOverlayMessage(Component.translatable("workling.logistically_linked.protected").withStyle(ChatFormatting.RED));
		return false;
	}

	@Override
	public void destroy() {
		synchronized (MEMBERS) {
			MEMBERS.remove(this);
		}
	}

	@Override
	public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		tag.store("Freq", UUIDUtil.CODEC, freqId);
	}

	@Override
	public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		tag.read("Freq", UUIDUtil.CODEC).ifPresent(freq -> freqId = freq);
	}
}
