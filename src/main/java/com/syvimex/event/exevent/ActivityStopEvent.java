package com.syvimex.event.exevent;

/**
 * The game activity stopped.
 */
public class ActivityStopEvent {
}
