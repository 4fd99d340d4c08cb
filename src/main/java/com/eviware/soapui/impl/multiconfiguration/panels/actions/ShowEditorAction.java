/*
 * Swing action that opens a request editor for one test step by delegating to
 * ShowRequestEditorAction; release drops the step reference.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.actions;

import com.eviware.soapui.impl.wsdl.actions.teststep.ShowRequestEditorAction;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.Releasable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowEditorAction extends AbstractAction implements Releasable {

    private WsdlTestStep testStep;

    public ShowEditorAction(WsdlTestStep testStep) {
        this.testStep = testStep;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Builds a new delegate on every event; after release it receives a null step.
        new ShowRequestEditorAction().perform(testStep, null);

    }

    @Override
    public void release() {
        testStep = null;

    }

}
