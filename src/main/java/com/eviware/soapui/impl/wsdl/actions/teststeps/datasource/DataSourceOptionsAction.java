/*
 * Edits the options of a data source test step through a tabbed dialog with three pages: settings,
 * data processing and load testing. The Form interface lists the pages, each of its constants
 * pointing at one field interface, and ADialogBuilder reads these annotations; the String constant
 * values then act as field keys. perform checks the license, builds the dialog once per action
 * instance, copies every option from the step into the dialog and, after a confirmed show, copies
 * each field back in the same grouping.
 */
package com.eviware.soapui.impl.wsdl.actions.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.APage;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataSourceOptionsAction extends AbstractSoapUIAction<WsdlDataSourceTestStep> {
    private static final Logger log = LogManager.getLogger(DataSourceOptionsAction.class);
    public static final String SOAPUI_ACTION_ID = "DataSourceOptionsAction";

    /**
     * Cached across perform calls; it also keeps the Shared/Restart Shared enabling rule that
     * buildDialog sets up.
     */
    private XFormDialog dialog;

    /**
     * Field keys for the first tab; each constant's value equals its AField name, and that string
     * is what perform passes to the dialog's getters and setters.
     */
    @AForm(name = "Settings", description = "", helpUrl = "/soapui/steps/data-source.html", icon = "/preferences-system.png")
    private interface SettingsForm {
        @AField(name = "Restart On Run", description = "Restarts Data Source when this step is run", type = AField.AFieldType.BOOLEAN)
        public final static String RESTARTONRUN = "Restart On Run";

        @AField(name = "Preload", description = "Preloads available data if possible", type = AField.AFieldType.BOOLEAN)
        public final static String PRELOAD = "Preload";

        @AField(name = "Fail on Empty", description = "Fails this Data Source if no data is available", type = AField.AFieldType.BOOLEAN)
        public final static String FAIL_ON_EMPTY = "Fail on Empty";

        @AField(name = "Skip Loop on Empty", description = "Skip to step after corresponding Data Source Loop step", type = AField.AFieldType.BOOLEAN)
        public final static String SKIP_LOOP_ON_EMPTY = "Skip Loop on Empty";

        /**
         * Start and end row go through setValue and getValue rather than the int accessors, so the
         * dialog value reaches the step's setter without any conversion in this class.
         */
        @AField(name = "Start Row", description = "The row to start at (first row = 0 )", type = AField.AFieldType.INT)
        public final static String START_ROW = "Start Row";

        @AField(name = "End Row", description = "The last row to read (first row = 0 )", type = AField.AFieldType.INT)
        public final static String END_ROW = "End Row";

        /**
         * The only field read with getIntValue, with 1 passed as that call's fallback.
         */
        @AField(name = "Rows Per Iteration", description = "Read multiple items from a Data Source", type = AField.AFieldType.INT)
        public final static String RECORDS_PER_ITERATION = "Rows Per Iteration";

        @AField(name = "Run last iteration", description = "Run the iteration even there are not enough rows to complete it", type = AField.AFieldType.BOOLEAN)
        public final static String COMPLETE_LAST_OPERATION = "Run last iteration";

    }

    @AForm(name = "Data Processing", description = "", helpUrl = "/soapui/steps/data-source.html", icon = "/preferences-system.png")
    private interface DataProcessingForm {
        @AField(name = "Trim", description = "Trims data values", type = AField.AFieldType.BOOLEAN)
        public final static String TRIM = "Trim";

        @AField(name = "Entitize", description = "Entitize data values", type = AField.AFieldType.BOOLEAN)
        public final static String ENTITIZE = "Entitize";

        @AField(name = "Expand", description = "Expand property-expansions in values", type = AField.AFieldType.BOOLEAN)
        public final static String EXPAND = "Expand";
    }

    @AForm(name = "Load Testing", description = "", helpUrl = "/soapui/steps/data-source.html", icon = "/preferences-system.png")
    private interface LoadTestingForm {
        @AField(name = "Shared", description = "Sets to share this Data Source between running threads during a Load Test", type = AField.AFieldType.BOOLEAN)
        public final static String SHARED = "Shared";

        @AField(name = "Restart Shared", description = "Restarts shared Data Sources during Load Tests", type = AField.AFieldType.BOOLEAN)
        public final static String RESTARTSHARED = "Restart Shared";

        @AField(name = "Stop On Data Source Exhausted", description = "Stops the load test when the data source is exhausted", type = AField.AFieldType.BOOLEAN)
        public final static String STOPEXHAUSTED = "Stop On Data Source Exhausted";
    }

    /**
     * Page container for the tabbed dialog; every APage constant is null, so only its declared
     * interface type and page name can inform the builder.
     */
    @AForm(name = "Data Source Options", description = "Set options for this Data Source", helpUrl = "/soapui/steps/data-source.html#options", icon = "/preferences-system.png")
    private interface Form {
        @APage(name = "Settings")
        public final static SettingsForm SETTINGS = null;

        @APage(name = "Data Processing")
        public final static DataProcessingForm DATA_PROCESSING = null;

        @APage(name = "Load Testing")
        public final static LoadTestingForm LOAD_TESTING = null;
    }

    public DataSourceOptionsAction() {
        // specifies the name and description for the action
        super("Options", "Sets options for this Data Source");
    }

    @Override
    public void perform(WsdlDataSourceTestStep dataSource, Object param) {
        // Stops before building or showing the dialog when the license prompt does not report the
        // module as available.
        if (!EnterMissingLicenseAction.promptForLicenseIfNotPresent(LicensedModule.SoapUIPro)) {
            return;
        }
        if (this.dialog == null)

        {
            buildDialog();
        }

        // All fields are reloaded from the step before each show, because the cached dialog would
        // otherwise still hold values from an earlier step or from a cancelled edit.
        dialog.setBooleanValue(SettingsForm.RESTARTONRUN, dataSource.isRestartOnRun());
        dialog.setBooleanValue(SettingsForm.PRELOAD, dataSource.isPreload());
        dialog.setBooleanValue(SettingsForm.FAIL_ON_EMPTY, dataSource.isFailOnEmpty());
        dialog.setBooleanValue(SettingsForm.SKIP_LOOP_ON_EMPTY, dataSource.isGotoLoopOnEmpty());
        dialog.setValue(SettingsForm.START_ROW, dataSource.getStartRow());
        dialog.setValue(SettingsForm.END_ROW, dataSource.getEndRow());
        dialog.setIntValue(SettingsForm.RECORDS_PER_ITERATION, dataSource.getRecordsPerIteration());
        dialog.setBooleanValue(SettingsForm.COMPLETE_LAST_OPERATION, dataSource.isCompleteLastOperation());

        dialog.setBooleanValue(DataProcessingForm.TRIM, dataSource.isTrimValues());
        dialog.setBooleanValue(DataProcessingForm.ENTITIZE, dataSource.isEntitizeValues());
        dialog.setBooleanValue(DataProcessingForm.EXPAND, dataSource.isExpandProperties());

        dialog.setBooleanValue(LoadTestingForm.SHARED, dataSource.isShared());
        dialog.setBooleanValue(LoadTestingForm.RESTARTSHARED, dataSource.isRestartShared());
        dialog.setBooleanValue(LoadTestingForm.STOPEXHAUSTED, dataSource.isStopWhenExhausted());

        // Nothing is written back when the dialog is cancelled.
        if (dialog.show()) {
            // The setters run in order inside a single try: if one throws NumberFormatException,
            // the setters before it have already taken effect, the ones after it are skipped and
            // only a warning is logged.
            try {
                dataSource.setRestartOnRun(dialog.getBooleanValue(SettingsForm.RESTARTONRUN));
                dataSource.setPreload(dialog.getBooleanValue(SettingsForm.PRELOAD));
                dataSource.setFailOnEmpty(dialog.getBooleanValue(SettingsForm.FAIL_ON_EMPTY));
                dataSource.setGotoLoopOnEmpty(dialog.getBooleanValue(SettingsForm.SKIP_LOOP_ON_EMPTY));
                dataSource.setStartRow(dialog.getValue(SettingsForm.START_ROW));
                dataSource.setEndRow(dialog.getValue(SettingsForm.END_ROW));
                dataSource.setRecordsPerIteration(dialog.getIntValue(SettingsForm.RECORDS_PER_ITERATION, 1));
                dataSource.setCompleteLastOperation(dialog.getBooleanValue(SettingsForm.COMPLETE_LAST_OPERATION));

                dataSource.setTrimValues(dialog.getBooleanValue(DataProcessingForm.TRIM));
                dataSource.setEntitizeValues(dialog.getBooleanValue(DataProcessingForm.ENTITIZE));
                dataSource.setExpandProperties(dialog.getBooleanValue(DataProcessingForm.EXPAND));

                dataSource.setShared(dialog.getBooleanValue(LoadTestingForm.SHARED));
                dataSource.setRestartShared(dialog.getBooleanValue(LoadTestingForm.RESTARTSHARED));
                dataSource.setStopWhenExhausted(dialog.getBooleanValue(LoadTestingForm.STOPEXHAUSTED));
            } catch (NumberFormatException ex) {
                log.warn(MessageSupport.get(getClass(), "DataSourceOptionsAction.NumberFormatException.Log.Warning.Message"), ex);
            }
        }
    }

    /**
     * Builds the dialog used to set options
     */
    private void buildDialog() {
        // One tab is created per APage constant in Form; null is passed as the builder's second
        // argument.
        this.dialog = ADialogBuilder.buildTabbedDialog(Form.class, null);

        // Registers Restart Shared as a component enabled by the Shared field with the value
        // "true", linking the two load-testing checkboxes in the dialog.
        dialog.getFormField(LoadTestingForm.SHARED).addComponentEnabler(dialog.getFormField(LoadTestingForm.RESTARTSHARED), "true");
    }
}
