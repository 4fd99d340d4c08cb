package org.japura.gui.renderer;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CheckListRenderer {
}
