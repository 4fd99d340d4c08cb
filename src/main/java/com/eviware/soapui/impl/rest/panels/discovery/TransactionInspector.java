/*
 * Contract for a component that shows a view in an inspector panel, accepts the panel it uses, and
 * hides it again.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.welvitro.ready.ui.inspector.InspectorPanel;

import javax.swing.JComponent;

public interface TransactionInspector {
    void showInInspector(JComponent view);

    void setInspectorPanel(InspectorPanel inspectorPanel);

    void hideInspector();
}
