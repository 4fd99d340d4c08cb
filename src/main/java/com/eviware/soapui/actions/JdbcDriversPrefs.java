/*
 * Supplies a preferences page in the "Integrations" group that shows five explanatory text lines
 * above a table of JDBC driver properties. The form is built on the first getForm call and reused
 * after that. The settings-transfer methods contain no logic, so this page neither reads from nor
 * writes to the Settings it is given.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.preferences.JdbcDriverHolderTable;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.impl.swing.JLabelFormField;

import java.awt.Dimension;

import javax.swing.JLabel;

public class JdbcDriversPrefs implements GroupedPreferences {

    /**
     * Resolves the label text for each key, looked up relative to this class.
     */
    private static final MessageSupport messages = new MessageSupport(JdbcDriversPrefs.class);
    /**
     * Stays null until the first getForm call builds it.
     */
    private ListStyleForm jdbcDriversForm;
    public static final String JDBC = "JDBC";

    @Override
    public SimpleForm getForm() {
        // The form is built once, so the table is filled from the driver properties only when the
        // page is first requested.
        if (jdbcDriversForm == null) {
            jdbcDriversForm = new ListStyleForm();
            // The table works on the driver properties object taken from the core, not on the
            // Settings passed to the other methods.
            JdbcDriverHolderTable jdbcDriverHolderTable = new JdbcDriverHolderTable(SoapUIProCore.getJdbcDriverProperties());
            jdbcDriverHolderTable.setPreferredSize(new Dimension(200, 300));
            jdbcDriversForm.append(new JLabel(messages.get("JdbcDriversPrefs.Preferences.JDBCDriver.LabelLine1")));
            jdbcDriversForm.append(new JLabel(messages.get("JdbcDriversPrefs.Preferences.JDBCDriver.LabelLine2")));
            jdbcDriversForm.append(new JLabel(messages.get("JdbcDriversPrefs.Preferences.JDBCDriver.LabelLine3")));
            // Line four is wrapped in a form-field object, and only its Swing component is
            // appended.
            jdbcDriversForm.append(new JLabelFormField(messages.get("JdbcDriversPrefs.Preferences.JDBCDriver.LabelLine4")).getComponent());
            jdbcDriversForm.append(new JLabel(messages.get("JdbcDriversPrefs.Preferences.JDBCDriver.LabelLine5")));
            jdbcDriversForm.addSpace();
            jdbcDriversForm.addComponent(jdbcDriverHolderTable);
        }
        return jdbcDriversForm;
    }

    @Override
    public void setFormValues(Settings settings) {
    }

    @Override
    public void getFormValues(Settings settings) {
    }

    @Override
    public void storeValues(StringToStringMap values, Settings settings) {
    }

    @Override
    public StringToStringMap getValues(Settings settings) {
        // Returns null instead of a map, so callers get no values from this page.
        return null;
    }

    @Override
    public String getTitle() {
        return JDBC;
    }

    @Override
    public String getGroup() {
        return "Integrations";
    }

}
