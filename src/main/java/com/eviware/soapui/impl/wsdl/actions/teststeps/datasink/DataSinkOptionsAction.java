/*
 * Edits the shared flag of a data sink test step through a one-checkbox dialog. perform checks the
 * license first, builds the annotated form on first use, loads the step's current flag into it and
 * writes the flag back only when the dialog is confirmed.
 */
package com.eviware.soapui.impl.wsdl.actions.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSinkOptionsAction extends AbstractSoapUIAction<WsdlDataSinkTestStep> {
    private static final Logger log = LoggerFactory.getLogger(DataSinkOptionsAction.class);
    public static final String SOAPUI_ACTION_ID = "DataSinkOptionsAction";

    /**
     * ADialogBuilder builds one field per annotated constant, and the constant's value is the key
     * later passed to setBooleanValue and getBooleanValue.
     */
    @AForm(name = "Data Sink Options", description = "Set options for this Data Sink", helpUrl = "/soapui/steps/data-sink.html", icon = "/preferences-system.png")
    private interface Form {
        @AField(name = "Shared", description = "Sets to share this Data Sink between running threads during a Load Test", type = AField.AFieldType.BOOLEAN)
        public final static String SHARED = "Shared";
    }

    /**
     * Built on the first perform and reused by later calls on this action instance, which is why
     * the field is reloaded from the step every time.
     */
    private XFormDialog dialog;

    public DataSinkOptionsAction() {
        // specifies the name and description for the action
        super("Options", "Sets options for this Data Sink");
    }

    @Override
    public void perform(WsdlDataSinkTestStep dataSource, Object param) {
        // Returns without showing anything when the license prompt does not report the module as
        // available.
        if (!EnterMissingLicenseAction.promptForLicenseIfNotPresent(LicensedModule.SoapUIPro)) {
            return;
        }
        if (this.dialog == null) {
            buildDialog();
        }

        dialog.setBooleanValue(Form.SHARED, dataSource.isShared());

        // A cancelled dialog leaves the step unchanged.
        if (this.dialog.show()) {
            try {
                dataSource.setShared(this.dialog.getBooleanValue(Form.SHARED));
            } catch (NumberFormatException ex) {
                log.trace("Invalid data sink shared state", ex);
            }
        }
    }

    /**
     * Builds the dialog used to set options
     */
    private void buildDialog() {
        this.dialog = ADialogBuilder.buildDialog(Form.class);
    }
}
