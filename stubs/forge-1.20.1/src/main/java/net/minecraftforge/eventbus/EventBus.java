// Stand-in for Forge 47: the event bus; listeners run by priority, then in the order they were added.
package net.minecraftforge.eventbus;

import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import standin.Bus;

public class EventBus extends Bus implements IEventBus {
    public EventBus() {
        super(method -> {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            return subscribe == null ? null : subscribe.priority().ordinal();
        }, event -> ((Event) event).isCanceled());
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        add(EventPriority.NORMAL.ordinal(), null, listener);
    }

    @Override
    public boolean post(Event event) {
        return dispatch(event);
    }
}
