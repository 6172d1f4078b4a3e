// Stand-in for the game's set of registry holders; Named holds what a tag is bound to.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
	Stream<Holder<T>> stream();

	int size();

	record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
		@Override
		public Stream<Holder<T>> stream() {
			return contents.stream();
		}

		@Override
		public int size() {
			return contents.size();
		}
	}
}
