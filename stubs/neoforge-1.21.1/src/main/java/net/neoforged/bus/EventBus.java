// Stand-in for NeoForge 21.1: the event bus; listeners run by priority, then in the order they were added.
package net.neoforged.bus;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.Consumer;

import net.neoforged.bus.api.*;

public class EventBus implements IEventBus {
	private record Listener(EventPriority priority, Class<?> type, Consumer<Event> action, Map<Class<?>, Boolean> accepts) {
	}

	private final List<Listener> listeners = new ArrayList<>();

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Event> void addListener(Consumer<T> listener) {
		add(EventPriority.NORMAL, null, (Consumer<Event>) listener);
	}

	@Override
	public void register(Object target) {
		boolean statics = target instanceof Class<?>;
		Class<?> type = statics ? (Class<?>) target : target.getClass();
		for (Method method : type.getDeclaredMethods()) {
			SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
			if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics || method.getParameterCount() != 1) {
				continue;
			}
			method.setAccessible(true);
			Object instance = statics ? null : target;
			add(subscribe.priority(), method.getParameterTypes()[0], event -> invoke(method, instance, event));
		}
	}

	private static void invoke(Method method, Object instance, Event event) {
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

	private synchronized void add(EventPriority priority, Class<?> type, Consumer<Event> action) {
		listeners.add(new Listener(priority, type, action, new HashMap<>()));
		listeners.sort(Comparator.comparing(Listener::priority));
	}

	@Override
	public boolean post(Event event) {
		List<Listener> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<>(listeners);
		}
		for (Listener listener : snapshot) {
			if (event.isCanceled()) {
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
		return event.isCanceled();
	}

	private void deliver(Listener listener, Event event) {
		try {
			listener.action.accept(event);
			listener.accepts.put(event.getClass(), true);
		} catch (ClassCastException e) {
			StackTraceElement[] trace = e.getStackTrace();
			// An empty trace is the JIT's preallocated exception for the lambda's own cast once that cast is hot.
			if (trace.length > 0 && (!trace[0].getClassName().equals(EventBus.class.getName()) || !trace[0].getMethodName().equals("deliver"))) {
				throw e;
			}
			listener.accepts.put(event.getClass(), false);
		}
	}
}
