package mod.workling.foundation.data;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.builders.EntityBuilder;

import dev.engine_room.flywheel.lib.visualization.SimpleEntityVisualizer;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;

/**
 * An entity builder that can also attach an instanced visual to the type.
 */
public class WorklingEntityBuilder<T extends Entity, P> extends EntityBuilder<T, P> {

    public WorklingEntityBuilder(AbstractRegistrate<?> owner, P parent, String name, EntityType.EntityFactory<T> factory,
                                 net.minecraft.world.entity.MobCategory category) {
        super(owner, parent, name, factory, category);
    }

    public WorklingEntityBuilder<T, P> visual(Supplier<SimpleEntityVisualizer.Factory<T>> visualFactory) {
        return visual(visualFactory, false);
    }

    /** With renderNormally the entity's own renderer still draws it beside the visual. */
    public WorklingEntityBuilder<T, P> visual(Supplier<SimpleEntityVisualizer.Factory<T>> visualFactory, boolean renderNormally) {
        // The factory is only asked for on the client, so visual classes never load on a server.
        onRegister(type -> {
            if (FMLLoader.getDist() == Dist.CLIENT)
                SimpleEntityVisualizer.register(type, visualFactory.get(), !renderNormally);
        });
        return this;
    }
}
