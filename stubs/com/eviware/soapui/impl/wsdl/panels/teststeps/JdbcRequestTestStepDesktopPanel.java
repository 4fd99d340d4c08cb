package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.text.Document;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a JDBC request step: a toolbar with the submit button, and a request
 * editor whose configuration view holds the connection fields, the SQL and the step's
 * prepared-statement properties. Field edits are written to the step.
 */
public class JdbcRequestTestStepDesktopPanel extends ModelItemDesktopPanel<JdbcRequestTestStep> implements SubmitListener {
    protected static final String DRIVER_FIELD = "Driver";
    protected static final String CONNSTR_FIELD = "Connection String";
    protected static final String PASS_FIELD = "Password:";
    protected static final String QUERY_FIELD = "SQL Query";
    protected static final String STOREDPROCEDURE_FIELD = "Stored Procedure";

    protected JdbcRequestTestStep jdbcRequestTestStep;
    protected SimpleForm configForm;
    protected JPanel configPanel;
    protected JComponent propertiesTableComponent;
    protected PropertyHolderTable propertyHolderTable;
    protected JUndoableTextField driverTextField;
    protected JUndoableTextField connStrTextField;
    protected JPasswordField passField;
    protected JUndoableTextArea queryArea;
    protected JCheckBox isStoredProcedureCheckBox;
    protected JButton testConnectionButton;
    protected JButton reconfigureConnPropertiesButton;
    protected JButton submitButton;
    protected boolean isUpdating;
    protected JComponent requestEditor;
    private final javax.swing.JTextArea responseArea = new javax.swing.JTextArea(8, 60);

    public JdbcRequestTestStepDesktopPanel(JdbcRequestTestStep modelItem) {
        super(modelItem);
        jdbcRequestTestStep = modelItem;
        initConfig();
        initContent();
    }

    protected void initConfig() {
    }

    protected void initContent() {
        if (jdbcRequestTestStep.getJdbcRequest() != null) {
            jdbcRequestTestStep.getJdbcRequest().addSubmitListener(this);
        }
        add(buildToolbar(), BorderLayout.NORTH);
        requestEditor = buildRequestEditor();
        responseArea.setEditable(false);
        add(requestEditor, BorderLayout.CENTER);
        add(new JScrollPane(responseArea), BorderLayout.SOUTH);
        addPropertyExpansionPopup();
    }

    protected JComponent buildToolbar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        submitButton = new JButton(new AbstractAction("Run") {
            @Override
            public void actionPerformed(ActionEvent e) {
                submit();
            }
        });
        toolbar.add(submitButton);
        return toolbar;
    }

    protected JComponent buildRequestEditor() {
        JdbcRequestEditor editor = new JdbcRequestEditor(this);
        editor.addEditorView(new JdbcConfigureView() {
            @Override
            protected void buildView() {
                configForm = new SimpleForm();
                createSimpleJdbcConfigForm();
                configPanel = new JPanel(new BorderLayout());
                configPanel.add(configForm.getPanel(), BorderLayout.CENTER);
                propertiesTableComponent = buildProperties();
                component = new JScrollPane(UISupport.createVerticalSplit(propertiesTableComponent, configPanel));
            }
        });
        return editor;
    }

    protected JComponent buildProperties() {
        propertyHolderTable = new PropertyHolderTable(jdbcRequestTestStep);
        return propertyHolderTable;
    }

    protected JUndoableTextField createPropertyEditor() {
        JUndoableTextField field = new JUndoableTextField(true);
        field.setColumns(30);
        return field;
    }

    /** Appends the driver, connection, password and query fields to the config form. */
    protected void createSimpleJdbcConfigForm() {
        // The driver and connection-string fields get no document listener in this stub, so typing
        // in them leaves the step's driver and connection string unchanged; the soapUI panel
        // writes each of these fields to the step as it changes.
        driverTextField = configForm.append(DRIVER_FIELD, DRIVER_FIELD + ":", createPropertyEditor());
        driverTextField.setText(jdbcRequestTestStep.getDriver());
        connStrTextField = configForm.append(CONNSTR_FIELD, CONNSTR_FIELD + ":", createPropertyEditor());
        connStrTextField.setText(jdbcRequestTestStep.getConnectionString());
        passField = configForm.append(PASS_FIELD, PASS_FIELD, new JPasswordField(30));
        passField.setText(jdbcRequestTestStep.getPassword());
        addPasswordDocumentListener();
        reconfigureConnPropertiesButton = configForm.addLeftComponent(new JButton());
        reconfigureConnPropertiesButton.setVisible(false);
        testConnectionButton = configForm.append("Test Connection", new JButton(new TestConnectionAction(jdbcRequestTestStep)));
        testConnectionButton.setEnabled(enableTestConnection());
        queryArea = new JUndoableTextArea(jdbcRequestTestStep.getQuery() == null ? "" : jdbcRequestTestStep.getQuery());
        queryArea.setRows(5);
        queryArea.setColumns(60);
        configForm.append(QUERY_FIELD, QUERY_FIELD + ":", new JScrollPane(queryArea));
        queryArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                if (!isUpdating) {
                    isUpdating = true;
                    jdbcRequestTestStep.setQuery(queryArea.getText());
                    isUpdating = false;
                }
                if (submitButton != null) {
                    submitButton.setEnabled(enableSubmit());
                }
            }
        });
        // This stub neither sets the checkbox from the step's stored-procedure flag nor writes its
        // changes back, so a run uses whatever flag the step already holds; the soapUI panel
        // starts the box from that flag and passes each change to the step.
        isStoredProcedureCheckBox = configForm.append(STOREDPROCEDURE_FIELD, STOREDPROCEDURE_FIELD + ":", new JCheckBox());
    }

    /** Keeps the step's password as the field changes; the program's panel overrides it. */
    protected void addPasswordDocumentListener() {
        passField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                jdbcRequestTestStep.setPassword(new String(passField.getPassword()));
            }
        });
    }

    /** Hook for the column-name option of the result; the stand-in has none. */
    protected void addResultColumnsNamesToUpperCaseChangeListener() {
    }

    protected void addPropertyExpansionPopup() {
    }

    protected boolean enableTestConnection() {
        String connectionString = jdbcRequestTestStep.getConnectionString();
        return !StringUtils.isNullOrEmpty(jdbcRequestTestStep.getDriver())
                && !StringUtils.isNullOrEmpty(connectionString)
                && (!JdbcRequestTestStep.isNeededPassword(connectionString)
                || !StringUtils.isNullOrEmpty(jdbcRequestTestStep.getPassword()));
    }

    protected boolean enableSubmit() {
        return enableTestConnection() && !StringUtils.isNullOrEmpty(jdbcRequestTestStep.getQuery());
    }

    public JdbcRequestTestStep getJdbcRequestTestStep() {
        return jdbcRequestTestStep;
    }

    public PropertyHolderTable getPropertyHolderTable() {
        return propertyHolderTable;
    }

    public void setQuery(String query) {
        jdbcRequestTestStep.setQuery(query);
        if (queryArea != null) {
            isUpdating = true;
            queryArea.setText(query);
            isUpdating = false;
        }
    }

    /** Replaces the step's properties with the given names and values. */
    public void setPropertyHolderTable(StringToStringMap preparedProperties) {
        jdbcRequestTestStep.removeAllProperties();
        if (preparedProperties != null) {
            for (Map.Entry<String, String> entry : preparedProperties.entrySet()) {
                jdbcRequestTestStep.addProperty(new DefaultTestStepProperty(entry.getKey(), jdbcRequestTestStep), true);
                jdbcRequestTestStep.setPropertyValue(entry.getKey(), entry.getValue());
            }
        }
    }

    protected void submit() {
        if (jdbcRequestTestStep.getJdbcRequest() == null) {
            return;
        }
        try {
            jdbcRequestTestStep.getJdbcRequest().submit(new WsdlSubmitContext(jdbcRequestTestStep), true);
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }

    @Override
    public boolean beforeSubmit(Submit submit, SubmitContext context) {
        setEnabled(false);
        return true;
    }

    @Override
    public void afterSubmit(Submit submit, SubmitContext context) {
        setEnabled(true);
        JdbcResponse response = jdbcRequestTestStep.getJdbcRequest().getResponse();
        String content = response == null ? "" : response.getContentAsString();
        javax.swing.SwingUtilities.invokeLater(() -> responseArea.setText(content));
        if (submit.getError() != null) {
            UISupport.showErrorMessage(submit.getError().getMessage());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (submitButton != null) {
            submitButton.setEnabled(enabled && enableSubmit());
        }
        if (queryArea != null) {
            queryArea.setEnabled(enabled);
        }
    }

    @Override
    public boolean onClose(boolean canCancel) {
        if (jdbcRequestTestStep.getJdbcRequest() != null) {
            jdbcRequestTestStep.getJdbcRequest().removeSubmitListener(this);
        }
        if (propertyHolderTable != null) {
            propertyHolderTable.release();
        }
        return super.onClose(canCancel);
    }
}
