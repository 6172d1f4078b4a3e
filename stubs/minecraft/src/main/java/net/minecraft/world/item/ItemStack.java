// Stand-in for the game's item stack: an item and a count.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
	private final Item item;
	private int count;
	/** Data components set on this stack; an absent key means the item's default (none here). */
	private final java.util.Map<net.minecraft.core.component.DataComponentType<?>, Object> components = new java.util.HashMap<>();

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(ItemLike item, int count) {
		this.item = item == null ? null : item.asItem();
		this.count = count;
	}

	public Item getItem() {
		// An empty stack gives null here, where the game gives the air item.
		return isEmpty() ? null : item;
	}

	public final Item m_41720_() {
		return getItem();
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isEmpty() {
		return item == null || count <= 0;
	}

	public boolean is(Item other) {
		return getItem() == other;
	}

	/** Uses the stack's item on a block. */
	public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
		return isEmpty() ? net.minecraft.world.InteractionResult.PASS : item.useOn(context);
	}

	/** Uses the stack's item in the air. */
	public net.minecraft.world.InteractionResult use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
		return isEmpty() ? net.minecraft.world.InteractionResult.PASS : item.use(level, player, hand);
	}

	public int getMaxStackSize() {
		// Reads only the item's default and ignores any max stack size component on the stack,
		// which the game reads first.
		return isEmpty() ? 64 : item.getDefaultMaxStackSize();
	}

	public ItemStack copy() {
		return copyWithCount(count);
	}

	public ItemStack copyWithCount(int count) {
		if (isEmpty())
			return EMPTY;
		ItemStack copy = new ItemStack(item, count);
		copy.components.putAll(components);
		copy.damage = damage;
		return copy;
	}

	public boolean is(net.minecraft.tags.TagKey<Item> tag) {
		return !isEmpty() && net.minecraft.core.registries.BuiltInRegistries.ITEM.isInTag(tag, item);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(net.minecraft.core.component.DataComponentType<? extends T> type) {
		return (T) components.get(type);
	}

	public <T> T getOrDefault(net.minecraft.core.component.DataComponentType<? extends T> type, T fallback) {
		T value = get(type);
		return value != null ? value : fallback;
	}

	/** No component set on this stack beyond the item's defaults. */
	public boolean isComponentsPatchEmpty() {
		return components.isEmpty();
	}

	public net.minecraft.core.component.DataComponentPatch getComponentsPatch() {
		return new net.minecraft.core.component.DataComponentPatch(java.util.Map.copyOf(components));
	}

	public boolean has(net.minecraft.core.component.DataComponentType<?> type) {
		return components.containsKey(type);
	}

	@SuppressWarnings("unchecked")
	public <T> T set(net.minecraft.core.component.DataComponentType<T> type, T value) {
		return (T) (value == null ? components.remove(type) : components.put(type, value));
	}

	@SuppressWarnings("unchecked")
	public <T> T remove(net.minecraft.core.component.DataComponentType<? extends T> type) {
		return (T) components.remove(type);
	}

	public static final com.mojang.serialization.Codec<ItemStack> CODEC = com.mojang.serialization.Codec.of();
	public static final com.mojang.serialization.Codec<ItemStack> OPTIONAL_CODEC = com.mojang.serialization.Codec.of();
	public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = net.minecraft.network.codec.ByteBufCodecs.kept();
	/**
	 * Wear is a plain field here, copied by copyWithCount; the game keeps it as a damage data
	 * component.
	 */
	private int damage;

	public void shrink(int amount) {
		setCount(getCount() - amount);
	}

	/** Takes up to amount items off this stack into a new one. */
	public ItemStack split(int amount) {
		int taken = Math.min(amount, getCount());
		ItemStack part = copyWithCount(taken);
		shrink(taken);
		return part;
	}

	public void grow(int amount) {
		setCount(getCount() + amount);
	}

	/** Uses up amount; a player in creative keeps the stack. */
	public void consume(int amount, net.minecraft.world.entity.LivingEntity user) {
		if (!(user instanceof net.minecraft.world.entity.player.Player player) || !player.hasInfiniteMaterials())
			shrink(amount);
	}

	public static boolean isSameItem(ItemStack a, ItemStack b) {
		return a.getItem() == b.getItem();
	}

	public static boolean matches(ItemStack a, ItemStack b) {
		return a.isEmpty() && b.isEmpty() || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
	}

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		return isSameItem(a, b) && (a.isEmpty() || a.components.equals(b.components));
	}

	/** The tooltip: the name, the item's own lines, then what mods add. */
	public java.util.List<net.minecraft.network.chat.Component> getTooltipLines(Item.TooltipContext context, net.minecraft.world.entity.player.Player player, TooltipFlag flag) {
		java.util.List<net.minecraft.network.chat.Component> lines = new java.util.ArrayList<>();
		lines.add(getHoverName());
		item.appendHoverText(this, context, new net.minecraft.world.item.component.TooltipDisplay(), lines::add, flag);
		net.minecraft.server.LoaderHooks.tooltip.post(this, player, lines);
		return lines;
	}

	public net.minecraft.network.chat.Component getHoverName() {
		// Any custom name component is ignored here, unlike the game, which shows it first.
		return isEmpty() ? net.minecraft.network.chat.Component.translatable("item.minecraft.air") : item.getName(this);
	}

	public int getMaxDamage() {
		return isEmpty() ? 0 : item.getMaxDamage();
	}

	public boolean isDamageableItem() {
		return getMaxDamage() > 0;
	}

	public int getDamageValue() {
		return damage;
	}

	public void setDamageValue(int damage) {
		// Clamped only at zero; the game also caps it at the max damage.
		this.damage = Math.max(0, damage);
	}

	/** Wears the stack by amount; worn through, it breaks (one is used up). Creative players' stacks don't wear. */
	public void hurtAndBreak(int amount, net.minecraft.world.entity.LivingEntity owner, net.minecraft.world.entity.EquipmentSlot slot) {
		// The slot is ignored here; the game uses it to show the break on that slot.
		if (!isDamageableItem() || amount <= 0 || owner instanceof net.minecraft.world.entity.player.Player player && player.hasInfiniteMaterials())
			return;
		// No enchantment lowers the amount here, unlike the game's durability handling.
		setDamageValue(damage + amount);
		if (damage >= getMaxDamage()) {
			shrink(1);
			damage = 0;
		}
	}

	/** Wears the stack by amount; worn through, it breaks and onBreak hears of its item. */
	public void hurtAndBreak(int amount, net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.LivingEntity owner,
			java.util.function.Consumer<Item> onBreak) {
		Item broken = item;
		int before = count;
		hurtAndBreak(amount, owner, net.minecraft.world.entity.EquipmentSlot.MAINHAND);
		if (count < before)
			onBreak.accept(broken);
	}

	@Override
	public String toString() {
		return count + " " + item;
	}
}
