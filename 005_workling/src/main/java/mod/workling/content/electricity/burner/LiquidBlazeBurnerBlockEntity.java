/*
 * Adds a fluid tank to the burner block entity and converts its contents into the base class's
 * burn time and fuel type. Each server tick first lets BurnerPipeConnection swap the block and
 * stops there if it did. Otherwise it syncs the fill gauge in the block state, burns a portion of
 * fuel when burn time runs low and finally runs the base tick. The matching liquid-burning recipe
 * is cached and looked up again only after the tank changes or is reloaded. Tank contents are
 * saved under LiquidFuel and move across a block swap through retainFuelIn and restoreFuelFrom.
 */
package mod.workling.content.electricity.burner;

import java.util.List;
import java.util.Optional;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllRecipeTypes;
import mod.workling.api.equipment.goggles.IHaveGoggleInformation;
import mod.workling.content.electricity.recipe.FluidRecipeInput;
import mod.workling.content.electricity.recipe.LiquidBurningRecipe;
import mod.workling.content.processing.burner.BlazeBurnerBlockEntity;
import mod.workling.foundation.fluid.SmartFluidTank;
import mod.workling.infrastructure.config.AllConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** Holds fluid fuel and turns it into ordinary burner heat at a capacity-controlled rate. */
public class LiquidBlazeBurnerBlockEntity extends BlazeBurnerBlockEntity implements IHaveGoggleInformation {
    private final SmartFluidTank tank;
    /**
     * Empty when the tank is empty or its fluid has no liquid-burning recipe; in either case
     * nothing burns.
     */
    private Optional<RecipeHolder<LiquidBurningRecipe>> fuelRecipe = Optional.empty();
    private boolean recipeDirty = true;

    /**
     * Millibuckets taken per refuel. Recipe burn times are per 1000 mB, so a portion yields
     * burnTime * 10 / 1000.
     */
    static final int PORTION = 10;
    /**
     * Burn time at or below which another portion is taken, capped by the heat capacity.
     */
    static final int REFUEL_BELOW = 150;

    public LiquidBlazeBurnerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // Capacity is read from the server config when the block entity is built; every content
        // change marks the recipe stale and sends an update.
        tank = new SmartFluidTank(AllConfigs.server().electricity.liquidBurnerCapacity.get(), fluid -> {
            recipeDirty = true;
            notifyUpdate();
        });
    }

    /** Expose the tank from below and to side-less queries. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // A query from the bottom face or with no side gets the tank; any other face gets no fluid
        // handler, matching the pipe check that looks only below.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK,
            AllBlockEntityTypes.LIQUID_BLAZE_BURNER.get(),
            (be, side) -> side == null || side == Direction.DOWN ? ((LiquidBlazeBurnerBlockEntity) be).tank : null);
    }

    public SmartFluidTank getTank() {
        return tank;
    }

    /** Store this tank's fuel on the block entity that replaces this one. */
    public void retainFuelIn(BlazeBurnerBlockEntity target) {
        // Needs the level to be set, because the tank is serialized with the level's registry
        // access.
        target.setRetainedLiquidFuel(tank.writeToNBT(level.registryAccess(), new CompoundTag()));
    }

    public void restoreFuelFrom(BlazeBurnerBlockEntity source) {
        // Replaces the tank contents with the fuel the source holds as retained NBT, then forces a
        // recipe lookup and an update.
        tank.readFromNBT(level.registryAccess(), source.getRetainedLiquidFuel());
        recipeDirty = true;
        notifyUpdate();
    }

    private void updateRecipe() {
        // Recipes are resolved only on the server, and only once per tank change.
        if (level == null || level.isClientSide() || !recipeDirty)
            return;
        recipeDirty = false;
        FluidStack fluid = tank.getFluid();
        // The lookup uses a 1000 mB copy of the fluid, so the match doesn't depend on how much the
        // tank currently holds.
        fuelRecipe = fluid.isEmpty() ? Optional.empty()
            : AllRecipeTypes.LIQUID_BURNING.find(new FluidRecipeInput(fluid.copyWithAmount(1000)), level);
    }

    private void burnFluid() {
        updateRecipe();
        int capacity = AllConfigs.server().electricity.liquidBurnerHeatCapacity.get();
        int tender = Math.min(REFUEL_BELOW, capacity);
        // Skips when the fluid has no recipe, when less than one portion remains, or when burn
        // time is still above the threshold.
        if (fuelRecipe.isEmpty() || tank.getFluidAmount() < PORTION || remainingBurnTime > tender)
            return;

        LiquidBurningRecipe fuel = fuelRecipe.get().value();
        FluidResource resource = tank.getResource(0);
        // The portion is committed only if exactly 10 mB came out; otherwise the transaction
        // closes without a commit and the tank is left as it was.
        try (Transaction tx = Transaction.open(null)) {
            if (tank.extract(0, resource, PORTION, tx) != PORTION)
                return;
            tx.commit();
        }
        FuelType next = fuel.isSuperheated() ? FuelType.SPECIAL : FuelType.NORMAL;
        // The floor of one keeps a weak fuel from adding nothing. With burnTime 2000, time is 2000
        // * 10 / 1000 = 20; with burnTime 50 the result would be 0 and becomes 1.
        int time = Math.max(1, fuel.getBurnTime() * PORTION / 1000);
        // The same fuel type adds the time, capped at the heat capacity or at one portion's time
        // if that is larger; a different type drops the old burn time. For example, capacity 400,
        // remaining 150 and time 20 give min(400, 170) = 170, while capacity 100, remaining 90 and
        // time 300 give min(300, 390) = 300.
        remainingBurnTime = activeFuel == next ? Math.min(Math.max(capacity, time), remainingBurnTime + time) : time;
        activeFuel = next;
        updateBlockState();
    }

    private void updateGauge() {
        BlockState state = getBlockState();
        // Only a state with the GAUGE property is touched, and only when the level differs, so a
        // steady tank causes no block updates.
        if (!state.hasProperty(LiquidBlazeBurnerBlock.GAUGE))
            return;
        int gauge = LiquidBlazeBurnerBlock.gaugeFor(tank.getFluidAmount(), tank.getCapacity());
        if (state.getValue(LiquidBlazeBurnerBlock.GAUGE) != gauge) {
            level.setBlockAndUpdate(worldPosition, state.setValue(LiquidBlazeBurnerBlock.GAUGE, gauge));
        }
    }

    @Override
    public void tick() {
        // After a swap this entity is no longer the one in the world, so the rest of the tick is
        // skipped.
        if (level != null && !level.isClientSide() && BurnerPipeConnection.update(this))
            return;
        if (level != null && !level.isClientSide())
            updateGauge();
        // Creative burners burn no fluid.
        if (level != null && !level.isClientSide() && !isCreative) {
            burnFluid();
            // Superheated fuel is cleared once at most one unit of burn time remains, before the
            // base tick runs.
            if (activeFuel == FuelType.SPECIAL && remainingBurnTime <= 1)
                activeFuel = FuelType.NONE;
        }
        super.tick();
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Written for both saves and client packets, so the client also holds the tank contents
        // shown in the goggle tooltip.
        tag.put("LiquidFuel", tank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing LiquidFuel entry reads as an empty tag, and the reloaded contents invalidate
        // the cached recipe.
        tank.readFromNBT(registries, tag.getCompoundOrEmpty("LiquidFuel"));
        recipeDirty = true;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return containedFluidTooltip(tooltip, isPlayerSneaking, tank);
    }
}
