// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** An event bus: listeners are added, events are posted to every listener of their type. */
public interface IEventBus {

    /**
     * Registers the {@link SubscribeEvent} methods of the target: its static methods when the
     * target is a Class, its instance methods when it is any other object.
     */
    void register(Object target);

    /**
     * Adds a listener whose event type is the consumer's parameter type. For a lambda or method
     * reference that type cannot be read, so the listener is offered every event and keeps the
     * ones its parameter accepts.
     */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer);

    /** Adds a listener for the given event type (and its subclasses). */
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                       Consumer<T> consumer);

    /**
     * Calls the listeners of the event's type by priority.
     *
     * @return true when the event was cancelled
     */
    boolean post(Event event);
}
