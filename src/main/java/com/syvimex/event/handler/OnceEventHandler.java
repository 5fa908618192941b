package com.syvimex.event.handler;

/**
 * A listener that the event bus drops after the first event it handles.
 */
public interface OnceEventHandler extends EventHandler {
}
