package com.welvitro.ready.ui.inspector;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class InspectorPanel {
}
