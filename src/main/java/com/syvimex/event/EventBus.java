package com.syvimex.event;

import android.util.Log;

import com.syvimex.event.handler.EventHandler;
import com.syvimex.event.handler.OnceEventHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus. An event goes, on the posting thread, to each @Handle method whose class is
 * the event's own class, in every registered handler (or in the one handler a request names); a
 * registered OnceEventHandler is dropped after the first event it handles.
 */
public class EventBus {
	private final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

	/** Registers a handler. */
	public void register(EventHandler handler) {
		handlers.add(handler);
	}

	/** Posts an event to the registered handlers. */
	public void post(Object event) {
		for (EventHandler handler : handlers) {
			if (post(event, handler) && handler instanceof OnceEventHandler) {
				handlers.remove(handler);
			}
		}
	}

	/** Hands an event to one handler, registered or not; true when it has a method for it. */
	public boolean post(Object event, EventHandler handler) {
		boolean handled = false;
		for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Handle handle = m.getAnnotation(Handle.class);
				if (handle != null && handle.value() == event.getClass()) {
					invoke(handler, m, event);
					handled = true;
				}
			}
		}
		return handled;
	}

	/** Drops every handler. */
	public void clear() {
		handlers.clear();
	}

	private static void invoke(EventHandler handler, Method m, Object event) {
		try {
			m.setAccessible(true);
			m.invoke(handler, event);
		} catch (IllegalAccessException e) {
			Log.e("Syvimex", "cannot call " + m, e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}
}
