/*
 * Keeps jetpack fuel on an item stack as the FUEL data component and offers static helpers to
 * read, write, measure and check that fuel. The helpers hand out copies, so changes last only
 * after setFuel. An empty tank carries no component at all. A right-click on a water source fills
 * the tank with water, the tooltip reports its contents, and registerCapabilities attaches a
 * Handler that other code uses to move fluid in and out. Capacity is set per item instance, and
 * any stack whose item is not a FuelTankItem is given CAPACITY instead.
 */
package mod.workling.content.equipment.jetpack;

import java.util.function.Consumer;

import mod.workling.AllDataComponents;
import mod.workling.foundation.fluid.FluidHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.ItemAccessFluidHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A portable fluid tank holding jetpack fuel. The tank carries its fuel as a
 * {@link SimpleFluidContent} component and can be filled with water from a water source.
 */
public class FuelTankItem extends Item {

    public static final int CAPACITY = 10_000;
    public static final double REINFORCED_MULTIPLIER = 2.0;
    public static final double ADVANCED_MULTIPLIER = 3.5;

    /**
     * Largest fuel amount this item holds; capacity(ItemStack), the tooltip and the registered
     * Handler all read it.
     */
    private final int capacity;

    public FuelTankItem(Item.Properties properties) {
        this(properties, CAPACITY);
    }

    public FuelTankItem(Item.Properties properties, int capacity) {
        super(properties);
        this.capacity = capacity;
    }

    // accessors

    public int capacity() {
        return capacity;
    }

    public static int capacity(ItemStack tank) {
        // Any other item falls back to CAPACITY, so level() and fillWithWater still get a usable
        // limit.
        return tank.getItem() instanceof FuelTankItem fuelTank ? fuelTank.capacity : CAPACITY;
    }

    public static FluidStack fuel(ItemStack tank) {
        // Returns a copy, so a caller may call setAmount on it (as the upgrade recipe does)
        // without touching the stored component.
        return tank.getOrDefault(AllDataComponents.FUEL, SimpleFluidContent.EMPTY).copy();
    }

    public static void setFuel(ItemStack tank, FluidStack fuel) {
        // Empty fuel removes the component instead of storing an empty one, so an emptied tank
        // matches a fresh tank.
        if (fuel.isEmpty()) {
            tank.remove(AllDataComponents.FUEL);
        } else {
            tank.set(AllDataComponents.FUEL, SimpleFluidContent.copyOf(fuel));
        }
    }

    public static float level(ItemStack tank) {
        // Clamped to 1: 2,500 in a 10,000 tank gives 0.25, and 15,000 gives 1.0.
        return Math.min(1, (float) fuel(tank).getAmount() / capacity(tank));
    }

    public static boolean accepts(ItemStack tank, FluidStack fluid) {
        // The fluid must have an engine, and the tank must be empty or already hold that fluid;
        // the amount is not checked against capacity.
        if (fluid.isEmpty() || JetpackEngine.forFuel(fluid.getFluid()) == null)
            return false;
        FluidStack inside = fuel(tank);
        return inside.isEmpty() || inside.getFluid().isSame(fluid.getFluid());
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event, Item item) {
        // Each stack gets a new Handler, with its capacity taken from the registered item.
        event.registerItem(Capabilities.Fluid.ITEM, (stack, access) -> new Handler(access, item instanceof FuelTankItem tank ? tank.capacity : CAPACITY), item);
    }

    // interaction

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FluidStack fuel = fuel(stack);
        // Passes when the tank is full or holds another fuel, so a water fill never overwrites a
        // different fluid.
        if (fuel.getAmount() >= capacity(stack) || (!fuel.isEmpty() && !fuel.getFluid().isSame(Fluids.WATER)))
            return InteractionResult.PASS;

        // SOURCE_ONLY makes the ray stop on fluid source blocks, so a flowing water block is not
        // picked.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.SOURCE_ONLY);
        if (hit.getType() != HitResult.Type.BLOCK)
            return InteractionResult.PASS;

        var pos = hit.getBlockPos();
        if (level.mayInteract(player, pos) && level.getFluidState(pos).is(FluidTags.WATER)) {
            // Only the server changes the stack; the client still plays the sound and returns
            // SUCCESS so both sides agree on the outcome.
            if (!level.isClientSide()) {
                fillWithWater(stack);
            }
            level.playSound(player, player.getX(), player.getY(), player.getZ(), SoundEvents.BUCKET_FILL, SoundSource.NEUTRAL, 1.0f, 1.0f);
            level.gameEvent(player, GameEvent.FLUID_PICKUP, pos);
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    public static void fillWithWater(ItemStack tank) {
        // Always sets the full capacity, so 3,000 water becomes 10,000 rather than being topped up
        // by a bucket's worth.
        setFuel(tank, new FluidStack(Fluids.WATER, capacity(tank)));
    }

    // tooltip

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> components, TooltipFlag flag) {
        FluidStack fuel = fuel(stack);
        if (fuel.isEmpty()) {
            // Uses this item's capacity field directly, which equals capacity(stack) for stacks of
            // this item.
            components.accept(Component.translatable("workling.fuel_tank.empty", capacity).withStyle(ChatFormatting.GRAY));
            return;
        }

        components.accept(Component.translatable("workling.fuel_tank.contents", fuel.getHoverName(), fuel.getAmount(), capacity).withStyle(ChatFormatting.GRAY));
        JetpackEngine engine = JetpackEngine.forFuel(fuel.getFluid());
        if (engine != null) {
            // Only shown when the fluid maps to an engine; the translation key is built from the
            // engine id.
            components.accept(Component.translatable("workling.fuel_tank.engine", Component.translatable("item.workling." + engine.id + "_jetpack_engine")).withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    // transfer

    /**
     * The tank's fluid storage. Inserted and extracted fluids are converted to their still form,
     * and only fluids with a registered jetpack engine are accepted.
     */
    public static class Handler extends ItemAccessFluidHandler {

        public Handler(ItemAccess access) {
            this(access, CAPACITY);
        }

        public Handler(ItemAccess access, int capacity) {
            super(access, AllDataComponents.FUEL, capacity);
        }

        @Override
        public boolean isValid(int slot, FluidResource resource) {
            // Adds the engine requirement on top of the base checks; empty resources pass through
            // to the base result.
            return super.isValid(slot, resource) && (resource.isEmpty() || JetpackEngine.forFuel(resource.getFluid()) != null);
        }

        /**
         * Returns the same instance when convertToStill leaves the fluid unchanged, so a new
         * resource is made only for converted fluids.
         */
        private static FluidResource still(FluidResource resource) {
            if (resource.isEmpty())
                return resource;
            Fluid still = FluidHelper.convertToStill(resource.getFluid());
            return still == resource.getFluid() ? resource : FluidResource.of(still);
        }

        @Override
        public int insert(int slot, FluidResource resource, int amount, TransactionContext transaction) {
            // Insert and extract both pass the converted form to the base handler, so a request in
            // either form matches what is stored.
            return super.insert(slot, still(resource), amount, transaction);
        }

        @Override
        public int extract(int slot, FluidResource resource, int amount, TransactionContext transaction) {
            return super.extract(slot, still(resource), amount, transaction);
        }
    }
}
