package org.japura.gui.event;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ListEvent {
}
