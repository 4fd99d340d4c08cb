package com.eviware.soapui.impl.support;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AncestorListenerAdapter implements AncestorListener {
    public void ancestorAdded(AncestorEvent event) {
    }

    public void ancestorRemoved(AncestorEvent event) {
    }

    public void ancestorMoved(AncestorEvent event) {
    }
}
