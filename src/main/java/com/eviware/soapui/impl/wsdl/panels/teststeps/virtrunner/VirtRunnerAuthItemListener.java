/*
 * Stores the authorization profile picked in a selection control on the virt runner test step,
 * then asks the step's desktop panel to refresh its virt list. Both references are held from
 * construction until release() clears them. After that, events are ignored and nothing is updated.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner;

import com.eviware.soapui.impl.wsdl.panels.teststeps.VirtRunnerTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.model.Releasable;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class VirtRunnerAuthItemListener implements ItemListener, Releasable {

    private VirtRunnerTestStep virtRunnerTestStep;
    private VirtRunnerTestStepDesktopPanel virtRunnerTestStepDesktopPanel;

    public VirtRunnerAuthItemListener(VirtRunnerTestStep virtRunnerTestStep, VirtRunnerTestStepDesktopPanel
            virtRunnerTestStepDesktopPanel) {
        this.virtRunnerTestStep = virtRunnerTestStep;
        this.virtRunnerTestStepDesktopPanel = virtRunnerTestStepDesktopPanel;
    }

    @Override
    public void release() {
        virtRunnerTestStep = null;
        virtRunnerTestStepDesktopPanel = null;
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        // A combo box fires a DESELECTED event for the old item as well as a SELECTED one for the
        // new item, so only the SELECTED event is acted on.
        if (itemEvent.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        Object item = itemEvent.getItem();
        // Non-String items are skipped, so the cast below cannot fail.
        if (!(item instanceof String)) {
            return;
        }

        String selectedAuthProfile = (String) item;
        // The profile is stored before the panel refresh, so any refresh that reads it sees the
        // new name.
        if (virtRunnerTestStep != null) {
            virtRunnerTestStep.setAuthProfile(selectedAuthProfile);
        }

        if (virtRunnerTestStepDesktopPanel != null) {
            virtRunnerTestStepDesktopPanel.updateVirtsList();
        }
    }
}
