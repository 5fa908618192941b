package com.syvimex.event.exevent;

/**
 * The game activity started.
 */
public class ActivityStartEvent {
}
