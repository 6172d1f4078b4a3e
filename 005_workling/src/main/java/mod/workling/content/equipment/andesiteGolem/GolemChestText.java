package mod.workling.content.equipment.andesiteGolem;

import java.util.function.Function;
import java.util.function.ToIntFunction;

/** Fitting text into the chest screen's boxes. */
public final class GolemChestText {
	static final String ELLIPSIS = "...";

	private GolemChestText() {}

	/** The text, cut and ended with an ellipsis when wider than maxWidth. */
	public static String fit(String text, int maxWidth, ToIntFunction<String> width) {
		if (width.applyAsInt(text) <= maxWidth) return text;
		for (int end = text.length() - 1; end > 0; end--) {
			String cut = text.substring(0, end) + ELLIPSIS;
			if (width.applyAsInt(cut) <= maxWidth) return cut;
		}
		return ELLIPSIS;
	}

	/** The line made from part, cutting only part until the whole line fits. */
	public static String fitPart(String part, Function<String, String> line, int maxWidth, ToIntFunction<String> width) {
		String whole = line.apply(part);
		if (width.applyAsInt(whole) <= maxWidth) return whole;
		for (int end = part.length() - 1; end > 0; end--) {
			String cut = line.apply(part.substring(0, end) + ELLIPSIS);
			if (width.applyAsInt(cut) <= maxWidth) return cut;
		}
		return line.apply(ELLIPSIS);
	}

	/** The x that centres a text of textWidth between left and right, shifted by offset. */
	public static int centredIn(int left, int right, int textWidth, int offset) {
		return left + (right - left - textWidth) / 2 + offset;
	}
}
