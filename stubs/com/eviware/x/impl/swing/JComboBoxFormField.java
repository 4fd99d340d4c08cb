package com.eviware.x.impl.swing;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JComboBoxFormField {
}
