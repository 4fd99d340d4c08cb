/*
 * Renames the environment selected in the environments panel through a form dialog. The dialog is
 * built once from the annotated RenameEnvironmentDialog interface and reused on each run.
 * actionPerformed prefills it with the selected name and validates the entry. When every check
 * passes, it renames through the project and repaints the panel's list.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.environment.CreateEnvironmentDialog;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanelSelectionProvider;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

public class RenameEnvironmentAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private static final String UNIQUE_NAME_ERROR_MESSAGE = "A new environment name must be unique";
    private static final String EMPTY_NAME_ERROR_MESSAGE = "The environment name cannot be empty";
    private WsdlProjectPro project;
    /**
     * Shared across invocations, so its field is reset from the selection each time before
     * showing.
     */
    private XFormDialog dialog;
    EnvironmentsPanelSelectionProvider selectionProvider;

    public RenameEnvironmentAction(WsdlProjectPro project, EnvironmentsPanelSelectionProvider selectionProvider) {
        putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/rename.svg", SVGIconState.DEFAULT));
        putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/rename.svg", SVGIconState.HOVERED));
        putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/rename.svg", SVGIconState.DISABLED));
        putValue(SHORT_DESCRIPTION, "Rename selected environment");
        this.project = project;
        this.selectionProvider = selectionProvider;
        dialog = ADialogBuilder.buildDialog(RenameEnvironmentDialog.class);
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        String tmpName = selectionProvider.getSelectedEnvironment();
        String envToRename;
        // The list labels the active entry with " (active)", so that suffix is stripped to get the
        // name the project knows.
        if (tmpName.endsWith(" (active)")) {
            envToRename = tmpName.substring(0, tmpName.length() - " (active)".length());
        } else {
            envToRename = tmpName;
        }

        dialog.getFormField("Environment Name").setValue(envToRename);
        // When show returns false, nothing is changed.
        if (dialog.show()) {
            // A null value becomes empty and surrounding spaces are dropped, so "  QA  " is
            // checked and saved as "QA".
            String newEnvName = StringUtils.emptyIfNull(dialog.getFormField("Environment Name").getValue()).trim();
            // Checks run in order (empty, reserved name, reserved suffix, uniqueness), and the
            // first failure shows its message and stops.
            if (newEnvName.length() == 0) {
                UISupport.showErrorMessage(EMPTY_NAME_ERROR_MESSAGE);
                return;
            }
            if (CreateEnvironmentDialog.isPredefineEnvironmentName(newEnvName)) {
                UISupport.showErrorMessage("This name is reserved. Please specify another name for the environment");
                return;
            }
            if (CreateEnvironmentDialog.isEnvironmentNameEndsWithReservedSuffix(newEnvName)) {
                UISupport.showErrorMessage("The environment name cannot end with \" (active)\" since this label is used to mark an active environment");
                return;
            }
            if (isUniqueEnvName(newEnvName)) {
                project.renameEnviroment(envToRename, newEnvName);
                // Repainting makes the list show the new name.
                selectionProvider.getEnvironmentList().repaint();
            } else {
                UISupport.showErrorMessage(UNIQUE_NAME_ERROR_MESSAGE);
            }
        }
    }

    /**
     * Scans the project's environments for an exact, case-sensitive match and returns true only
     * when none is found. Renaming "Dev" to "dev" passes, while submitting "Dev" unchanged is
     * rejected because "Dev" is already listed.
     */
    private boolean isUniqueEnvName(String newEnvName) {
        Iterator iterator = this.project.getEnvironmentList().iterator();

        Environment env;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            env = (Environment) iterator.next();
        } while (!env.getName().equals(newEnvName));

        return false;
    }

    @AForm(description = "Rename Selected Environment", name = "Rename Environment", helpUrl = "/testing/environments/about.html")
    public interface RenameEnvironmentDialog {
        @AField(description = "", name = "Environment Name", type = AField.AFieldType.STRING)
        public final static String NAME = "Environment Name";
    }
}
