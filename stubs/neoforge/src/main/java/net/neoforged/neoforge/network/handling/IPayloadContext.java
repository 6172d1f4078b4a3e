// Stand-in for the loader's context of a received network payload: the player it concerns, and work for the main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {
	/** On the server the player who sent the payload; on the client the client's own player. */
	Player player();

	/** Client and server share one thread here, so the work runs at once. */
	default CompletableFuture<Void> enqueueWork(Runnable task) {
		task.run();
		return CompletableFuture.completedFuture(null);
	}
}
