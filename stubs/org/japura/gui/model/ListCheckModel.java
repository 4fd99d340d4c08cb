package org.japura.gui.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ListCheckModel {
}
