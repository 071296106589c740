// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * A setup event whose listeners may hand work to the loader with {@link #enqueueWork(Runnable)};
 * the loader runs that work, in order, after the event has reached every listener.
 */
public class ParallelDispatchEvent extends Event {

    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    /** Queues work for the loader; the future completes when it has run. */
    public synchronized CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(runnable);
        futures.add(future);
        return future;
    }

    /**
     * Runs the queued work in order (called by ModLoader). Every task runs; when one or more
     * fail, their futures complete exceptionally and the first failure is thrown at the end.
     */
    public synchronized void runEnqueuedWork() {
        RuntimeException failure = null;
        for (int i = 0; i < work.size(); i++) {
            try {
                work.get(i).run();
                futures.get(i).complete(null);
            } catch (RuntimeException e) {
                futures.get(i).completeExceptionally(e);
                if (failure == null) {
                    failure = e;
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        work.clear();
        futures.clear();
        if (failure != null) {
            throw failure;
        }
    }
}
