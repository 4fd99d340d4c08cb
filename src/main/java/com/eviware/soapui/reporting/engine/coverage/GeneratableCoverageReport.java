/*
 * Presents the coverage report as a generatable report with a one-field Swing form for the output
 * folder. getConfigurationComponent builds the form lazily and fills it from settings. generate
 * copies the form's folder back into settings when the form exists, then passes it to
 * CoverageReportEngine.createReport. release drops the model item and the form.
 */
package com.eviware.soapui.reporting.engine.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.engine.junit.GeneratableJUnitReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.x.form.XForm;
import com.eviware.x.impl.swing.SwingXFormImpl;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;

public class GeneratableCoverageReport implements GeneratableReport {
    private final static MessageSupport messages = MessageSupport.getMessages(GeneratableReport.class);

    /**
     * The key is built from the JUnit report's class name, so this report reads and writes the
     * same folder setting as that key.
     */
    private static final String FOLDER_SETTING = GeneratableJUnitReport.class.getSimpleName() + "@Folder";

    private ModelItem modelItem;
    private SwingXFormImpl form;

    public GeneratableCoverageReport(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    @Override
    public String generate(Settings settings) throws Exception {
        // The form exists only after getConfigurationComponent; without it the stored folder is
        // used, and an empty value makes createReport prompt for one.
        if (form != null)
            settings.setString(FOLDER_SETTING, form.getComponentValue("Folder"));

        String folder = settings.getString(FOLDER_SETTING, "");
        return CoverageReportEngine.createReport(folder, modelItem);
    }

    @Override
    public String[] generate(Settings settings, String[] jrFormats, String folder) throws Exception {
        return null;
    }

    @Override
    public JComponent getConfigurationComponent(Settings settings) {
        if (form == null) {
            form = new SwingXFormImpl("Config", new FormLayout("0px, left:pref, 5px, fill:default:grow"));

            form.addTextField("Folder", "Where to create report", XForm.FieldType.FOLDER);
        }

        // This runs on every call, so the field shows the stored folder even when the form is
        // reused.
        form.setComponentValue("Folder", settings.getString(FOLDER_SETTING, ""));

        return form.getPanel();
    }

    @Override
    public String getName() {
        return messages.get("GeneratableCoverageReport.Name");
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public void release() {
        modelItem = null;
        form = null;
    }
}
