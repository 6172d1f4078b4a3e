package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.CustomData;

/**
 * The wear of a worker's tools. Each use adds the tool's max damage to a remainder kept in
 * CUSTOM_DATA, and every {@link #GOLEM_USES} units become one point of damage, so every tool
 * lasts the same number of golem uses.
 */
final class WorkerToolUse {
  /**
   * Changing this key resets the stored wear of existing tools.
   */
  private static final String WEAR_REMAINDER = "WorklingWorkerWear";

  /** Uses any tool lasts for a worker: one and a half times the netherite durability. */
  static final int GOLEM_USES = ToolMaterial.NETHERITE.durability() * 3 / 2;

  private WorkerToolUse() {
  }

  /** True if the stack is a damageable, unbroken item with this id. */
  static boolean usable(ItemStack stack, String itemId) {
    return !stack.isEmpty()
      && BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals(itemId)
      && stack.isDamageableItem()
      && stack.getDamageValue() < stack.getMaxDamage();
  }

  /** The remaining durability fraction, counting the damage and the remainder in CUSTOM_DATA. */
  static double remainingFraction(ItemStack stack) {
    if (stack.isEmpty() || !stack.isDamageableItem()) {
      return 0;
    }

    var data = stack.get(DataComponents.CUSTOM_DATA);
    var tag = data instanceof CustomData cd ? cd.copyTag() : new CompoundTag();
    // Clamped, so an out-of-range stored value cannot push the fraction past its bounds.
    int remainder = Math.clamp(tag.getIntOr(WEAR_REMAINDER, 0), 0, GOLEM_USES - 1);
    // Each damage point stands for GOLEM_USES units, and the remainder is a part of one point. The
    // fraction is then taken over max damage.
    double used = (double) stack.getDamageValue() / stack.getMaxDamage()
      + (double) remainder / GOLEM_USES / stack.getMaxDamage();

    return Math.clamp(1.0D - used, 0, 1);
  }

  /** Applies one use of wear to the first fitting tool of the chest. */
  static void use(AndesiteGolemChestBlockEntity chest, String itemId) {
    for (int i = 0; i < chest.getTool().getContainerSize(); i++) {
      var st = chest.getTool().getItem(i);

      if (!usable(st, itemId)) {
        continue;
      }

      // The existing custom data is copied and written back with the new remainder.
      var data = st.get(DataComponents.CUSTOM_DATA);
      var tag = data instanceof CustomData cd ? cd.copyTag() : new CompoundTag();
      // Each use adds max damage units, and each GOLEM_USES units make one damage point. A tool
      // with 250 durability therefore takes 250 points over GOLEM_USES uses, like every other
      // tool.
      int units = tag.getIntOr(WEAR_REMAINDER, 0) + st.getMaxDamage();
      // More than one point at once only when max damage is larger than GOLEM_USES.
      int damage = units / GOLEM_USES;

      tag.putInt(WEAR_REMAINDER, units % GOLEM_USES);

      if (damage > 0) {
        // A breaking tool is removed and the spare tool is equipped. Its new remainder is never
        // written, because the stack is gone.
        if (st.getDamageValue() + damage >= st.getMaxDamage()) {
          chest.getTool().setItem(i, ItemStack.EMPTY);
          chest.equipSpareTool();
          return;
        }

        st.setDamageValue(st.getDamageValue() + damage);
      }

      st.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
      chest.getTool().setChanged();
      return;
    }
  }

  /**
   * Applies one use of wear to the tool in this slot of the container.
   *
   * @return whether the tool broke
   */
  static boolean useIn(SimpleContainer tools, int slot, String itemId) {
    // Same wear as use, but for one given slot, with no spare tool equipped.
    var st = tools.getItem(slot);

    if (!usable(st, itemId)) {
      return false;
    }

    var data = st.get(DataComponents.CUSTOM_DATA);
    var tag = data instanceof CustomData cd ? cd.copyTag() : new CompoundTag();
    int units = tag.getIntOr(WEAR_REMAINDER, 0) + st.getMaxDamage();
    int damage = units / GOLEM_USES;

    tag.putInt(WEAR_REMAINDER, units % GOLEM_USES);

    if (damage > 0) {
      // The broken tool is removed and true is returned. The new remainder is not written.
      if (st.getDamageValue() + damage >= st.getMaxDamage()) {
        tools.setItem(slot, ItemStack.EMPTY);

        return true;
      }

      st.setDamageValue(st.getDamageValue() + damage);
    }

    st.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    tools.setChanged();
    return false;
  }
}
