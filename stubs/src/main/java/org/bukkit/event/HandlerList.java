/*
 * Calls handlers in registration order; Bukkit orders them by EventPriority.
 */
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.*;
import java.util.Map.Entry;
import java.util.concurrent.*;

/** Stand-in for Bukkit's HandlerList: the handlers of one event class. */
public class HandlerList {
    private static final List<HandlerList> all = new CopyOnWriteArrayList<>();
    private final List<Entry<Listener, Method>> handlers = new CopyOnWriteArrayList<>();

    public HandlerList() { all.add(this); }

    public static void unregisterAll() { all.forEach(list -> list.handlers.clear()); }

    public void register(Listener listener, Method method) { handlers.add(Map.entry(listener, method)); }

    public void unregister(Listener listener) { handlers.removeIf(handler -> handler.getKey() == listener); }

    public void call(Object event) throws ReflectiveOperationException {
        for (Entry<Listener, Method> handler : handlers) {
            handler.getValue().invoke(handler.getKey(), event);
        }
    }
}
