// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * A plain event bus. Listeners run by {@link EventPriority}, then in the order they were added;
 * a listener hears its event type and every subclass of it. Once an event is cancelled, only
 * listeners that receive cancelled events still run.
 */
public class EventBus implements IEventBus {

    private static final Comparator<Listener> ORDER =
            Comparator.<Listener>comparingInt(l -> l.priority.ordinal()).thenComparingLong(l -> l.sequence);

    /** Sorted, never mutated in place: post() iterates a stable snapshot even if listeners are added. */
    private volatile List<Listener> listeners = List.of();
    private long nextSequence;

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        List<Method> found = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class) && !m.isBridge()) {
                    found.add(m);
                }
            }
        }
        for (Method m : found) {
            boolean isStatic = Modifier.isStatic(m.getModifiers());
            if (isStatic != statics) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must be "
                        + (statics ? "static, because register() was given a class"
                                   : "an instance method, because register() was given an object"));
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m
                        + " must take exactly one parameter, a subtype of Event");
            }
            m.setAccessible(true);
            SubscribeEvent info = m.getAnnotation(SubscribeEvent.class);
            Object receiver = statics ? null : target;
            add(new Listener(info.priority(), info.receiveCanceled(), params[0], event -> invoke(m, receiver, event)));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        Class<?> type = declaredEventType(consumer.getClass());
        if (type != null) {
            add(new Listener(priority, receiveCanceled, type, (Consumer<Event>) consumer));
        } else {
            add(new Listener(priority, receiveCanceled, null, new UntypedConsumer((Consumer<Event>) consumer)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, eventType, (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled) {
                continue;
            }
            if (l.eventType == null || l.eventType.isInstance(event)) {
                l.consumer.accept(event);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** Drops every listener; the bus is then as new. */
    public synchronized void clearListeners() {
        listeners = List.of();
    }

    private synchronized void add(Listener listener) {
        listener.sequence = nextSequence++;
        List<Listener> copy = new ArrayList<>(listeners);
        copy.add(listener);
        copy.sort(ORDER);
        listeners = List.copyOf(copy);
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException("Listener " + m + " failed", cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call listener " + m, e);
        }
    }

    /**
     * The event type a Consumer class names in its generic interface (Consumer&lt;SomeEvent&gt;),
     * or null when it cannot be read (lambdas and method references).
     */
    private static Class<?> declaredEventType(Class<?> consumerClass) {
        for (Class<?> c = consumerClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                        && p.getActualTypeArguments()[0] instanceof Class<?> arg
                        && Event.class.isAssignableFrom(arg)) {
                    return arg;
                }
            }
        }
        return null;
    }

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        /** null: offered every event (see UntypedConsumer). */
        final Class<?> eventType;
        final Consumer<Event> consumer;
        long sequence;

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Consumer<Event> consumer) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.eventType = eventType;
            this.consumer = consumer;
        }
    }

    /**
     * A lambda or method reference whose parameter type cannot be read. Each event class is tried
     * once: the lambda's generated accept(Object) casts the event to the parameter type before
     * calling the target, so a ClassCastException thrown right there (no frame of the listener's
     * own code between it and {@link #call}) means "not my event". The answer is kept per event class.
     * A ClassCastException from inside the listener's body is rethrown.
     */
    private static final class UntypedConsumer implements Consumer<Event> {
        private final Consumer<Event> target;
        private final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        UntypedConsumer(Consumer<Event> target) {
            this.target = target;
        }

        @Override
        public void accept(Event event) {
            Boolean known = accepts.get(event.getClass());
            if (known == null) {
                try {
                    call(event);
                } catch (ClassCastException e) {
                    if (thrownByCast(e)) {
                        accepts.put(event.getClass(), Boolean.FALSE);
                        return;
                    }
                    accepts.put(event.getClass(), Boolean.TRUE);
                    throw e;
                }
                accepts.put(event.getClass(), Boolean.TRUE);
            } else if (known) {
                call(event);
            }
        }

        private void call(Event event) {
            target.accept(event);
        }

        /** True when only the consumer's own (generated) accept frame lies above {@link #call}. */
        private boolean thrownByCast(ClassCastException e) {
            String self = UntypedConsumer.class.getName();
            String lambda = target.getClass().getName();
            for (StackTraceElement frame : e.getStackTrace()) {
                if (frame.getClassName().equals(self) && frame.getMethodName().equals("call")) {
                    return true;
                }
                if (!frame.getClassName().equals(lambda)) {
                    return false;
                }
            }
            return false;
        }
    }
}
