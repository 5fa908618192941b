package com.syvimex.event.handler;

/**
 * A listener of the SDK's event bus: its @Handle methods receive the events.
 */
public interface EventHandler {
}
