package com.welvitro.ready.ui;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one step of a
 * {@link WizardDialog}. Steps share the dialog's context map.
 */
public abstract class WizardStepPanel extends JPanel {
    public static final String READY_TO_PROCEED_PROPERTY = "readyToProceed";

    private Map<String, Object> context = new HashMap<>();
    private boolean readyToProceed = true;
    private WizardDialog wizardDialog;

    /** Adds what {@link #build()} makes to this panel. */
    protected void doBuild() {
        Component component = build();
        if (component != null) {
            add(component);
        }
    }

    protected Component build() {
        return null;
    }

    public abstract String getStepName();

    public Map<String, Object> getContext() {
        return context;
    }

    void setContext(Map<String, Object> context) {
        this.context = context;
    }

    public WizardDialog getWizardDialog() {
        return wizardDialog;
    }

    void setWizardDialog(WizardDialog wizardDialog) {
        this.wizardDialog = wizardDialog;
    }

    public boolean isReadyToProceed() {
        return readyToProceed;
    }

    public void setReadyToProceed(boolean readyToProceed) {
        boolean old = this.readyToProceed;
        this.readyToProceed = readyToProceed;
        firePropertyChange(READY_TO_PROCEED_PROPERTY, old, readyToProceed);
    }

    /** Called when the step is shown. */
    public void onDisplay() {
    }

    /** Called when the user leaves the step forward; false keeps the wizard on this step. */
    public boolean proceed() {
        return true;
    }

    /** Called when the user leaves the step backward. */
    public void beforeBack() {
    }

    public boolean shouldBeSkipped() {
        return false;
    }

    public void update() {
    }

    public void release() {
    }
}
