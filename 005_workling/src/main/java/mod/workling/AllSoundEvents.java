/*
 * Declares the mod's sound events as static SoundEntry constants. Each one registers its event
 * through the shared registrate when the class loads and remembers the sound category it plays in;
 * playOnServer plays it at a block position in that category.
 */
package mod.workling;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

import com.tterrag.registrate.util.entry.RegistryEntry;

/**
 * Workling's sounds.
 */
public class AllSoundEvents {

    public static final SoundEntry WRENCH_ROTATE = new SoundEntry("wrench_rotate", SoundSource.BLOCKS);
    public static final SoundEntry WRENCH_REMOVE = new SoundEntry("wrench_remove", SoundSource.BLOCKS);

    public static class SoundEntry {
        private final RegistryEntry<SoundEvent, SoundEvent> event;
        private final SoundSource category;

        SoundEntry(String name, SoundSource category) {
            // A variable-range event has a hearing distance that scales with the volume it is
            // played at.
            this.event = Workling.registrate().simple(name, Registries.SOUND_EVENT,
                () -> SoundEvent.createVariableRangeEvent(Workling.asResource(name)));
            this.category = category;
        }

        public SoundEvent get() {
            return event.get();
        }

        /** Played for every player around, none excepted. */
        public void playOnServer(Level level, BlockPos pos, float volume, float pitch) {
            level.playSound(null, pos, get(), category, volume, pitch);
        }
    }

    /** Loads this class, which registers every sound above. */
    public static void register() {}
}
