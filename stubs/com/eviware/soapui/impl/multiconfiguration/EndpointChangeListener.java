package com.eviware.soapui.impl.multiconfiguration;

import javax.swing.ComboBoxModel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Listens to an interface's endpoints and keeps the endpoints combo box model it was given.
 */
public class EndpointChangeListener implements PropertyChangeListener {
    private ComboBoxModel<?> endpointsModel;

    public EndpointChangeListener(ComboBoxModel<?> endpointsModel) {
        this.endpointsModel = endpointsModel;
    }

    public ComboBoxModel<?> getEndpointsModel() {
        return endpointsModel;
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    public void release() {
        endpointsModel = null;
    }
}
