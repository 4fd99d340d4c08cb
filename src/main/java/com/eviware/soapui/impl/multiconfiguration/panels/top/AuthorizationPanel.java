/*
 * Panel holding a single authorization-profile combo box for a multi-configuration test step,
 * stretched by a GridLayout to fill the panel. It listens to the step's "authProfile" property and
 * repaints the combo when it changes. The constructor registers that listener, and release must be
 * called when the panel is discarded to remove it and to release the combo model when the model is
 * Releasable.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.top;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.model.Releasable;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.GridLayout;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.JPanel;

public class AuthorizationPanel extends JPanel {

    private final ComboBoxModel<?> comboBoxModel;
    private final ComboBox<?> comboBox;
    /**
     * Kept in a field so release can remove this same instance; a new lambda would not match the
     * registered listener.
     */
    private final PropertyChangeListener authProfileChangeListener = evt -> updateCombobox();
    private final ProMultiConfigurationTestStep multiConfigurationTestStep;

    public AuthorizationPanel(ProMultiConfigurationTestStep multiConfigurationTestStep) {
        super(new GridLayout());
        this.multiConfigurationTestStep = multiConfigurationTestStep;
        comboBox = ComboBoxFactory.createAuthComboBox(multiConfigurationTestStep).withSSize();
        comboBoxModel = comboBox.getModel();

        add(comboBox);
        multiConfigurationTestStep.addPropertyChangeListener("authProfile", authProfileChangeListener);
    }

    public void updateCombobox() {
        // Only repaints, so the shown profile refreshes without rebuilding the combo or its model.
        comboBox.repaint();
    }

    /**
     * Call once the panel is no longer shown, so the step stops holding this panel through its
     * listener and the model can free its own resources.
     */
    public void release() {
        if (comboBoxModel instanceof Releasable) {
            ((Releasable) comboBoxModel).release();
        }
        multiConfigurationTestStep.removePropertyChangeListener(authProfileChangeListener);
    }

}
