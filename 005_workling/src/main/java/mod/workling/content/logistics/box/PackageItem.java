package mod.workling.content.logistics.box;

import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** A package: a box of items whose address is the name it was given. */
public class PackageItem extends Item {

	public PackageItem(Properties properties) {
		super(properties);
	}

	public static boolean isPackage(ItemStack stack) {
		return stack.getItem() instanceof PackageItem;
	}

	/** The address written on the box, "" when it has none. */
	public static String getAddress(ItemStack stack) {
		Component name = stack.get(DataComponents.CUSTOM_NAME);
		return name == null ? "" : name.getString();
	}

	/**
	 * Whether an address passes a filter: a null filter takes nothing, a blank one everything;
	 * otherwise the two match ignoring case and surrounding spaces, with * standing for any text.
	 */
	public static boolean matchAddress(String address, @Nullable String filter) {
		if (filter == null) return false;
		String f = filter.trim().toLowerCase(Locale.ROOT);
		if (f.isEmpty()) return true;
		StringBuilder regex = new StringBuilder();
		for (String part : f.split("\\*", -1)) {
			if (!regex.isEmpty()) regex.append(".*");
			regex.append(Pattern.quote(part));
		}
		return address != null && address.trim().toLowerCase(Locale.ROOT).matches(regex.toString());
	}
}
