/*
 * Saves the project to a file chosen in a chooser opened at its current folder; failures show as
 * errors.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;

import javax.swing.JFileChooser;
import java.io.File;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SaveProjectAsAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "SaveProjectAsAction";

    public SaveProjectAsAction() {
        super(SOAPUI_ACTION_ID, "Save Project As", "Saves this project to a new file");
    }

    public SaveProjectAsAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        JFileChooser chooser = new JFileChooser(target.getPath() == null ? null : new File(target.getPath()).getParentFile());
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            target.saveAs(chooser.getSelectedFile().getAbsolutePath());
        } catch (Exception e) {
            UISupport.showErrorMessage("Failed to save project: " + e);
        }
    }
}
