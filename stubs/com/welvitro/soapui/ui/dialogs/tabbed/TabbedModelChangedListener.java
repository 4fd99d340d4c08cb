package com.welvitro.soapui.ui.dialogs.tabbed;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TabbedModelChangedListener {
}
