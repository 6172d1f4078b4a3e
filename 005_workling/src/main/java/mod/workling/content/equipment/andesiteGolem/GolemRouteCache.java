package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

/**
 * TTL-bounded store for golem movement targets. Entries expire on read and iteration; a full
 * cache is cleared before a new key is stored.
 */
public class GolemRouteCache<K, V> {

    private record Entry<V>(V value, long storedAt) {}

    private final Map<K, Entry<V>> routes = new HashMap<>();
    private final long ttl;
    private final int maxRoutes;

    public GolemRouteCache(long ttl, int maxRoutes) {
        this.ttl = ttl;
        this.maxRoutes = maxRoutes;
    }

    public static boolean fresh(long storedAt, long now, long ttl) {
        // Inclusive window. With storedAt 100 and ttl 20, an entry is fresh at 120 and stale at
        // 121. A now before storedAt also counts as stale.
        return now >= storedAt && now - storedAt <= ttl;
    }

    public void store(K key, V value, long now) {
        // Overwriting an existing key never clears. Adding a new key to a full cache wipes every
        // entry rather than evicting one.
        if (routes.size() >= maxRoutes && !routes.containsKey(key)) routes.clear();
        routes.put(key, new Entry<>(value, now));
    }

    /** Returns a route only while it remains within the cache's explicit time window. */
    @Nullable
    public V get(K key, long now) {
        Entry<V> entry = routes.get(key);
        if (entry == null) return null;
        // Expired entries are removed lazily, only when read.
        if (!fresh(entry.storedAt(), now, ttl)) {
            routes.remove(key);
            return null;
        }
        return entry.value();
    }

    /** Removes every expired route and returns a snapshot of the remainder. */
    public List<Map.Entry<K, V>> fresh(long now) {
        List<Map.Entry<K, V>> fresh = new ArrayList<>(routes.size());
        Iterator<Map.Entry<K, Entry<V>>> iterator = routes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, Entry<V>> entry = iterator.next();
            if (!fresh(entry.getValue().storedAt(), now, ttl)) {
                iterator.remove();
                continue;
            }
            fresh.add(Map.entry(entry.getKey(), entry.getValue().value()));
        }
        return fresh;
    }

    public void invalidate(K key) {
        routes.remove(key);
    }

    public void invalidateIf(Predicate<V> predicate) {
        // Matches on value alone, whether or not the entry has expired.
        routes.values().removeIf(entry -> predicate.test(entry.value()));
    }

    public void clear() {
        routes.clear();
    }

    public int size() {
        // Counts expired entries that have not yet been read or iterated away.
        return routes.size();
    }
}
