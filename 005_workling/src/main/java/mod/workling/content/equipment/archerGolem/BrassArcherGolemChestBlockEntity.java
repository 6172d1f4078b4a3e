/*
 * Specializes the golem chest for an archer golem. Ammo is whatever BrassArcherGolem.isArrow
 * accepts, and the arrow helpers count, take and pull ammo between the inherited personal
 * inventory and the attached container. registerCapabilities exposes the inherited
 * automationHandler as the item capability for the brass archer chest type. getGolem turns the
 * stored golem id into an entity only on the server.
 */
package mod.workling.content.equipment.archerGolem;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.jetbrains.annotations.Nullable;

public class BrassArcherGolemChestBlockEntity extends AndesiteGolemChestBlockEntity {

   public BrassArcherGolemChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
      super(type, pos, state);
   }

   public static void registerCapabilities(RegisterCapabilitiesEvent event) {
      // The lambda casts each block entity registered under this type to this class before asking
      // for its handler.
      event.registerBlockEntity(Capabilities.Item.BLOCK, AllBlockEntityTypes.BRASS_ARCHER_GOLEM_CHEST.get(),
         (be, side) -> ((BrassArcherGolemChestBlockEntity) be).automationHandler());
   }

   public boolean isAmmo(ItemStack stack) {
      return BrassArcherGolem.isArrow(stack);
   }

   // ---------------------------------------------------------------------------------------------
   //  arrow-specific inventory view
   // ---------------------------------------------------------------------------------------------

   /** Total arrows waiting inside. */
   public int arrows() {
      int n = 0;
      for (int i = 0; i < personal.getContainerSize(); i++) {
         // Only ammo stacks count, so slots holding 16 and 5 arrows next to a bow give 21.
         if (isAmmo(personal.getItem(i))) n += personal.getItem(i).getCount();
      }
      return n;
   }

   /** Takes an arrow out of the golem's own pile. */
   public ItemStack takeArrow() {
      return takePersonal(this::isAmmo);
   }

   /**
    * Moves arrows from the attached storage into the golem's own arrow pile, leaving behind
    * whatever does not fit.
    */
   public void pullArrowsFromStorage() {
      for (int i = 0; i < container.getContainerSize(); i++) {
         ItemStack stack = container.getItem(i);
         if (!isAmmo(stack)) {
            continue;
         }
         // A copy is offered, so the container slot is changed only through the setItem below. For
         // example, with 64 arrows in the slot and room for 10, the rest of 54 is written back,
         // and a slot with no room is left untouched.
         ItemStack rest = insertPersonal(stack.copy());
         if (rest.getCount() != stack.getCount()) {
            container.setItem(i, rest);
         }
      }
   }

   @Override
   public @Nullable BrassArcherGolem getGolem() {
      // Returns null on the client, when no golem is stored, when the entity is not loaded, or
      // when it is not a BrassArcherGolem.
      if (golem != null && level instanceof ServerLevel server) {
         return server.getEntity(golem) instanceof BrassArcherGolem archer ? archer : null;
      }
      return null;
   }
}
