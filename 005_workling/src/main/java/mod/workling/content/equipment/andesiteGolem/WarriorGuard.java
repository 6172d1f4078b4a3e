package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.foundation.utility.WorklingLang;
import mod.workling.foundation.utility.WorldClocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The guard rule of a warrior chest.
 *
 * <p>Counts offences of strangers against the owner of aggressive warriors, and marks a repeat
 * offender so the guards may attack them.</p>
 */
@EventBusSubscriber
public final class WarriorGuard {
  /** Strikes before the stranger is marked as a thief. */
  public static final int STRIKES_TO_MARK = 3;
  /** Ticks past the end of the current period until an offence is forgotten. */
  public static final int EXTRA_TICKS = 3000;
  /** Ticks between two strikes counted against one thief. */
  public static final int STRIKE_COOLDOWN_TICKS = 20;
  /** Number of warning and attack phrases in the language file. */
  public static final int PHRASES = 15;
  /** Search radius for guards around a position. */
  static final double SEARCH = 48.0;
  /** Hardness of stone. */
  static final float STONE_HARDNESS = 1.5F;

  /**
   * One record per owner and offender. Strikes count up until the mark is set; after that, a
   * strike only renews the cooldown and the expiry.
   */
  private static final class Offence {
    int strikes;
    boolean marked;

    /** Game time at which this offence is forgotten. */
    long expiresAt;
    /**
     * Half of Long.MIN_VALUE keeps the first cooldown check from overflowing. With Long.MIN_VALUE,
     * now - lastStrike would wrap negative, fall below the cooldown, and the first strike would be
     * refused.
     */
    long lastStrike = Long.MIN_VALUE / 2;
  }

  /**
   * Keyed by owner, then offender. It is kept only in memory, is shared by all levels, and is
   * emptied when the server stops.
   */
  private static final Map<UUID, Map<UUID, Offence>> OFFENCES = new HashMap<>();

  private WarriorGuard() {
  }

  /** True if the kind is a warrior kind. */
  public static boolean isWarriorKind(String kindId) {
    var kind = GolemKind.byId(kindId);

    return kind != null && kind.warrior();
  }

  /** Toggles the aggressive mode of the chest for its owner; anyone else is refused. */
  public static boolean toggle(AndesiteGolemChestBlockEntity chest, Player player) {
    if (!isWarriorKind(chest.kindId())) {
      return false;
    }

    // A chest with no owner refuses everyone.
    if (chest.getOwner() == null || !chest.getOwner().equals(player.getUUID())) {
      // Server players without a connection get no message.
      if (!(player instanceof ServerPlayer sp) || sp.connection != null) {
        player.sendOverlayMessage(
          WorklingLang.translate("golem_chest.mode.not_owner")
            .style(ChatFormatting.RED)
            .component()
        );
      }

      return false;
    }

    chest.setAggressive(!chest.isAggressive());

    if (!chest.isAggressive()) {
      // Turning aggression off forgets every offence against this owner, including those watched
      // by the owner's other chests, since the map is keyed by owner alone.
      OFFENCES.remove(chest.getOwner());
    }

    return true;
  }

  /**
   * True when the player is marked as a thief against this owner. An expired offence is
   * forgotten here.
   */
  public static boolean isMarked(Level level, @Nullable UUID owner, Player player) {
    if (owner == null) {
      return false;
    }

    var byOwner = OFFENCES.get(owner);
    var offence = byOwner == null ? null : byOwner.get(player.getUUID());

    if (offence == null) {
      return false;
    }

    // Expiry is only checked on lookup. An entry that is never looked up again stays until its
    // owner turns aggression off or the server stops.
    if (level.getGameTime() >= offence.expiresAt) {
      byOwner.remove(player.getUUID());

      return false;
    }

    return offence.marked;
  }

  /** The strikes this player has dealt against this owner. */
  public static int strikes(Level level, UUID owner, Player player) {
    // Called for its side effect, so an expired offence reads as zero strikes.
    isMarked(level, owner, player); // forgets an expired offence

    var byOwner = OFFENCES.get(owner);
    var offence = byOwner == null ? null : byOwner.get(player.getUUID());

    return offence == null ? 0 : offence.strikes;
  }

  /** The game time at which the current period ends, plus {@link #EXTRA_TICKS}. */
  public static long expiry(Level level) {
    int t = WorldClocks.golemTimeOfDay(level);
    // Period boundaries: the evening, then the next morning.
    int next = t < 12500 ? 12500 : t < 23500 ? 23500 : 36500;

    return level.getGameTime() + (next - t) + EXTRA_TICKS;
  }

  /**
   * The aggressive warriors of this owner near the position whose guard area contains it.
   */
  public static List<WarriorGolem> guardsAt(ServerLevel level, UUID owner, BlockPos pos) {
    List<WarriorGolem> guards = new ArrayList<>();

    // The box reaches 48 blocks each way from the position. Guards are then filtered on owner,
    // aggression and their own guard area.
    for (var g : level.getEntitiesOfClass(AndesiteGolem.class, new AABB(pos).inflate(48), g -> g instanceof WarriorGolem && g.isAlive())) {
      if (g instanceof WarriorGolem w && w.aggressive() && owner.equals(w.chestOwner()) && w.inGuardArea(pos)) {
        guards.add(w);
      }
    }

    return guards;
  }

  /**
   * Counts a strike against the owner and marks the offender once the threshold is reached.
   *
   * @return whether the strike was counted or the offender is already marked
   */
  public static boolean offend(ServerLevel level, UUID owner, ServerPlayer offender, BlockPos where) {
    // Owners, spectators and fake players never strike.
    if (owner.equals(offender.getUUID()) || offender.isSpectator() || offender instanceof FakePlayer) {
      return false;
    }

    // A guard must watch either the offended position or the offender.
    if (guardsAt(level, owner, where).isEmpty() && guardsAt(level, owner, offender.blockPosition()).isEmpty()) {
      return false;
    }

    // An expired offence is dropped first, so a stale mark restarts from zero strikes.
    isMarked(level, owner, offender); // forgets an expired offence

    var offence = OFFENCES.computeIfAbsent(owner, o -> new HashMap<>())
      .computeIfAbsent(offender.getUUID(), p -> new Offence());
    long now = level.getGameTime();

    // Hits less than 20 ticks apart count once. For example, two hits at ticks 100 and 110 make
    // one strike.
    if (now - offence.lastStrike < STRIKE_COOLDOWN_TICKS) {
      return false;
    }

    // Renewed even for a marked offender, so the mark lasts as long as the offences go on.
    offence.lastStrike = now;
    offence.expiresAt = expiry(level);

    if (offence.marked) {
      return true; // already marked, no further phrase
    }

    offence.strikes++;

    // A random phrase number from 1 to PHRASES, used as the suffix of the language key.
    int phrase = 1 + level.getRandom().nextInt(PHRASES);

    // Strikes 1 and 2 send a warning. Strike 3 sets the mark and sends an attack phrase.
    offence.marked = offence.strikes >= STRIKES_TO_MARK;

    var message = offence.marked
      ? Component.translatable("workling.warrior_guard.attack." + phrase).withStyle(ChatFormatting.RED)
      : Component.translatable("workling.warrior_guard.warning." + phrase).withStyle(ChatFormatting.GOLD);

    // The strike stays counted even when no message can be sent.
    if (offender.connection != null) {
      offender.sendSystemMessage(message);
    }

    return true;
  }

  /** Forgets every recorded offence. */
  public static void clear() {
    OFFENCES.clear();
  }

  @SubscribeEvent
  public static void forget(ServerStoppedEvent event) {
    clear();
  }

  @SubscribeEvent
  public static void onHurt(LivingIncomingDamageEvent event) {
    if (!(event.getEntity().level() instanceof ServerLevel level)) {
      return;
    }

    var attacker = attacker(event.getSource());

    if (attacker == null) {
      return;
    }

    // A player victim is their own owner, and a golem stands for its chest's owner. Damage to any
    // other entity is ignored.
    UUID owner = null;

    if (event.getEntity() instanceof ServerPlayer victim) {
      owner = victim.getUUID();
    } else if (event.getEntity() instanceof AndesiteGolem g && g.getChest() != null) {
      owner = g.getChest().getOwner();
    }

    if (owner != null) {
      offend(level, owner, attacker, event.getEntity().blockPosition());
    }
  }

  @Nullable
  private static ServerPlayer attacker(DamageSource source) {
    // getEntity is the responsible entity, so a player's projectiles count too.
    return source.getEntity() instanceof ServerPlayer player ? player : null;
  }

  /** Starting to break a stranger's chest counts as an offence against its owner. */
  @SubscribeEvent
  public static void onStartBreaking(PlayerInteractEvent.LeftClickBlock event) {
    // Only the start of a click counts, so holding the button strikes once. Only the server
    // counts.
    if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START
      || !(event.getLevel() instanceof ServerLevel level)
      || !(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }

    if (level.getBlockEntity(event.getPos()) instanceof AndesiteGolemChestBlockEntity chest
      && chest.getOwner() != null && !chest.getOwner().equals(player.getUUID())) {
      offend(level, chest.getOwner(), player, event.getPos());
    }
  }

  /** Sneak-using a stranger's chest is refused. */
  @SubscribeEvent
  public static void onSneakUse(PlayerInteractEvent.RightClickBlock event) {
    var player = event.getEntity();

    if (!player.isShiftKeyDown()) {
      return;
    }

    if (!(event.getLevel().getBlockEntity(event.getPos()) instanceof AndesiteGolemChestBlockEntity chest) || !foreign(chest, player)) {
      return;
    }

    // No side check here, so the use is refused on both client and server.
    event.setCanceled(true);
    event.setCancellationResult(InteractionResult.FAIL);
  }

  /** A stranger breaks the chest no faster than a bare hand breaks stone. */
  @SubscribeEvent
  public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
    if (event.getPosition().isEmpty()) {
      return;
    }

    var player = event.getEntity();
    var pos = event.getPosition().get();

    if (!(player.level().getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity chest) || !foreign(chest, player)) {
      return;
    }

    event.setNewSpeed(stoneByHandSpeed(event.getState(), player, pos));
  }

  /** The break speed that makes this block take as long as stone broken by hand. */
  static float stoneByHandSpeed(BlockState state, Player player, BlockPos pos) {
    float hardness = state.getDestroySpeed(player.level(), pos);

    // A hardness of zero or less (instant or unbreakable) gets speed 1 rather than a scaled value.
    if (hardness <= 0) {
      return 1;
    }

    // Cancels the block's own hardness and harvest factors from the break progress.
    float divisor = EventHooks.doPlayerHarvestCheck(player, state, player.level(), pos)
      ? 30 : 100;

    // For a harvestable block of hardness 2.5, the speed is 2.5 * 30 / 150 = 0.5. Progress per
    // tick is then 0.5 / 2.5 / 30 = 1/150, the same as stone by hand.
    return hardness * divisor / 150F;
  }

  private static boolean foreign(AndesiteGolemChestBlockEntity chest, Player player) {
    return chest.getOwner() != null && !chest.getOwner().equals(player.getUUID());
  }
}
