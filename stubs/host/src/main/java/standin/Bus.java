// Stand-in for the loaders' event bus, the part both host stand-ins share: listeners run by priority, then in the order they were added.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

public class Bus {
    private record Listener(int priority, Class<?> type, Consumer<Object> action, Map<Class<?>, Boolean> accepts) {
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Function<Method, Integer> priorityOf;
    private final Predicate<Object> canceled;

    // priorityOf gives a subscriber method's priority (lower runs first), or null for a method that subscribes to nothing.
    protected Bus(Function<Method, Integer> priorityOf, Predicate<Object> canceled) {
        this.priorityOf = priorityOf;
        this.canceled = canceled;
    }

    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            Integer priority = priorityOf.apply(method);
            if (priority == null || Modifier.isStatic(method.getModifiers()) != statics || method.getParameterCount() != 1) {
                continue;
            }
            method.setAccessible(true);
            Object instance = statics ? null : target;
            add(priority, method.getParameterTypes()[0], event -> invoke(method, instance, event));
        }
    }

    private static void invoke(Method method, Object instance, Object event) {
        try {
            method.invoke(instance, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected synchronized void add(int priority, Class<?> type, Consumer<?> action) {
        listeners.add(new Listener(priority, type, (Consumer<Object>) action, new HashMap<>()));
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    protected boolean dispatch(Object event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener listener : snapshot) {
            if (canceled.test(event)) {
                break;
            }
            if (listener.type != null) {
                if (listener.type.isInstance(event)) {
                    listener.action.accept(event);
                }
            } else if (listener.accepts.getOrDefault(event.getClass(), true)) {
                deliver(listener, event);
            }
        }
        return canceled.test(event);
    }

    // A listener added as a lambda declares no event type: it is tried, and an event its cast refuses is not offered again.
    private void deliver(Listener listener, Object event) {
        try {
            listener.action.accept(event);
            listener.accepts.put(event.getClass(), true);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            // An empty trace is the JIT's preallocated exception for the lambda's own cast once that cast is hot.
            if (trace.length > 0 && (!trace[0].getClassName().equals(Bus.class.getName()) || !trace[0].getMethodName().equals("deliver"))) {
                throw e;
            }
            listener.accepts.put(event.getClass(), false);
        }
    }
}
