package mod.workling.content.equipment.jetpack;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mod.workling.AllItems;
import mod.workling.content.equipment.backpack.PlayerBackpackItem;
import mod.workling.content.equipment.backpack.PlayerGear;
import mod.workling.foundation.utility.WorklingLang;

import net.createmod.catnip.api.network.NetworkHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/** A fitted jetpack: how it moves, how it burns fuel, and which keys the player holds. */
@EventBusSubscriber
public final class Jetpack {
    private Jetpack() {}

    /** The two extra gear slots on the backpack screen: the engine, and the fuel tank. */
    public static final int ENGINE_SLOT = 24;
    public static final int TANK_SLOT = 25;

    /** The backpack's own content indices that hold these two parts. */
    public static final int ENGINE_CONTENT_INDEX = 22;
    /**
     * Each content index sits two below its gear slot (22 → 24, 23 → 25). JetpackRecipe relies on
     * that offset when it calls fitsSlot(index + 2).
     */
    public static final int TANK_CONTENT_INDEX = 23;

    /** Movement tuning for a fitted jetpack. */
    public static final double CLIMB_SPEED = 0.32;
    public static final double SINK_SPEED = 0.12;
    public static final double BOB_AMPLITUDE = 0.035;
    public static final double BOB_RATE = 0.22;
    public static final double KICK_SPEED = 0.85;
    public static final double KICK_LIFT = 0.12;
    public static final int KICK_COOLDOWN = 30;

    public static final int SYNC_INTERVAL = 20;

    public enum Mode {
        OFF, THRUST, HOVER }

    /** The worn backpack if it has a jetpack fitted, or null. */
    public static @Nullable PlayerBackpackItem worn(Player player) {
        PlayerBackpackItem chest = PlayerGear.backpack(player);
        return chest != null && chest.hasJetpack() ? chest : null;
    }

    /** Whether the slot is the engine or tank slot and a jetpack is worn to hold it. */
    public static boolean isJetpackSlot(Player player, int slot) {
        return (slot == ENGINE_SLOT || slot == TANK_SLOT) && worn(player) != null;
    }

    /** Whether the stack may go into the given gear slot: engines in the engine slot, tanks in the tank slot,
     *  and an empty stack anywhere. */
    public static boolean fitsSlot(int slot, ItemStack stack) {
        // An empty stack fits every slot, so clearing a slot is never refused. Every other
        // non-empty slot refuses.
        if (stack.isEmpty()) {
            return true;
        }
        if (slot == ENGINE_SLOT) {
            return stack.getItem() instanceof JetpackEngineItem;
        }
        if (slot == TANK_SLOT) {
            return stack.getItem() instanceof FuelTankItem;
        }
        return false;
    }

    /** Whether the stack is a jetpack engine or a fuel tank. */
    public static boolean isJetpackPart(ItemStack stack) {
        return stack.getItem() instanceof JetpackEngineItem || stack.getItem() instanceof FuelTankItem;
    }

    /** The empty jetpack slot a part belongs in, or -1 when no jetpack is worn or the slot is taken. */
    public static int slotFor(Player player, ItemStack part) {
        if (worn(player) == null) {
            return -1;
        }
        int slot = part.getItem() instanceof JetpackEngineItem ? ENGINE_SLOT
            : part.getItem() instanceof FuelTankItem ? TANK_SLOT : -1;
        // This is -1 for an item that is neither part, and also when its slot is already filled.
        return slot >= 0 && PlayerGear.of(player).get(slot).isEmpty() ? slot : -1;
    }

    /** The fitted engine, or null when no jetpack is worn or no engine is fitted. */
    public static @Nullable JetpackEngine engine(Player player) {
        if (worn(player) == null) {
            return null;
        }
        return PlayerGear.of(player).get(ENGINE_SLOT).getItem() instanceof JetpackEngineItem item ? item.engine() : null;
    }

    /** The fitted fuel tank itself: empty stack when nothing is fitted — callers check {@link FuelTankItem#fuel} for reserve. */
    public static ItemStack tank(Player player) {
        if (worn(player) == null) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = PlayerGear.of(player).get(TANK_SLOT);
        return stack.getItem() instanceof FuelTankItem ? stack : ItemStack.EMPTY;
    }

    /** The fuel in the fitted tank, or 0 when a part is missing or the engine can't burn the fluid. */
    public static int usableFuel(Player player) {
        JetpackEngine engine = engine(player);
        ItemStack tank = tank(player);
        if (engine == null || tank.isEmpty()) {
            return 0;
        }
        FluidStack fuel = FuelTankItem.fuel(tank);
        // A tank of fluid the engine can't burn reads as 0. That makes ready() false and lets
        // work() try a swap.
        return engine.burns(fuel.getFluid()) ? fuel.getAmount() : 0;
    }

    /** Tests whether the body is free to rocket at all: an awake, flyable state and the fuel to move it. */
    public static boolean ready(Player player) {
        if (player.isSpectator() || player.getAbilities().flying || player.isFallFlying()
            || player.isPassenger() || player.isInWater() || player.isInLava() || player.onClimbable()
            || !player.isAlive()) {
            return false;
        }
        return usableFuel(player) > 0;
    }

    /** What the jetpack is doing from the held keys: jump thrusts, crouch hovers and wins when both are held.
     *  On the ground crouch is just sneaking. */
    public static Mode mode(Player player, boolean jumping, boolean sneaking) {
        if ((!jumping && !sneaking) || !ready(player)) {
            return Mode.OFF;
        }
        // Crouch wins over jump. On the ground, holding both gives OFF, not THRUST.
        if (sneaking) {
            return player.onGround() ? Mode.OFF : Mode.HOVER;
        }
        return Mode.THRUST;
    }

    /** Height of the position above the first block or fluid surface below it, capped at {@code limit}. */
    public static double heightAboveGround(Level level, Vec3 position, double limit) {
        var cursor = new BlockPos.MutableBlockPos();
        int x = Mth.floor(position.x);
        int z = Mth.floor(position.z);
        int feet = Mth.floor(position.y);
        // The scan goes one block past the limit and stops at the world bottom. For y = 70.5 and
        // limit 10 it scans y = 70 down to 59.
        int bottom = Math.max(level.getMinY(), Mth.floor(position.y - limit) - 1);
        for (int y = feet; y >= bottom; y--) {
            cursor.set(x, y, z);
            BlockState state = level.getBlockState(cursor);
            double surface = Double.NaN;
            VoxelShape shape = state.getCollisionShape(level, cursor);
            if (!shape.isEmpty()) {
                surface = y + shape.max(Direction.Axis.Y);
            }
            FluidState fluid = state.getFluidState();
            if (!fluid.isEmpty()) {
                // When a block has both a collision shape and fluid, the higher of the two tops is
                // the surface.
                surface = Double.isNaN(surface) ? y + fluid.getHeight(level, cursor) : Math.max(surface, y + fluid.getHeight(level, cursor));
            }
            // The 0.001 tolerance lets a surface level with the feet count, giving 0. A surface
            // above the feet, inside the start block, is skipped.
            if (!Double.isNaN(surface) && surface <= position.y + 0.001) {
                return Math.min(limit, position.y - surface);
            }
        }
        return limit;
    }

    /**
     * The jetpack's velocity for this tick: horizontal eases toward the input direction with {@code engine.speed} as
     * the top speed, vertical climbs toward the engine's maximum height while thrusting (sinking back when above it)
     * or bobs in place while hovering, and an optional kick adds a forward dash with some lift.
     */
    public static Vec3 velocity(Mode mode, JetpackEngine engine, Vec3 velocity, float headYRot,
                                float strafe, float forward, double height, boolean kick, long tick, boolean kickActive) {
        // OFF hands the velocity back untouched, so vanilla movement stays in charge.
        if (mode == Mode.OFF) {
            return velocity;
        }

        double len = Math.sqrt(strafe * strafe + forward * forward);
        double targetX = 0;
        double targetZ = 0;
        if (len > 1.0E-4) {
            // Input is only scaled down when longer than 1. A diagonal (1, 1) becomes about 0.707
            // each, while light input keeps its size.
            double nx = strafe / Math.max(1.0, len);
            double nz = forward / Math.max(1.0, len);
            float fz = Mth.sin(headYRot * Mth.DEG_TO_RAD);
            float fx = Mth.cos(headYRot * Mth.DEG_TO_RAD);
            double topSpeed = Math.max(0, engine.speed - 0.02);
            // This rotates the input by the head yaw. Pure forward input gives (-sin, cos) ×
            // topSpeed, the same facing the kick uses. With speed 0.3, topSpeed is 0.28.
            targetX = (nx * fx - nz * fz) * topSpeed;
            targetZ = (nz * fx + nx * fz) * topSpeed;
        }
        // while a kick is active steering barely bites so the dash carries; redstone steers most responsively
        double blend;
        if (kickActive) {
            blend = 0.04;
        } else if (engine == JetpackEngine.REDSTONE) {
            blend = 0.5;
        } else {
            blend = 0.3;
        }
        // Each tick closes a fixed fraction of the gap to the target. At 0.3 the gap shrinks to
        // 70% per tick.
        double vx = velocity.x + (targetX - velocity.x) * blend;
        double vz = velocity.z + (targetZ - velocity.z) * blend;

        // redstone hangs dead still; every other engine bobs gently
        double bob = engine == JetpackEngine.REDSTONE ? 0 : Math.sin(tick * BOB_RATE) * BOB_AMPLITUDE;
        double vy;
        if (mode == Mode.HOVER) {
            vy = bob;
        } else {
            double room = engine.maxHeight - height;
            // Far below the max height, the climb is room × 0.35 clamped to [0.08, 0.32]: room 0.8
            // gives 0.28 and room 2 gives 0.32. Within -0.25..0.6 it eases in and bobs. Higher
            // than that, it sinks at room × 0.3, floored at -0.12.
            if (room > 0.6) {
                vy = Math.min(CLIMB_SPEED, Math.max(0.08, room * 0.35));
            } else if (room >= -0.25) {
                vy = Math.max(0.0, room) * 0.3 + bob;
            } else {
                vy = Math.max(-SINK_SPEED, room * 0.3);
            }
        }

        // The kick is added after easing, so it comes on top of the steered velocity rather than
        // replacing it.
        if (kick) {
            float fz = Mth.sin(headYRot * Mth.DEG_TO_RAD);
            float fx = Mth.cos(headYRot * Mth.DEG_TO_RAD);
            vx += -fz * KICK_SPEED;
            vz += fx * KICK_SPEED;
            vy += KICK_LIFT;
        }

        return new Vec3(vx, vy, vz);
    }

    // -- Client key state, synced to the server. 0 = no bit, 1 = jump (thrust), 2 = shift (hover) --

    private static final java.util.Map<UUID, int[]> STATE = new ConcurrentHashMap<>();
    private static final int JUMP = 0b001;
    private static final int SHIFT = 0b010;

    /** Stores the latest held keys sent by the client. */
    public static void setInput(ServerPlayer player, boolean jumping, boolean sneaking) {
        int[] state = STATE.computeIfAbsent(player.getUUID(), k -> new int[3]);
        state[0] = (jumping ? JUMP : 0) | (sneaking ? SHIFT : 0);
    }

    public static boolean inputJump(Player player) {
        int[] state = STATE.get(player.getUUID());
        return state != null && (state[0] & JUMP) != 0;
    }

    public static boolean inputShift(Player player) {
        int[] state = STATE.get(player.getUUID());
        return state != null && (state[0] & SHIFT) != 0;
    }

    // -- Server tick: drain fuel from the held tank, reset fall distance, and auto-swap when empty --

    /** Runs the jetpack for every server player once its tick has finished. */
    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            serverTick(player);
        }
    }

    /** Runs one server player's jetpack from the last received keys and tells clients when the firing engine changes.
     *
     *  @param player the player whose jetpack state is resolved on the server
     *  @return the jetpack mode resolved for the player this tick
     */
    public static Mode serverTick(ServerPlayer player) {
        int[] inputs = STATE.get(player.getUUID());
        boolean jumping = inputs != null && (inputs[0] & JUMP) != 0;
        boolean sneaking = inputs != null && (inputs[0] & SHIFT) != 0;
        Mode mode = work(player, jumping, sneaking);

        // a jetpack push is not a jump: keep vanilla from kicking the player for flying too long
        if (mode != Mode.OFF && engine(player) != null && player.connection != null) {
            player.connection.aboveGroundTickCount = 0;
        }

        // tell trackers and the player whenever the firing engine changes
        JetpackEngine engine = mode == Mode.OFF ? null : engine(player);
        int state = engine == null ? 0 : engine.ordinal() + 1;
        // A player who has sent no input and isn't firing gets no map entry, so idle players add
        // nothing here.
        if (state == 0 && inputs == null) {
            return mode;
        }
        if (inputs == null) {
            inputs = STATE.computeIfAbsent(player.getUUID(), k -> new int[3]);
        }
        // The packet goes out only when the state changes. It carries state - 1, so -1 means no
        // engine firing.
        if (inputs[1] != state) {
            inputs[1] = state;
            var packet = new JetpackStatePacket(player.getId(), state - 1);
            NetworkHelper.INSTANCE.sendToClientsTrackingEntity(player, packet);
            NetworkHelper.INSTANCE.sendToClient(player, packet);
        }
        return mode;
    }

    /** Turns the held keys into a mode, swapping in a fresh tank first when the fitted one can't be burnt, and burns
     *  fuel and resets the fall distance while the rockets fire.
     *
     *  @param player the player whose tank and fall distance are being updated
     *  @param jumping whether the jump key is held on the latest input
     *  @param sneaking whether the crouch key is held on the latest input
     *  @return the jetpack mode resolved for the player this tick
     */
    public static Mode work(Player player, boolean jumping, boolean sneaking) {
        // auto-swap only when the keys demand the tank: an empty tank must not cost a search every idle tick
        if ((jumping || sneaking) && usableFuel(player) <= 0) {
            JetpackEngine expected = engine(player);
            if (expected != null) {
                swapTank(player, expected);
            }
        }
        // A tick with no keys is OFF without calling mode(), so readiness and fuel aren't checked.
        Mode mode = !jumping && !sneaking ? Mode.OFF : mode(player, jumping, sneaking);
        JetpackEngine engine = mode == Mode.OFF ? null : engine(player);
        if (engine != null) {
            // One tick of fuel is burnt per firing tick. Resetting fall distance keeps a landing
            // after firing from doing fall damage.
            burn(player, engine, 1);
            player.resetFallDistance();
        }
        return mode;
    }

    /** Deducts an engine's fuel: cost per tick times ticks, banking fractions as debt until a whole unit is due.
     *
     *  @param player the player whose fuel debt is being updated
     *  @param engine engine whose fuel-per-tick cost is being applied
     *  @param ticks number of elapsed ticks since the last update
     *  @return the amount of fuel actually withdrawn from the fitted tank
     */
    public static int burn(Player player, JetpackEngine engine, int ticks) {
        ItemStack tank = tank(player);
        FluidStack fuel = FuelTankItem.fuel(tank);
        if (tank.isEmpty() || !engine.burns(fuel.getFluid())) {
            return 0;
        }
        double[] state = DEBT.computeIfAbsent(player.getUUID(), k -> new double[2]);
        // The fractional cost builds up across ticks. At 0.25 per tick, one whole unit is taken
        // every fourth tick.
        state[0] += engine.fuelPerTick() * ticks;
        state[1] += ticks;
        int whole = (int) state[0];
        if (whole <= 0) {
            return 0;
        }
        state[0] -= whole;
        // At most the tank's amount is taken, so fuel never goes negative. Any shortfall is not
        // kept as debt.
        int taken = Math.min(whole, fuel.getAmount());
        fuel.shrink(taken);
        FuelTankItem.setFuel(tank, fuel);
        if (fuel.isEmpty() && swapTank(player, engine)) {
            state[1] = 0; // the swap already marked the gear changed
        } else if (fuel.isEmpty() || state[1] >= 20) {
            state[1] = 0; // empty with no refill left, or a periodic sync
            PlayerGear.changed(player);
        }
        return taken;
    }

    /** Seats the fullest fuel tank this engine can burn, from the backpack or else the inventory, into the fitted
     *  tank slot, unless the fitted tank still holds burnable fuel. */
    public static boolean swapTank(Player player, JetpackEngine engine) {
        if (player.level().isClientSide() || worn(player) == null) {
            return false;
        }
        ItemStack current = tank(player);
        FluidStack had = FuelTankItem.fuel(current);
        // A fitted tank with burnable fuel is never swapped out.
        if (!current.isEmpty() && !had.isEmpty() && engine.burns(had.getFluid())) {
            return false;
        }

        Container gear = PlayerGear.container(player);
        Container inventory = player.getInventory();
        Container holder = null;
        int slot = -1;
        // best starts at 0, so only tanks holding burnable fuel qualify. The strict > means the
        // earliest slot wins ties.
        int best = 0;
        // the backpack's slots start at gear index 2; the inventory is only searched when the backpack has none
        for (int i = 0, n = PlayerGear.capacity(player); i < n; i++) {
            int amount = burnable(gear.getItem(2 + i), engine);
            if (amount > best) {
                best = amount;
                holder = gear;
                slot = 2 + i;
            }
        }
        if (holder == null) {
            // Indices 0–35 are the hotbar and main inventory. Armour and offhand are excluded.
            for (int i = 0; i < 36; i++) {
                int amount = burnable(inventory.getItem(i), engine);
                if (amount > best) {
                    best = amount;
                    holder = inventory;
                    slot = i;
                }
            }
        }
        if (holder == null) {
            return false;
        }

        ItemStack full = holder.getItem(slot);
        // This is a straight exchange. The old tank, even if empty, goes where the new one came
        // from, so no item is lost.
        holder.setItem(slot, current.isEmpty() ? ItemStack.EMPTY : current);
        gear.setItem(TANK_SLOT, full);
        holder.setChanged();
        PlayerGear.changed(player);
        // server players without a connection get no message
        if (!(player instanceof ServerPlayer sp) || sp.connection != null) {
            player.sendOverlayMessage(WorklingLang.translateDirect("jetpack.tank_swapped", best));
        }
        return true;
    }

    private static int burnable(ItemStack stack, JetpackEngine engine) {
        // Stacked tanks are skipped, so only a single tank is ever moved into the tank slot.
        if (stack.getItem() instanceof FuelTankItem && stack.getCount() == 1) {
            FluidStack fuel = FuelTankItem.fuel(stack);
            return engine.burns(fuel.getFluid()) ? fuel.getAmount() : 0;
        }
        return 0;
    }

    /** Fractional fuel debt and ticks since the last sync, keyed by player — kept separate from {@link #STATE}. */
    private static final java.util.Map<UUID, double[]> DEBT = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLogout(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        forget(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        forget(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangeDimension(
        net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        forget(event.getEntity());
    }

    /** Drops any derived state for a player so stale fuel debt and firing state do not linger. */
    public static void forget(Player player) {
        // Clearing STATE makes the next firing tick resend the engine state. Clearing DEBT drops
        // any fraction of a unit owed.
        STATE.remove(player.getUUID());
        DEBT.remove(player.getUUID());
    }

    /** The item form of an engine. */
    public static ItemStack engineStack(JetpackEngine engine) {
        // The switch has no default, so a new JetpackEngine constant without a case here fails to
        // compile.
        return switch (engine) {
            case STEAM -> AllItems.STEAM_JETPACK_ENGINE.asStack();
            case GUNPOWDER -> AllItems.GUNPOWDER_JETPACK_ENGINE.asStack();
            case REDSTONE -> AllItems.REDSTONE_JETPACK_ENGINE.asStack();
            case BLAZE -> AllItems.BLAZE_JETPACK_ENGINE.asStack();
            case SOUL -> AllItems.SOUL_JETPACK_ENGINE.asStack();
        };
    }
}
