/*
 * Extends the JDBC request step editor so a step takes its driver, connection string and password
 * either from a named database connection kept in the project or active environment, or from
 * fields typed by hand. The connection combo drives the state: choosing a named entry stores the
 * name on the step, copies that connection's values into the text fields and locks them, "<None>"
 * returns to manual entry, and "<Create New>" starts creation on a later event-thread turn. A
 * container listener and a project listener keep the combo and fields current when connections
 * change or the environment switches, and onClose detaches both. The flags
 * projectDbConnectionSelected, repopulating and initialized decide how the handlers react, and
 * configureWizardButtonAction picks the action behind the query-builder button from that state.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionWizard;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.ResourceContainerListener;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DBConnectionAndQueryWizard;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Document;

public class ProJdbcRequestTestStepDesktopPanel extends JdbcRequestTestStepDesktopPanel {

    /**
     * Localized texts for the stored-procedure reset dialog, looked up by key in
     * addStoreProcedureChangeListener.
     */
    private final static MessageSupport messages = MessageSupport.getMessages(ProJdbcRequestTestStepDesktopPanel.class);
    private static final String BUILD_QUERY_TITLE = "Build Query:";
    private static final String DB_CONNECTION_COMBOBOX_TOOLTIP = "DB Connection to use";
    private static final String BUILD_QUERY_BUTTON_TOOLTIP = "Build Query";
    private static final String CONFIGURE_BUTTON_TEXT = "Configure";
    /**
     * Set only while a wizard action or doQueryBuilder runs; each of them releases it and sets it
     * back to null when done.
     */
    private DBConnectionAndQueryWizard dbConnAndQueryWizard;
    private DatabaseConnectionWizard databaseConnectionWizard;
    private JComboBox dbConnectionCombo;
    private JButton queryBuilderWizardButton;
    /**
     * Name of the selected connection in the environment-qualified form built by
     * createEnvironmentResourceName, or one of the literal combo entries "<None>" and "<Create
     * New>"; most handlers compare it against "<None>" to choose between stored and manual mode.
     */
    private String dbConnectionName;
    private JButton reconfigureConnectionButton;
    private DefaultDatabaseConnectionContainer dbConnContainer;
    private DatabaseConnection databaseConnection;
    /**
     * True when a stored connection, not the manual fields, supplies driver, connection string and
     * password; TestProConnectionAction and doQueryBuilder read it to pick their source of values.
     */
    private boolean projectDbConnectionSelected;
    /**
     * Set while repopulateDbConnectionCombo rebuilds the combo, so the item listener ignores the
     * selection events that removeAllItems and addItem fire.
     */
    private boolean repopulating;
    /**
     * Remembers whether the manual fields should be editable, so setEnabled(true) restores that
     * state instead of unlocking fields that a stored connection fills.
     */
    private boolean plainFieldsEnabledBeforeSubmit;
    /**
     * Stays false until initConfig has run, so the item listener skips the "build Query?" prompt
     * for selections made while the panel is being built.
     */
    private boolean initialized;
    private InternalDBConnectionContainerListener internalDBConnectionContainerListener;
    private ProjectListener projectListener;

    public ProJdbcRequestTestStepDesktopPanel(ProJdbcRequestTestStep testStep) {
        super(testStep);
        initConfig();
        initialized = true;
    }

    /**
     * Combines the step's stored plain connection name with the active environment's name, giving
     * the same qualified form that the container lists in the combo; the cast requires the project
     * to be a WsdlProjectPro.
     */
    protected void initConfig() {
        dbConnectionName = DefaultDatabaseConnectionContainer.createEnvironmentResourceName(
                ((ProJdbcRequestTestStep) getModelItem()).getDbConnectionName(),
                ((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).getActiveEnvironmentName());
    }

    // override build of request editor and adds new editor for JDBC raw request
    protected JComponent buildRequestEditor() {
        JdbcRequestEditor requestEditor = new JdbcRequestEditor(this);
        requestEditor.addEditorView(new ProJdbcConfigureView());
        // The raw request view is only added when a valid license for the licensed module is
        // present; otherwise a placeholder view titled "Raw" takes its tab.
        if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            requestEditor.addEditorView((EditorView) new JdbcRawRequestEditor(jdbcRequestTestStep.getJdbcRequest()));
        } else {
            requestEditor.addEditorView(new UnlicensedEditorView("Raw", null));
        }

        return requestEditor;
    }

    /**
     * Compares each event's connection by reference with the one this panel uses and ignores all
     * others; additions need no handling because the combo is rebuilt whenever its popup opens.
     */
    private final class InternalDBConnectionContainerListener implements ResourceContainerListener<DatabaseConnection> {

        public void resourceUpdated(DatabaseConnection resource) {
            if (resource == databaseConnection) {
                // Copies the edited connection's driver, connection string and password into the
                // locked fields.
                setConnectionProperties();
            }
        }

        public void resourceRemoved(DatabaseConnection resource) {
            if (resource == databaseConnection) {
                // Rebuilding drops the removed name from the combo; when the rebuild leaves the
                // name at "<None>", the step falls back to manual fields and its stored connection
                // name is cleared.
                repopulateDbConnectionCombo();
                if ("<None>".equals(dbConnectionName)) {
                    reconfigureConnectionButton.setEnabled(false);
                    projectDbConnectionSelected = false;
                    setManualFieldsEnabled();
                    saveConfig(null);
                }
                // Re-evaluated after the possible mode change, since both depend on
                // dbConnectionName and the manual fields.
                testConnectionButton.setEnabled(enableTestConnection());
                configureWizardButtonAction();
            }
        }

        @Override
        public void resourceAdded(DatabaseConnection resource) {
        }
    }

    protected class ProJdbcConfigureView extends JdbcConfigureView {

        protected ProJdbcConfigureView() {
            super();
        }

        /**
         * The form is built once and kept in panel, while the titled border panel, properties
         * table and split are made again on each call; the properties table sits above the form in
         * a vertical split with its divider at 120 pixels.
         */
        protected void buildView() {
            configPanel = (JPanel) UISupport.addTitledBorder(new JPanel(new BorderLayout()), "Configuration");
            // Guards createProJdbcConfigForm so its listeners are registered only once even if the
            // view is built again.
            if (panel == null) {
                panel = new JPanel(new BorderLayout());
                configForm = new SimpleForm();
                createProJdbcConfigForm();
                configForm.getPanel().setPreferredSize(new Dimension(300, 300));
                panel.add(configForm.getPanel());
            }

            configPanel.add(panel, BorderLayout.CENTER);
            propertiesTableComponent = buildProperties();
            JSplitPane split = UISupport.createVerticalSplit(propertiesTableComponent, configPanel);
            split.setDividerLocation(120);
            split.setPreferredSize(new Dimension(330, 600));
            this.component = new CommonJScrollPane(split);
        }

    }

    /**
     * Order matters here: the container and combo come first, then the listeners, then the
     * superclass form that creates the driver, connection string and password fields used later;
     * the initial combo selection is set last, after every listener and button exists.
     */
    private void createProJdbcConfigForm() {
        dbConnContainer = getDatabaseConnectionContainer();
        // Lists only the connections visible in the project's active environment.
        String[] dbConnectionsList = dbConnContainer.getResourceNames(((WsdlProjectPro) ModelSupport
                .getModelItemProject(getModelItem())).getActiveEnvironment());
        dbConnectionCombo = ComboBoxFactory.createComboBox(new DefaultComboBoxModel(dbConnectionsList));
        dbConnectionCombo.setToolTipText(DB_CONNECTION_COMBOBOX_TOOLTIP);
        configForm.append("Connection:", dbConnectionCombo);
        ConfigureDataConnectionAction configureDataConnectionAction = new ConfigureDataConnectionAction();
        reconfigureConnectionButton = ButtonFactory.createDesktopWhiteButton(configureDataConnectionAction);
        reconfigureConnectionButton.setRolloverIcon((ImageIcon) configureDataConnectionAction.getValue("rolloverIcon"));
        reconfigureConnectionButton.setDisabledIcon((ImageIcon) configureDataConnectionAction.getValue("disabledIcon"));

        configForm.addLeftComponent(reconfigureConnectionButton);
        reconfigureConnectionButton.setVisible(true);
        configForm.appendSeparator();
        internalDBConnectionContainerListener = new InternalDBConnectionContainerListener();
        // This listener is moved to a new container in repopulateDbConnectionCombo and removed in
        // onClose.
        dbConnContainer.addResourceContainerListener(internalDBConnectionContainerListener);

        // May be null when no connection has this name; setConnectionProperties checks for that.
        databaseConnection = dbConnContainer.getResourceByName(dbConnectionName);

        // On an environment switch the combo is rebuilt for the new environment, the connection is
        // looked up again from whatever the combo now shows, and the fields are refilled from it.
        projectListener = new ProjectListenerAdapter() {
            public void environmentSwitched(Environment environment) {
                repopulateDbConnectionCombo();
                databaseConnection = dbConnContainer.getResourceByName((String) dbConnectionCombo.getSelectedItem());
                setConnectionProperties();

                // The configure button ends up enabled only when a real connection is chosen and
                // either the environment has no project or its id is "Default"; every other case
                // disables it.
                if (environment.getProject() == null && dbConnectionName != null) {
                    reconfigureConnectionButton.setEnabled(!"<None>".equals(dbConnectionName));
                } else if (!"<None>".equals(dbConnectionName) && StringUtils.sameString(environment.getId(), "Default")) {
                    reconfigureConnectionButton.setEnabled(true);
                } else {
                    reconfigureConnectionButton.setEnabled(false);
                }
            }
        };
        ModelSupport.getModelItemProject(getModelItem()).addProjectListener(projectListener);

        // Rebuilding just before the popup shows makes connections added elsewhere appear in the
        // list.
        dbConnectionCombo.addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                repopulateDbConnectionCombo();
            }
        });

        dbConnectionCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                // A selection change fires a DESELECTED event for the old item and a SELECTED one
                // for the new item; only the latter is handled, and nothing is handled while the
                // combo is being rebuilt.
                if (repopulating || event.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                // Reads the combo's value through the form by its label rather than from the combo
                // itself.
                dbConnectionName = configForm.getComponentValue("Connection:");
                if ("<Create New>".equals(dbConnectionName)) {
                    // Creation is deferred so it runs after this item event has finished, not
                    // inside the combo's own listener.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            createNewConnection();
                        }
                    });
                } else if (!"<None>".equals(dbConnectionName)) {
                    databaseConnection = dbConnContainer.getResourceByName(dbConnectionName);
                    if (databaseConnection != null) {
                        setConnectionProperties();
                        projectDbConnectionSelected = true;
                        // The environment part is stripped before saving, so the step keeps a
                        // plain name that initConfig qualifies again for whichever environment is
                        // active.
                        saveConfig(DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(dbConnectionName));
                        // Only after construction is the user asked to build a new query for the
                        // new connection.
                        if (initialized) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    queryToCreateQuery();
                                }
                            });
                        }
                    }
                } else {
                    // "<None>" means manual mode: the step's stored connection name is cleared and
                    // the fields become editable below.
                    projectDbConnectionSelected = false;
                    saveConfig(null);
                }
                setManualFieldsEnabled();
                if (enableTestConnection()) {
                    testConnectionButton.setEnabled(true);
                } else {
                    testConnectionButton.setEnabled(false);
                }

                configureWizardButtonAction();
                // The configure button works only on a chosen stored connection, and only outside
                // environment mode.
                reconfigureConnectionButton.setEnabled(projectDbConnectionSelected
                        && !((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).isEnvironmentMode());
            }
        });

        // The superclass form creates the manual fields and the connection-properties and test
        // buttons, whose actions are replaced below with the versions in this class.
        createSimpleJdbcConfigForm();
        passField.setVisible(true);
        ConfigureConnectionPropertiesAction configureConnectionPropertiesAction = new ConfigureConnectionPropertiesAction();
        reconfigureConnPropertiesButton.setAction(configureConnectionPropertiesAction);
        reconfigureConnPropertiesButton.setRolloverIcon((ImageIcon) configureConnectionPropertiesAction
                .getValue("rolloverIcon"));
        reconfigureConnPropertiesButton.setDisabledIcon((ImageIcon) configureConnectionPropertiesAction
                .getValue("disabledIcon"));
        reconfigureConnPropertiesButton.setVisible(true);
        // Start state only; setManualFieldsEnabled at the end of this method sets the final state.
        reconfigureConnPropertiesButton.setEnabled(super.enableTestConnection());
        TestProConnectionAction testProConnectionAction = new TestProConnectionAction();
        testConnectionButton.setAction(testProConnectionAction);
        testConnectionButton.setRolloverIcon((ImageIcon) testProConnectionAction.getValue("rolloverIcon"));
        testConnectionButton.setDisabledIcon((ImageIcon) testProConnectionAction.getValue("disabledIcon"));
        addStoreProcedureChangeListener();
        addDriverDocumentListener();
        addConnStrDocumentListener();
        addResultColumnsNamesToUpperCaseChangeListener();
        configForm.addSpace(5);
        configForm.setDefaultTextFieldColumns(50);
        if (enableTestConnection()) {
            testConnectionButton.setEnabled(true);
        } else {
            testConnectionButton.setEnabled(false);
        }
        // Created without an action; configureWizardButtonAction installs one at the end of this
        // method.
        queryBuilderWizardButton = ButtonFactory.createDesktopWhiteButton(null);
        queryBuilderWizardButton.setToolTipText(BUILD_QUERY_BUTTON_TOOLTIP);
        configForm.append(BUILD_QUERY_TITLE, queryBuilderWizardButton);

        // Selecting the stored name fires the item listener when the selection changes, which
        // saves the name and fills the fields; with no stored name the panel starts in manual
        // mode.
        if (!StringUtils.isNullOrEmpty(dbConnectionName)) {
            dbConnectionCombo.setSelectedItem(dbConnectionName);
            projectDbConnectionSelected = true;
        } else {
            dbConnectionCombo.setSelectedItem("<None>");
            projectDbConnectionSelected = false;
        }
        configureWizardButtonAction();
        setManualFieldsEnabled();
        reconfigureConnectionButton.setEnabled(projectDbConnectionSelected
                && !((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).isEnvironmentMode());
    }

    /**
     * Manual fields are editable only when no stored connection is chosen; the value is also kept
     * for setEnabled.
     */
    private void setManualFieldsEnabled() {
        plainFieldsEnabledBeforeSubmit = !projectDbConnectionSelected;
        driverTextField.setEnabled(plainFieldsEnabledBeforeSubmit);
        connStrTextField.setEnabled(plainFieldsEnabledBeforeSubmit);
        passField.setEnabled(plainFieldsEnabledBeforeSubmit);
        reconfigureConnPropertiesButton.setEnabled(!projectDbConnectionSelected);
    }

    /**
     * Adds the property-expansion "get data" menu to the driver, connection string and query
     * inputs.
     */
    protected void addPropertyExpansionPopup() {
        PropertyExpansionUI.addGetDataMenuItem(driverTextField, jdbcRequestTestStep);
        PropertyExpansionUI.addGetDataMenuItem(connStrTextField, jdbcRequestTestStep);
        PropertyExpansionUI.addGetDataMenuItem(queryArea, jdbcRequestTestStep);
    }

    @Override
    protected JUndoableTextField createPropertyEditor() {
        JUndoableTextField textField = super.createPropertyEditor();
        // Each property value editor also gets the "get data" menu, bound to this panel's model
        // item.
        PropertyExpansionUI.addGetDataMenuItem(textField, getModelItem());
        return textField;
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // Both listeners are detached before the superclass closes, so a closed panel no longer
        // reacts to container or environment changes.
        dbConnContainer.removeResourceContainerListener(internalDBConnectionContainerListener);
        ModelSupport.getModelItemProject(getModelItem()).removeProjectListener(projectListener);
        return super.onClose(canCancel);
    }

    protected void addStoreProcedureChangeListener() {
        isStoredProcedureCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                // The flag is written to the step at once; the question about clearing the query
                // and all properties is deferred, so the checkbox change stands even if the user
                // declines.
                jdbcRequestTestStep.setStoredProcedure(((JCheckBox) event.getSource()).isSelected());
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (UISupport.confirm(messages.get("ProJdbcRequestTestStepDesktopPanel.ResetQueryAndPropertiesDialog.Question"),
                                messages.get("ProJdbcRequestTestStepDesktopPanel.ResetQueryAndPropertiesDialog.Title"))) {
                            queryArea.setText("");
                            ((JdbcRequestTestStep) getPropertyHolderTable().getHolder()).removeAllProperties();
                        }
                    }
                });
                // Runs before the deferred dialog appears, hiding the build-query button as soon
                // as the step is marked as a stored procedure.
                configureWizardButtonAction();
            }
        });
    }

    protected void addDriverDocumentListener() {
        driverTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                // The shared isUpdating flag skips writing to the step while an update is already
                // in progress and blocks re-entry during setDriver; the button states below are
                // refreshed either way.
                if (!isUpdating) {
                    isUpdating = true;
                    jdbcRequestTestStep.setDriver(configForm.getComponentValue("Driver"));
                    isUpdating = false;
                }
                testConnectionButton.setEnabled(enableTestConnection());
                submitButton.setEnabled(enableSubmit());
                configureWizardButtonAction();
            }
        });
    }

    protected void addConnStrDocumentListener() {
        connStrTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                if (!isUpdating) {
                    isUpdating = true;
                    // Same guard as the driver listener, here writing the connection string.
                    jdbcRequestTestStep.setConnectionString(configForm.getComponentValue("Connection String"));
                    isUpdating = false;
                }
                testConnectionButton.setEnabled(enableTestConnection());
                submitButton.setEnabled(enableSubmit());
                configureWizardButtonAction();
            }
        });
    }

    protected void addPasswordDocumentListener() {
        passField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                // Unlike the driver and connection string listeners, this one writes to the step
                // on every change without checking isUpdating.
                jdbcRequestTestStep.setPassword(configForm.getComponentValue("Password:"));
                testConnectionButton.setEnabled(enableTestConnection());
                submitButton.setEnabled(enableSubmit());
                configureWizardButtonAction();
            }
        });
    }

    /**
     * Decision table: any name other than "<None>" gets the plain build-query action; with
     * "<None>", a missing driver or connection string, or a missing password that the connection
     * string needs, gets the wizard that also collects those values, and otherwise the build-query
     * action. Stored procedures hide the button in every branch, and a new action instance is
     * installed on each call.
     */
    private void configureWizardButtonAction() {
        if (!"<None>".equals(dbConnectionName)) {
            if (jdbcRequestTestStep.isStoredProcedure()) {
                queryBuilderWizardButton.setVisible(false);
            } else {
                queryBuilderWizardButton.setVisible(true);
                BuildQueryWizardAction buildQueryWizardAction = new BuildQueryWizardAction();
                queryBuilderWizardButton.setAction(buildQueryWizardAction);
                queryBuilderWizardButton.setRolloverIcon((ImageIcon) buildQueryWizardAction.getValue("rolloverIcon"));
                queryBuilderWizardButton.setDisabledIcon((ImageIcon) buildQueryWizardAction.getValue("disabledIcon"));
            }
        } else {
            if (StringUtils.isNullOrEmpty(jdbcRequestTestStep.getDriver())
                    || StringUtils.isNullOrEmpty(jdbcRequestTestStep.getConnectionString())
                    || (JdbcRequestTestStep.isNeededPassword(jdbcRequestTestStep.getConnectionString()) && StringUtils
                    .isNullOrEmpty(jdbcRequestTestStep.getPassword()))) {
                if (jdbcRequestTestStep.isStoredProcedure()) {
                    queryBuilderWizardButton.setVisible(false);
                } else {
                    queryBuilderWizardButton.setVisible(true);
                    DriverConnStringAndQueryWizardAction driverConnStringAndQueryWizardAction = new DriverConnStringAndQueryWizardAction();
                    queryBuilderWizardButton.setAction(driverConnStringAndQueryWizardAction);
                    queryBuilderWizardButton.setRolloverIcon((ImageIcon) driverConnStringAndQueryWizardAction
                            .getValue("rolloverIcon"));
                    queryBuilderWizardButton.setDisabledIcon((ImageIcon) driverConnStringAndQueryWizardAction
                            .getValue("disabledIcon"));
                }
            } else {
                if (jdbcRequestTestStep.isStoredProcedure()) {
                    queryBuilderWizardButton.setVisible(false);
                } else {
                    queryBuilderWizardButton.setVisible(true);
                    BuildQueryWizardAction buildQueryWizardAction = new BuildQueryWizardAction();
                    queryBuilderWizardButton.setAction(buildQueryWizardAction);
                    queryBuilderWizardButton.setRolloverIcon((ImageIcon) buildQueryWizardAction.getValue("rolloverIcon"));
                    queryBuilderWizardButton.setDisabledIcon((ImageIcon) buildQueryWizardAction.getValue("disabledIcon"));
                }
            }

        }
    }

    @Override
    protected boolean enableTestConnection() {
        // Returns false only when the superclass check fails and no connection name is set; a set
        // name alone is enough to enable testing, even with empty manual fields.
        if (!super.enableTestConnection() && StringUtils.isNullOrEmpty(dbConnectionName)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected boolean enableSubmit() {
        // Returns false only when the superclass refuses and either the connection name or the
        // step's query is empty; for example, a set name with a non-empty query enables submit.
        if (!super.enableSubmit()
                && (StringUtils.isNullOrEmpty(dbConnectionName) || StringUtils.isNullOrEmpty(jdbcRequestTestStep
                .getQuery()))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Rebuilds the combo for the current container and environment while holding the repopulating
     * flag, so the item listener ignores the events fired during the rebuild.
     */
    private void repopulateDbConnectionCombo() {
        repopulating = true;
        DefaultDatabaseConnectionContainer newDbConnContainer = getDatabaseConnectionContainer();
        // The container changes when environment mode or the active environment changes, so the
        // listener is moved from the old container to the new one.
        if (newDbConnContainer != dbConnContainer) {
            dbConnContainer.removeResourceContainerListener(internalDBConnectionContainerListener);
            newDbConnContainer.addResourceContainerListener(internalDBConnectionContainerListener);
        }
        dbConnContainer = newDbConnContainer;
        String[] dbConnectionsList = dbConnContainer.getResourceNames(((WsdlProject) ModelSupport
                .getModelItemProject(getModelItem())).getActiveEnvironment());
        // The current choice is remembered without its environment part, then qualified again for
        // the active environment after the rebuild, so the same connection stays selected across
        // an environment switch.
        String selectedConnName = DefaultDatabaseConnectionContainer
                .removeEnvironmentFromResourceName((String) dbConnectionCombo.getSelectedItem());
        dbConnectionCombo.removeAllItems();
        for (String dbConnElement : dbConnectionsList) {
            dbConnectionCombo.addItem(dbConnElement);
        }
        if (StringUtils.hasContent(selectedConnName)) {
            String activeEnvironment = ((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem()))
                    .getActiveEnvironmentName();

            String envDatabaseName = DefaultDatabaseConnectionContainer.createEnvironmentResourceName(selectedConnName,
                    activeEnvironment);
            dbConnectionCombo.setSelectedItem(envDatabaseName);
        }
        // If the rebuild leaves "<Create New>" selected, the panel falls back to "<None>" and
        // manual mode instead of treating it as a real choice.
        if (dbConnectionCombo.getSelectedItem().equals("<Create New>")) {
            dbConnectionCombo.setSelectedItem("<None>");
            dbConnectionName = "<None>";
            projectDbConnectionSelected = false;
        }
        repopulating = false;
    }

    /**
     * Passing null clears the step's stored connection name.
     */
    private void saveConfig(String dbConnName) {
        ((ProJdbcRequestTestStep) getModelItem()).setDbConnectionName(dbConnName);
    }

    /**
     * Opens the query builder on the current query; doQueryBuilder picks stored or manual
     * connection values.
     */
    public class BuildQueryWizardAction extends AbstractAction {

        public BuildQueryWizardAction() {
            SVGIconUtils.setStateImagesToAction(this, "/options.svg");
            putValue(Action.SHORT_DESCRIPTION, "Build query");
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            doQueryBuilder(false);
        }
    }

    /**
     * Used in manual mode when connection values are incomplete: the wizard collects driver,
     * connection string, password, connection properties and query together.
     */
    public class DriverConnStringAndQueryWizardAction extends AbstractAction {

        public DriverConnStringAndQueryWizardAction() {
            SVGIconUtils.setStateImagesToAction(this, "/options.svg");
            putValue(Action.SHORT_DESCRIPTION, "Use a configuration wizard");
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Seeds the wizard with the step's current values, the query text and the properties
            // table turned into a map.
            dbConnAndQueryWizard = new DBConnectionAndQueryWizard("Data Source Select query", null,
                    jdbcRequestTestStep.getModelItem(), jdbcRequestTestStep.getDriver(),
                    jdbcRequestTestStep.getConnectionString(), jdbcRequestTestStep.getPassword(),
                    ((ProJdbcRequestTestStep) jdbcRequestTestStep).getConnectionProperties(),
                    jdbcRequestTestStep.isStoredProcedure(), queryArea.getText(), false,
                    convertPropertiesHolderToMap(propertyHolderTable), true);

            // Only a confirmed wizard writes back, to both the step and the visible fields.
            if (dbConnAndQueryWizard.configureDrvConStrAndQuery()) {
                jdbcRequestTestStep.setDriver(dbConnAndQueryWizard.getDriver());
                driverTextField.setText(dbConnAndQueryWizard.getDriver());
                jdbcRequestTestStep.setConnectionString(dbConnAndQueryWizard.getConnectionString());
                connStrTextField.setText(dbConnAndQueryWizard.getConnectionString());
                jdbcRequestTestStep.setPassword(dbConnAndQueryWizard.getPassword());
                passField.setText(dbConnAndQueryWizard.getPassword());
                setQuery(dbConnAndQueryWizard.getQuery());
                ((ProJdbcRequestTestStep) jdbcRequestTestStep)
                        .setConnectionProperties(dbConnAndQueryWizard.getConnectionProperties());
            }
            // Runs whether or not the wizard was confirmed; a changed checkbox state fires its
            // listener, which offers to reset the query and properties.
            isStoredProcedureCheckBox.setSelected(dbConnAndQueryWizard.isStoredProcedure());
            dbConnAndQueryWizard.release();
            dbConnAndQueryWizard = null;
        }
    }

    public class TestProConnectionAction extends TestConnectionAction {

        public TestProConnectionAction() {
            SVGIconUtils.setStateImagesToAction(this, "/start.svg");
            putValue(Action.SHORT_DESCRIPTION, "Test the current Connection");
            setEnabled(false);
        }

        /**
         * Opens a connection from the stored connection's values or from the step's manual values,
         * depending on projectDbConnectionSelected; try-with-resources closes it right away, and
         * any exception is shown as its toString text.
         */
        public void actionPerformed(ActionEvent event) {
            try {
                // Built from this step's model item and passed to initConnection together with the
                // connection values.
                PropertyExpansionContext context = new DefaultPropertyExpansionContext(getModelItem());
                if (projectDbConnectionSelected) {
                    try (Connection ignored = JdbcUtils.initConnection(context, databaseConnection.getDriver(),
                            databaseConnection.getConnectionString(), databaseConnection.getPassword(),
                            databaseConnection.getJdbcConnectionProperties())) {
                        UISupport.showInfoMessage("The Connection Successfully Tested");
                    }
                } else {
                    try (Connection ignored = JdbcUtils.initConnection(context, jdbcRequestTestStep.getDriver(),
                            jdbcRequestTestStep.getConnectionString(), jdbcRequestTestStep.getPassword(),
                            ((ProJdbcRequestTestStep) jdbcRequestTestStep).getConnectionProperties()
                                    .getJdbcConnectionProperties())) {
                        UISupport.showInfoMessage("The Connection Successfully Tested");
                    }
                }
            } catch (Exception e) {
                UISupport.showErrorMessage(e.toString());
            }
        }
    }

    /**
     * Disabling turns off every control here; enabling restores the manual fields to
     * plainFieldsEnabledBeforeSubmit instead of switching them on, so fields filled from a stored
     * connection stay locked after a run ends.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        dbConnectionCombo.setEnabled(enabled);

        if (enabled) {
            driverTextField.setEnabled(plainFieldsEnabledBeforeSubmit);
            connStrTextField.setEnabled(plainFieldsEnabledBeforeSubmit);
            passField.setEnabled(plainFieldsEnabledBeforeSubmit);
        } else {
            driverTextField.setEnabled(enabled);
            connStrTextField.setEnabled(enabled);
            passField.setEnabled(enabled);
        }

        queryBuilderWizardButton.setEnabled(enabled);
    }

    /**
     * A null result from createNewResource means no connection was created: the step returns to
     * manual mode with no stored name.
     */
    private void createNewConnection() {
        databaseConnection = dbConnContainer.createNewResource();
        if (databaseConnection != null) {
            dbConnectionCombo.addItem(databaseConnection.getName());
            // Selecting the new name fires the item listener during this call, which fills the
            // fields and saves the name; the assignments that follow then set the same state
            // directly.
            dbConnectionCombo.setSelectedItem(databaseConnection.getName());
            dbConnectionName = databaseConnection.getName();
            driverTextField.setText(databaseConnection.getDriver());
            connStrTextField.setText(databaseConnection.getConnectionString());
            passField.setText(databaseConnection.getPassword());
            projectDbConnectionSelected = true;
            saveConfig(dbConnectionName);
        } else {
            projectDbConnectionSelected = false;
            saveConfig(null);
            dbConnectionCombo.setSelectedItem("<None>");
        }
    }

    /**
     * Skipped for stored procedures; on confirmation the query builder starts with an empty query.
     */
    private void queryToCreateQuery() {
        if (!jdbcRequestTestStep.isStoredProcedure()) {
            if (UISupport.confirm("Connection has changed, build Query?", "New Connection")) {
                doQueryBuilder(true);
            }
        }
    }

    /**
     * Opens the container's own configuration for the connection this panel currently uses.
     */
    private class ConfigureDataConnectionAction extends AbstractAction {

        public ConfigureDataConnectionAction() {
            super(CONFIGURE_BUTTON_TEXT);
            SVGIconUtils.setStateImagesToAction(this, "/options.svg");
            putValue(Action.SHORT_DESCRIPTION, "Configures the selected Data Connection using a wizard");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            dbConnContainer.configureResource(databaseConnection);
        }
    }

    private class ConfigureConnectionPropertiesAction extends AbstractAction {

        public ConfigureConnectionPropertiesAction() {
            super(CONFIGURE_BUTTON_TEXT);
            SVGIconUtils.setStateImagesToAction(this, "/options.svg");
            putValue(Action.SHORT_DESCRIPTION, "Configure Database Connection Properties");
            setEnabled(false);
        }

        /**
         * The wizard is seeded with the step's manual values; if it finishes, the results go into
         * the fields, whose document listeners write them to the step, and the user is asked
         * whether to build a new query.
         */
        public void actionPerformed(ActionEvent e) {
            databaseConnectionWizard = new DatabaseConnectionWizard(jdbcRequestTestStep.getModelItem(),
                    jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString(),
                    jdbcRequestTestStep.getPassword(),
                    ((ProJdbcRequestTestStep) jdbcRequestTestStep).getConnectionProperties());
            databaseConnectionWizard.configure();
            if (!databaseConnectionWizard.isWizardCanceled()) {
                driverTextField.setText(databaseConnectionWizard.getDriver());
                connStrTextField.setText(databaseConnectionWizard.getConnectionString());
                passField.setText(databaseConnectionWizard.getPassword());
                queryToCreateQuery();
            }
        }
    }

    /**
     * Builds the wizard either from the container and the selected name or from the step's manual
     * values and connection properties; emptyQuery true asks it to start without the current
     * query. The wizard's query and prepared properties are then written back, and the wizard is
     * released.
     */
    public void doQueryBuilder(boolean emptyQuery) {
        if (projectDbConnectionSelected) {
            dbConnAndQueryWizard = new DBConnectionAndQueryWizard(getDatabaseConnectionContainer(),
                    "Data Source Select query", jdbcRequestTestStep, getJdbcRequestTestStep().getModelItem(),
                    dbConnectionName, jdbcRequestTestStep.isStoredProcedure(), queryArea.getText(), emptyQuery,
                    convertPropertiesHolderToMap(propertyHolderTable), true);
        } else {
            dbConnAndQueryWizard = new DBConnectionAndQueryWizard("Data Source Select query", jdbcRequestTestStep,
                    getJdbcRequestTestStep().getModelItem(), jdbcRequestTestStep.getDriver(),
                    jdbcRequestTestStep.getConnectionString(), jdbcRequestTestStep.getPassword(),
                    ((ProJdbcRequestTestStep) jdbcRequestTestStep).getConnectionProperties(),
                    jdbcRequestTestStep.isStoredProcedure(), queryArea.getText(), emptyQuery,
                    convertPropertiesHolderToMap(propertyHolderTable), true);
        }
        dbConnAndQueryWizard.configureBuilderQuery();
        setQuery(dbConnAndQueryWizard.getQuery());
        setPropertyHolderTable(dbConnAndQueryWizard.getPreparedProperties());
        dbConnAndQueryWizard.release();
        dbConnAndQueryWizard = null;
    }

    /**
     * Writing into the fields triggers their document listeners, which copy driver and connection
     * string to the step; with no connection nothing changes.
     */
    private void setConnectionProperties() {
        if (databaseConnection != null) {
            String driver = databaseConnection.getDriver();
            String connectionString = databaseConnection.getConnectionString();
            String password = databaseConnection.getPassword();
            driverTextField.setText(driver);
            connStrTextField.setText(connectionString);
            passField.setText(password);
        }
    }

    /**
     * Reads column 0 as the key and column 1 as the value of each row; a later row with the same
     * key replaces the earlier one, and the casts require both cells to hold strings.
     */
    public StringToStringMap convertPropertiesHolderToMap(PropertyHolderTable propertyHolderTable) {
        StringToStringMap preparedProperties = new StringToStringMap();
        for (int i = 0; i < propertyHolderTable.getPropertiesTable().getRowCount(); i++) {
            String key = (String) propertyHolderTable.getPropertiesTable().getValueAt(i, 0);
            String value = (String) propertyHolderTable.getPropertiesTable().getValueAt(i, 1);
            preparedProperties.put(key, value);
        }
        return preparedProperties;
    }

    /**
     * In environment mode the active environment's container is used, otherwise the project's own,
     * so the result can differ between calls after a mode or environment change.
     */
    private DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        DefaultDatabaseConnectionContainer wizardDbConnContainer;
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem());

        if (project.isEnvironmentMode()) {
            EnvironmentImpl environment = (EnvironmentImpl) project.getActiveEnvironment();
            wizardDbConnContainer = environment.getDatabaseConnectionContainer();
        } else {
            wizardDbConnContainer = project.getDatabaseConnectionContainer();
        }
        return wizardDbConnContainer;
    }
}
