package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.support.components.ComponentTitleHighlightListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface DebugPropertyTableModel {
    void clearChanged();

    void addComponentTitleHighlightListener(ComponentTitleHighlightListener listener);
}
