/*
 * Runs a Swing dialog where the user picks a JDBC driver from the application settings and fills
 * in the fields its connection template names. The results are a driver class, a connection
 * string, a password and optional connection properties, which callers read through the getters.
 * Each template marks fields as <name> or <name:default>. createConnectionFields shows only the
 * matching text fields and counts the required ones, and haveMissingProperty compares that count
 * with the filled fields to enable the test button. When a driver and connection string are passed
 * in, checkAndPopulateFieldValues walks the template left to right and cuts each field's value out
 * of the existing string. On OK or test, configureConnectionProperties builds the new string
 * through DatabaseConnectionBuilderService and copies the edited properties table.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.support.DatabaseConnectionPropertiesHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.SettingsTestJdbcDriverHolder;
import com.eviware.soapui.model.testsuite.TestJdbcDriver;
import com.eviware.soapui.service.DatabaseConnectionBuilderService;
import com.eviware.soapui.service.enums.DatabaseConnectionTemplateProperty;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.google.inject.Inject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.PropertiesScrollPane;
import com.welvitro.soapui.ui.components.toolbar.CustomJXToolbar;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds both inputs and results: driver, connectionString, password and connectionPropertiesHolder
 * start as the values to edit and are overwritten when the user confirms or tests the connection.
 */
public class DatabaseConnectionWizard {

	/**
	 * Form labels that double as placeholder prefixes: placeholder names are matched against these
	 * case-insensitively with startsWith, so <user> and <username> both select the user field.
	 */
	public static final String DRIVER_COMBO_BOX = "Driver";
	public static final String HOST_FIELD = "Host";
	public static final String PORT_FIELD = "Port";
	public static final String USERNAME_FIELD = "User";
	public static final String PASSWORD_FIELD = "Password";
	public static final String DB_FIELD = "Db";
	public static final String SID_FIELD = "Sid";
	public static final String SERVER_NAME_FIELD = "Server_name";
	public static final String ODBC_DSN_NAME_FIELD = "ODBC_DSN_name";

	/**
	 * Labels under which the database, sid, server name and ODBC fields are appended, so
	 * haveMissingProperty reads those four fields by these labels rather than by the matching
	 * *_FIELD names.
	 */
	public static final String DATABASE_LABEL = "Database";
	public static final String SID_LABEL = "Sid";
	public static final String SERVER_NAME_LABEL = "Server name";
	public static final String ODBC_DSN_NAME_LABEL = "Odbc dsn";

	public static final String DATA_SOURCE_QUERY = "Data Source Select query";
	public static final String DATA_SINK_QUERY = "Data Sink Insert query";

	private static final String TEST_CONN_BUTTON = "Test connection";
	private static final String CONNECTION_PROPERTIES = "Properties";

	/**
	 * A form value containing this character brings up the warning dialog in handleOk, unless the
	 * LDAP parsing system property below is set to legacy.
	 */
	private static final String INVALID_JDBC_CHARACTER = "_";

	private static final String LDAP_URL_PARSING_JVM_PROPERTY_NAME = "com.sun.jndi.ldapURLParsing";
	private static final String LDAP_URL_PARSING_JVM_PROPERTY_LEGACY_VALUE = "legacy";

	private static final Logger log = LogManager.getLogger(DatabaseConnectionWizard.class);
	private static final String EXPAND_DRIVER_COMBOBOX_DROPDOWN = "Expand driver combobox dropdown";
	private static final String TRUST_SERVER_CERTIFICATE = "trustServerCertificate";

	/**
	 * Filled by static injection; configureConnectionProperties relies on it to substitute the
	 * collected values into the driver's template.
	 */
	@Inject
	private static DatabaseConnectionBuilderService databaseConnectionBuilderService;

	ActionList actions;

	private SimpleDialog dialog;
	private JComboBox driverComboBox;
	private JTextField hostField;
	private JTextField portField;
	private JTextField usernameField;
	private JPasswordField passwordField;
	private JTextField databaseField;
	private JTextField sidField;
	private JTextField servernameField;
	private JTextField odbcDsnNameField;
	private JButton clearPropsButton;
	private JButton testConnButton;
	/**
	 * Values cached by haveMissingProperty on each call;
	 * validateIfConnectionStringContainsInvalidCharacter reads the copies from the last run, which
	 * the document listeners trigger on every edit.
	 */
	private String hostValue;
	private String portValue;
	private String userValue;
	private String passValue;
	private String databaseValue;
	private String sidValue;
	private String serverNameValue;
	private String odbcDsnNameValue;

	private ListStyleForm wizardForm;
	/**
	 * Driver entries keyed by combo box label; the driver stored in this wizard is the part of a
	 * key after its first slash.
	 */
	private Map<String, TestJdbcDriver> driversMap;

	private String driver;
	private String connectionString;
	private String password;
	private DatabaseConnectionPropertiesHolder connectionPropertiesHolder;

	/**
	 * Number of host, user, database, sid, server name and ODBC placeholders in the selected
	 * template, as counted by createConnectionFields; port and password are not included.
	 */
	private int fieldsCount = 0;

	/**
	 * Shared by checkAndPopulateFieldValues and findFieldStrValue: the latter replaces it with a
	 * fresh matcher after editing the template buffer, and the loop in the former continues with
	 * that new matcher.
	 */
	private Matcher templateMatcher;
	private ModelItem modelItem;

	/**
	 * Set by Cancel or by closing the window, and reported through isWizardCanceled.
	 */
	private boolean wizardCanceled;

	/**
	 * portIncluded is set per template by createConnectionFields when the port placeholder appears
	 * after the first character; portSupplied is set by haveMissingProperty when the port field is
	 * non-empty.
	 */
	private boolean portIncluded;
	private boolean portSupplied;

	/**
	 * Leaves driver, connection string and password null, so buildDialog shows the form without
	 * values parsed from an existing connection.
	 */
	public DatabaseConnectionWizard() {

	}

	/**
	 * Same as the five-argument form with no connection properties.
	 */
	public DatabaseConnectionWizard(ModelItem modelItem, String driver, String connectionString, String password) {
		this(modelItem, driver, connectionString, password, null);
	}

	/**
	 * The copy made below lets setConnectionProperties write into the wizard's own holder without
	 * changing the holder the caller passed in.
	 */
	public DatabaseConnectionWizard(ModelItem modelItem, String driver, String connectionString, String password,
			DatabaseConnectionPropertiesHolder connectionPropertiesHolder) {
		this.modelItem = modelItem;
		this.driver = driver;
		this.connectionString = connectionString;
		this.password = password;

		// create a copy of the connectionPropertiesHolder
		if (connectionPropertiesHolder != null) {
			this.connectionPropertiesHolder = new DatabaseConnectionPropertiesHolder();
			this.connectionPropertiesHolder.updateFromPropertiesHolder(connectionPropertiesHolder);
		}
	}

	/**
	 * Reads every form field into the cached value fields and reports whether fewer required
	 * fields are filled than fieldsCount expects. Port only sets portSupplied, and an empty
	 * password becomes an empty string. Example: a template with <host> and <db> gives fieldsCount
	 * 2; with only the host typed, fieldsSet is 1, the method returns true and the test button
	 * stays disabled.
	 */
	private boolean haveMissingProperty() {

		int fieldsSet = 0;

		hostValue = wizardForm.getComponentValue(HOST_FIELD);
		if (!StringUtils.isNullOrEmpty(hostValue)) {
			fieldsSet++;
		}

		portValue = wizardForm.getComponentValue(PORT_FIELD);
		if (!StringUtils.isNullOrEmpty(portValue)) {
			portSupplied = true;
		} else {
			portSupplied = false;
		}

		userValue = wizardForm.getComponentValue(USERNAME_FIELD);
		if (!StringUtils.isNullOrEmpty(userValue)) {
			fieldsSet++;
		}

		passValue = wizardForm.getComponentValue(PASSWORD_FIELD);
		if (StringUtils.isNullOrEmpty(passValue)) {
			passValue = "";
		}

		databaseValue = wizardForm.getComponentValue(DATABASE_LABEL);
		if (!StringUtils.isNullOrEmpty(databaseValue)) {
			fieldsSet++;
		}

		sidValue = wizardForm.getComponentValue(SID_LABEL);
		if (!StringUtils.isNullOrEmpty(sidValue)) {
			fieldsSet++;
		}

		serverNameValue = wizardForm.getComponentValue(SERVER_NAME_LABEL);
		if (!StringUtils.isNullOrEmpty(serverNameValue)) {
			fieldsSet++;
		}

		odbcDsnNameValue = wizardForm.getComponentValue(ODBC_DSN_NAME_LABEL);
		if (!StringUtils.isNullOrEmpty(odbcDsnNameValue)) {
			fieldsSet++;
		}

		if (fieldsSet < fieldsCount) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether any of the entered connection values contains the invalid character.
	 * 
	 * @return true if connection string contains invalid character and false otherwise.
	 */
	private boolean validateIfConnectionStringContainsInvalidCharacter() {
		// String.valueOf makes the whole sum a String concatenation, so a null cached value
		// becomes the text null rather than failing.
		String simpleConnectionString = String.valueOf(hostValue) + portValue + userValue + passValue + databaseValue + sidValue + serverNameValue
				+ odbcDsnNameValue;
		return simpleConnectionString.contains(INVALID_JDBC_CHARACTER);
	}

	/**
	 * True only when the JVM system property is exactly legacy; an unset property gives false.
	 */
	private boolean validateIfLegacyLdapUrlParsingIsUsed() {
		String propertyValue = System.getProperty(LDAP_URL_PARSING_JVM_PROPERTY_NAME);
		return LDAP_URL_PARSING_JVM_PROPERTY_LEGACY_VALUE.equals(propertyValue);
	}

	/**
	 * @return true if connection properties was configured successfully or was configured with a warning. false is returned if all the field properties have not been supplied or
	 *         connection properties is not configured.
	 */
	private boolean configureConnectionProperties() {

		// The combo label selects the driver entry, and its template drives every step below.
		String driverValue = wizardForm.getComponentValue(DRIVER_COMBO_BOX);
		String connectionTemplate = driversMap.get(driverValue).getConnectionTemplateString();

		Map<DatabaseConnectionTemplateProperty, String> connectionProperties = new HashMap<>();

		// Example: when the template rest from the port placeholder is <port:3306>/<db>, the text
		// between the first colon and the first > is 3306, which is used when the port field is
		// left empty.
		String defaultPort = "";
		if (portIncluded) {
			String portRestStr = connectionTemplate.substring(connectionTemplate.indexOf(DatabaseConnectionTemplateProperty.PORT_TEMPLATE_START.getTemplate()));
			int start = portRestStr.indexOf(":") + 1;
			int end = portRestStr.indexOf(">");
			defaultPort = portRestStr.substring(start, end);
		}

		// This also refreshes the cached values and portSupplied used below, so it must run before
		// the port check and before the property map is filled.
		if (haveMissingProperty()) {
			UISupport.showErrorMessage("All database properties, apart from port and password, have to be set.");
			return false;
		}

		// Only informs the user; the method carries on and uses defaultPort.
		if (portIncluded && !portSupplied) {
			UISupport.showErrorMessage("Default port for the database will be set since you didn't supply one.");
		}

		// Stores the part of the combo label after its first slash; a label without a slash is
		// stored whole, because indexOf gives -1 and substring starts at 0.
		setDriver(driverValue.substring(driverValue.indexOf('/') + 1));

		// With an empty template the driver is already updated but the connection string and
		// properties stay as they were, and true is still returned.
		if (StringUtils.isNullOrEmpty(connectionTemplate)) {
			UISupport.showErrorMessage("JdbcDriver Connection String Template is empty");
			return true;
		}
		// Each value goes into the map only when the template has its placeholder, so values of
		// fields that are not part of the template are left out.
		if (connectionTemplate.contains(DatabaseConnectionTemplateProperty.HOST_TEMPLATE_START.getTemplate())) {
			connectionProperties.put(DatabaseConnectionTemplateProperty.HOST_TEMPLATE_START, hostValue);
		}
		if (connectionTemplate.contains(DatabaseConnectionTemplateProperty.PORT_TEMPLATE_WHOLE.getTemplate())) {
			// entered port, or empty when none is supplied, for the whole-port template
			connectionProperties.put(DatabaseConnectionTemplateProperty.PORT_TEMPLATE_WHOLE, portSupplied ? portValue : "");
		} else if (connectionTemplate.contains(DatabaseConnectionTemplateProperty.PORT_TEMPLATE_START.getTemplate())) {
			// The start form of the port placeholder falls back to the default parsed from the
			// template above.
			connectionProperties.put(DatabaseConnectionTemplateProperty.PORT_TEMPLATE_START, portSupplied ? portValue : defaultPort);
		}
		if (connectionTemplate.contains(DatabaseConnectionTemplateProperty.USERNAME_TEMPLATE_START.getTemplate())) {
			connectionProperties.put(DatabaseConnectionTemplateProperty.USERNAME_TEMPLATE_START, userValue);
		}
		if (connectionTemplate.contains(DatabaseConnectionTemplateProperty.DB_TEMPLATE_START.getTemplate())) {
			connectionProperties.put(DatabaseConnectionTemplateProperty.DB_TEMPLATE_START, databaseValue);
		}
		if (connectionTemplate.contains(DatabaseConnectionTemplateProperty.SID_TEMPLATE_START.getTemplate())) {
			connectionProperties.put(DatabaseConnectionTemplateProperty.SID_TEMPLATE_START, sidValue);
		}
		if (connectionTemplate.contains(DatabaseConnectionTemplateProperty.SERVER_NAME_TEMPLATE_START.getTemplate())) {
			connectionProperties.put(DatabaseConnectionTemplateProperty.SERVER_NAME_TEMPLATE_START, serverNameValue);
		}
		if (connectionTemplate.contains(DatabaseConnectionTemplateProperty.ODBC_DSN_NAME_TEMPLATE_START.getTemplate())) {
			connectionProperties.put(DatabaseConnectionTemplateProperty.ODBC_DSN_NAME_TEMPLATE_START, odbcDsnNameValue);
		}
		if (connectionTemplate.contains(DatabaseConnectionTemplateProperty.PASSWORD_TEMPLATE_START.getTemplate())) {
			// placeholder value in the connection string; the password itself is kept separately
			connectionProperties.put(DatabaseConnectionTemplateProperty.PASSWORD_TEMPLATE_START, "PASS_VALUE");
			// The password is only updated here; without a password placeholder the password given
			// to the constructor stays.
			setPassword(passValue);
		}

		// The service substitutes the map values into the template, and the result becomes what
		// getConnectionString returns.
		String connection = databaseConnectionBuilderService.buildConnectionString(connectionTemplate, connectionProperties);
		setConnectionString(connection);

		// The table holds the working copy built in buildContent; setConnectionProperties copies
		// it into this wizard's holder.
		PropertyHolderTable propertyHolderTable = (PropertyHolderTable) wizardForm.getComponent(CONNECTION_PROPERTIES);
		DatabaseConnectionPropertiesHolder propertiesHolder = (DatabaseConnectionPropertiesHolder) propertyHolderTable.getHolder();
		setConnectionProperties(propertiesHolder);
		return true;
	}

	/**
	 * Shows the dialog only when buildDialog succeeded; results are then read through the getters
	 * and isWizardCanceled.
	 */
	public void configure() {
		if (buildDialog()) {
			dialog.setVisible(true);
		}
	}

	/**
	 * Driver definitions are read from the application settings each time the dialog is built.
	 */
	private void createDriversMap() {
		SettingsTestJdbcDriverHolder jdbcDriverTestPropertyHolder = new SettingsTestJdbcDriverHolder(ApplicationEnvironment.getSettings(), null);
		this.driversMap = jdbcDriverTestPropertyHolder.getDrivers();

	}

	/**
	 * Fills the form from the existing driver and connection string. It finds the map key whose
	 * part after the first slash equals driver, selects it, then walks the template placeholders
	 * left to right and asks findFieldStrValue for each value. When no key matches, drvrStr stays
	 * empty, the lookup yields null and a NullPointerException follows, which both callers catch.
	 */
	private void checkAndPopulateFieldValues() throws SoapUIException {

		Set<String> keys = driversMap.keySet();

		// If several keys share the same driver part, the last one the iteration reaches is used.
		Iterator<String> it = keys.iterator();
		String drvrStr = "";
		while (it.hasNext()) {
			String x = it.next();
			if (x.substring(x.indexOf('/') + 1).equals(driver)) {
				drvrStr = x;
			}
		}
		// The combo is null on the first call from buildDialog, before the form exists; later,
		// selecting an item fires the item listener, which rebuilds the visible fields before they
		// are filled below.
		if (driverComboBox != null) {
			driverComboBox.setSelectedItem(drvrStr);
		}

		String connstrTemplate = driversMap.get(drvrStr).getConnectionTemplateString();

		if (connstrTemplate != null) {
			StringBuffer template = new StringBuffer(connstrTemplate);

			// Matches <name> or <name:default>, where the default may hold word characters and
			// dots.
			Pattern p = Pattern.compile("<\\w*(:(\\w|\\.)*)?>");
			templateMatcher = p.matcher(template);
			// Because the handled placeholder has been replaced by its value in the buffer, the
			// fresh matcher's next find lands on the following placeholder.
			while (templateMatcher.find()) {
				String fieldName = template.substring(templateMatcher.start() + 1, templateMatcher.end() - 1);

				if (fieldName.toUpperCase().startsWith(HOST_FIELD.toUpperCase())) {
					String host = findFieldStrValue(template, p, DatabaseConnectionTemplateProperty.HOST_TEMPLATE_START.getTemplate());
					// The field null checks cover the call from buildDialog, which runs before the
					// fields exist and still parses every value, so a mismatch is detected there.
					if (hostField != null) {
						hostField.setText(host);
					}
					continue;
				}
				if (fieldName.toUpperCase().startsWith(PORT_FIELD.toUpperCase())) {
					String port = findFieldStrValue(template, p, DatabaseConnectionTemplateProperty.PORT_TEMPLATE_START.getTemplate());
					if (portField != null) {
						portField.setText(port);
					}
					continue;
				}
				if (fieldName.toUpperCase().startsWith(USERNAME_FIELD.toUpperCase())) {
					String username = findFieldStrValue(template, p, DatabaseConnectionTemplateProperty.USERNAME_TEMPLATE_START.getTemplate());
					if (usernameField != null) {
						usernameField.setText(username);
					}
					continue;
				}
				if (fieldName.toUpperCase().startsWith(DB_FIELD.toUpperCase())) {
					String database = findFieldStrValue(template, p, DatabaseConnectionTemplateProperty.DB_TEMPLATE_START.getTemplate());
					if (databaseField != null) {
						databaseField.setText(database);
					}
					continue;
				}
				if (fieldName.toUpperCase().startsWith(SID_FIELD.toUpperCase())) {
					String sid = findFieldStrValue(template, p, DatabaseConnectionTemplateProperty.SID_TEMPLATE_START.getTemplate());
					if (sidField != null) {
						sidField.setText(sid);
					}
					continue;
				}
				if (fieldName.toUpperCase().startsWith(SERVER_NAME_FIELD.toUpperCase())) {
					String serverName = findFieldStrValue(template, p, DatabaseConnectionTemplateProperty.SERVER_NAME_TEMPLATE_START.getTemplate());
					if (servernameField != null) {
						servernameField.setText(serverName);
					}
					continue;
				}
				if (fieldName.toUpperCase().startsWith(ODBC_DSN_NAME_FIELD.toUpperCase())) {
					String odbcDsnName = findFieldStrValue(template, p, DatabaseConnectionTemplateProperty.ODBC_DSN_NAME_TEMPLATE_START.getTemplate());
					if (odbcDsnNameField != null) {
						odbcDsnNameField.setText(odbcDsnName);
					}
					continue;
				}

				// Any placeholder not matched above, such as a password one, puts the stored
				// password into the password field.
				passwordField.setText(password);
			}
		}
	}

	// for each template's <> field, replace it with appropriate string value
	private String findFieldStrValue(StringBuffer template, Pattern p, String templateType) throws SoapUIException {
		// Finds the placeholder starting with templateType, reads connectionString from the same
		// offset and takes the text up to the character that follows the placeholder in the
		// template. Earlier placeholders have already been replaced by their values, so template
		// and connection string line up up to this point.
		String fieldStrValue = "";
		try {
			String toReplace = template.substring(template.indexOf(templateType));
			toReplace = toReplace.substring(0, toReplace.indexOf(">") + 1);
			int startIndex = template.indexOf(toReplace);
			int endIndex = template.indexOf(toReplace) + toReplace.length();

			fieldStrValue = connectionString.substring(startIndex);
			// When the placeholder ends the template, or the next character is not found after
			// position 0 of the rest, the value is the whole rest of the connection string.
			if (endIndex < template.length()) {
				String next = template.substring(endIndex, endIndex + 1);
				String restStr = connectionString.substring(startIndex);
				if (restStr.indexOf(next) > 0) {
					fieldStrValue = restStr.substring(0, restStr.indexOf(next));
				}
			}
			template = template.replace(startIndex, endIndex, fieldStrValue);
			templateMatcher = p.matcher(template);
		} catch (StringIndexOutOfBoundsException e) {
			throw new SoapUIException("Connection string does not match Connection URL template");
		}
		return fieldStrValue;
	}

	/**
	 * Returns false, so nothing is shown, when no drivers are configured or the existing
	 * connection string cannot be parsed against its template.
	 */
	private boolean buildDialog() {
		createDriversMap();

		if (driversMap.isEmpty()) {
			UISupport.showErrorMessage("There are no JDBC Drivers set in " + ReadyApiCoreModule.READY_API_NAME + " Preferences");
			return false;
		}
		try {
			// This first pass runs before any form field exists and serves to detect a connection
			// string that does not fit the template; the pass inside buildContent fills the
			// fields.
			checkAndPopulateFieldValues();
		} catch (SoapUIException e) {
			UISupport.showErrorMessage(e.getMessage());
			return false;
		} catch (NullPointerException e2) {

		}

		// buildContent creates every form field, and the helper methods and listeners below depend
		// on those references.
		dialog = new SimpleDialog("Database configuration", "Configure database", null, true) {
			@Override
			protected Component buildContent() {
				LayoutManager layoutManager = new MigLayout("wrap, hidemode 3", "8[grow,fill]8", "1[fill, shrink]2");
				wizardForm = new ListStyleForm(layoutManager);
				wizardForm.setDefaultTextFieldColumns(30);
				TreeSet<String> sortedDriverSet = new TreeSet<String>(driversMap.keySet());

				// Created before the text fields because their document listeners enable or
				// disable it.
				testConnButton = ButtonFactory.createWhiteButton();

				JPanel buttonPanel = new JPanel(new MigLayout("", "push[]0", "0[]0"));

				buttonPanel.setOpaque(false);
				buttonPanel.add(testConnButton);
				wizardForm.append(buttonPanel);

				// The action starts disabled; the haveMissingProperty check near the end of
				// buildContent sets the real state.
				final TestConnectionAction testConnectionAction = new TestConnectionAction();

				testConnButton.setAction(testConnectionAction);
				testConnButton.setRolloverIcon((ImageIcon) testConnectionAction.getValue("rolloverIcon"));
				testConnButton.setDisabledIcon((ImageIcon) testConnectionAction.getValue("disabledIcon"));

				// The combo's initial selection decides the first field layout; sorting the labels
				// fixes the order of the list.
				driverComboBox = wizardForm.appendComboBox(DRIVER_COMBO_BOX, sortedDriverSet.toArray(), "");
				String driverStr = (String) driverComboBox.getSelectedItem();
				String connstrTemplate = driversMap.get(driverStr).getConnectionTemplateString();

				// Every possible field is created hidden up front and createConnectionFields shows
				// only those the selected template names; each edit re-runs haveMissingProperty to
				// update the test button.
				hostField = wizardForm.appendTextField(HOST_FIELD, HOST_FIELD);
				hostField.setVisible(false);
				hostField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
					@Override
					public void update(Document document) {
						testConnButton.setEnabled(!haveMissingProperty());
					}
				});

				// Wraps the original renderer so each list entry exposes its label as accessible
				// name; the loop below names the arrow button.
				final ListCellRenderer listCellRenderer = driverComboBox.getRenderer();
				driverComboBox.setRenderer(new DefaultListCellRenderer() {
					@Override
					public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
						Component comp = listCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
						if (value != null) {
							comp.getAccessibleContext().setAccessibleName(value.toString());
						}
						return comp;
					}
				});

				for (Component comp : driverComboBox.getComponents()) {
					if (comp instanceof JButton) {
						comp.getAccessibleContext().setAccessibleName(EXPAND_DRIVER_COMBOBOX_DROPDOWN);
					}
				}

				portField = wizardForm.appendTextField(PORT_FIELD, PORT_FIELD);
				portField.setVisible(false);
				portField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
					@Override
					public void update(Document document) {
						testConnButton.setEnabled(!haveMissingProperty());
					}
				});

				usernameField = wizardForm.appendTextField(USERNAME_FIELD, USERNAME_FIELD);
				usernameField.setVisible(false);
				usernameField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
					@Override
					public void update(Document document) {
						testConnButton.setEnabled(!haveMissingProperty());
					}
				});

				passwordField = wizardForm.appendPasswordField(PASSWORD_FIELD, PASSWORD_FIELD);
				passwordField.setVisible(false);
				passwordField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
					@Override
					public void update(Document document) {
						testConnButton.setEnabled(!haveMissingProperty());
					}
				});

				databaseField = wizardForm.appendTextField(DATABASE_LABEL, DATABASE_LABEL);
				databaseField.setVisible(false);
				databaseField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
					@Override
					public void update(Document document) {
						testConnButton.setEnabled(!haveMissingProperty());
					}
				});

				sidField = wizardForm.appendTextField(SID_LABEL, SID_LABEL);
				sidField.setVisible(false);
				sidField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
					@Override
					public void update(Document document) {
						testConnButton.setEnabled(!haveMissingProperty());
					}
				});

				servernameField = wizardForm.appendTextField(SERVER_NAME_LABEL, SERVER_NAME_LABEL);
				servernameField.setVisible(false);
				servernameField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
					@Override
					public void update(Document document) {
						testConnButton.setEnabled(!haveMissingProperty());
					}
				});

				odbcDsnNameField = wizardForm.appendTextField(ODBC_DSN_NAME_LABEL, ODBC_DSN_NAME_LABEL);
				odbcDsnNameField.setVisible(false);
				odbcDsnNameField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
					@Override
					public void update(Document document) {
						testConnButton.setEnabled(!haveMissingProperty());
					}
				});

				// Lays out fields for the initial driver before the item listener exists, so this
				// first layout does not go through the listener.
				createConnectionFields(driverStr, connstrTemplate);

				// getSelectedItem is read instead of the event item, so both the deselect and the
				// select event rebuild for the new driver; rebuilding clears any typed values.
				driverComboBox.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						String driverStr = (String) driverComboBox.getSelectedItem();
						String connstrTemplate = driversMap.get(driverStr).getConnectionTemplateString();
						createConnectionFields(driverStr, connstrTemplate);
						testConnButton.setEnabled(!haveMissingProperty());
					}
				});

				// The item listener is registered first, so selecting the stored driver here
				// rebuilds the layout, and the parsed values then overwrite the template defaults.
				if (!StringUtils.isNullOrEmpty(driver) && !StringUtils.isNullOrEmpty(connectionString)) {
					try {
						checkAndPopulateFieldValues();
					} catch (SoapUIException e1) {
						e1.printStackTrace();
					} catch (NullPointerException e2) {
						UISupport.showErrorMessage("No matching template");
					}
				}

				// connection properties
				DatabaseConnectionPropertiesHolder propertiesHolder = new DatabaseConnectionPropertiesHolder();

				// The table edits a fresh copy; its values reach connectionPropertiesHolder only
				// through configureConnectionProperties.
				if (connectionPropertiesHolder != null) {
					propertiesHolder.updateFromPropertiesHolder(connectionPropertiesHolder);
				}

				PropertyHolderTable propertyHolderTable = new PropertyHolderTable(propertiesHolder);
				JXToolBar propertyTableToolbar = propertyHolderTable.getToolbar();
				if ((Object) propertyTableToolbar instanceof CustomJXToolbar) {
					((CustomJXToolbar) (Object) propertyTableToolbar).setBackgroundColor(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
				}
				propertyHolderTable.getPropertiesTable().setDefaultEditor(String.class, new DefaultCellEditor(new JUndoableTextField(true)));
				PropertiesScrollPane propertiesScrollPane = propertyHolderTable.getPropertiesScrollPane();
				propertiesScrollPane.getViewport().setBackground(GlobalStyles.Table.BACKGROUND_COLOR);
				propertyHolderTable.setPreferredSize(new Dimension(450, 150));

				wizardForm.append(CONNECTION_PROPERTIES, propertyHolderTable);

				// Sets the initial button state now that every field and the table exist.
				testConnButton.setEnabled(!haveMissingProperty());

				JPanel resultPanel = wizardForm.getPanel();
				resultPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
				return resultPanel;
			}

			// Resets all fields to hidden and empty, adds the SQL Server property if needed, then
			// shows each field whose name prefixes a placeholder and fills any default after the
			// colon, so <port:3306> shows the port field with 3306. Host, user, database, sid,
			// server name and ODBC placeholders each raise fieldsCount; port and password do not,
			// so those two may stay empty.
			private void createConnectionFields(String drvr, String connstrTemplate) {
				// A port placeholder at index 0 leaves portIncluded false because the check is
				// greater than zero.
				if (connstrTemplate.indexOf(DatabaseConnectionTemplateProperty.PORT_TEMPLATE_START.getTemplate()) > 0) {
					portIncluded = true;
				} else {
					portIncluded = false;
				}
				fieldsCount = 0;
				hostField.setVisible(false);
				hostField.setText("");
				portField.setVisible(false);
				portField.setText("");
				usernameField.setVisible(false);
				usernameField.setText("");
				passwordField.setVisible(false);
				passwordField.setText("");
				databaseField.setVisible(false);
				databaseField.setText("");
				sidField.setVisible(false);
				sidField.setText("");
				servernameField.setVisible(false);
				servernameField.setText("");
				odbcDsnNameField.setVisible(false);
				odbcDsnNameField.setText("");
				addDriverSpecificProperty(drvr);
				Pattern p = Pattern.compile("<\\w*(:(\\w|\\.)*)?>");
				Matcher m = p.matcher(connstrTemplate);
				while (m.find()) {
					String fieldName = connstrTemplate.substring(m.start() + 1, m.end() - 1);
					if (fieldName.toUpperCase().startsWith(HOST_FIELD.toUpperCase())) {
						hostField.setVisible(true);
						if (fieldName.contains(":")) {
							String def = fieldName.substring(fieldName.indexOf(":") + 1);
							hostField.setText(def);
						}
						fieldsCount++;
						continue;
					}
					if (fieldName.toUpperCase().startsWith(PORT_FIELD.toUpperCase())) {
						portField.setVisible(true);
						if (fieldName.contains(":")) {
							String def = fieldName.substring(fieldName.indexOf(":") + 1);
							portField.setText(def);
						}
						continue;
					}
					if (fieldName.toUpperCase().startsWith(USERNAME_FIELD.toUpperCase())) {
						usernameField.setVisible(true);
						if (fieldName.contains(":")) {
							String def = fieldName.substring(fieldName.indexOf(":") + 1);
							usernameField.setText(def);
						}
						fieldsCount++;
						continue;
					}
					if (fieldName.toUpperCase().startsWith(PASSWORD_FIELD.toUpperCase())) {
						passwordField.setVisible(true);
						if (fieldName.contains(":")) {
							String def = fieldName.substring(fieldName.indexOf(":") + 1);
							passwordField.setText(def);
						}
						continue;
					}
					if (fieldName.toUpperCase().startsWith(DB_FIELD.toUpperCase())) {
						databaseField.setVisible(true);
						if (fieldName.contains(":")) {
							String def = fieldName.substring(fieldName.indexOf(":") + 1);
							databaseField.setText(def);
						}
						fieldsCount++;
						continue;
					}
					if (fieldName.toUpperCase().startsWith(SID_FIELD.toUpperCase())) {
						sidField.setVisible(true);
						if (fieldName.contains(":")) {
							String def = fieldName.substring(fieldName.indexOf(":") + 1);
							sidField.setText(def);
						}
						fieldsCount++;
						continue;
					}
					if (fieldName.toUpperCase().startsWith(SERVER_NAME_FIELD.toUpperCase())) {
						servernameField.setVisible(true);
						if (fieldName.contains(":")) {
							String def = fieldName.substring(fieldName.indexOf(":") + 1);
							servernameField.setText(def);
						}
						fieldsCount++;
						continue;
					}
					if (fieldName.toUpperCase().startsWith(ODBC_DSN_NAME_FIELD.toUpperCase())) {
						odbcDsnNameField.setVisible(true);
						if (fieldName.contains(":")) {
							String def = fieldName.substring(fieldName.indexOf(":") + 1);
							odbcDsnNameField.setText(def);
						}
						fieldsCount++;
						continue;
					}
				}
			}

			private DatabaseConnectionWizardWarningDialog buildWarningDialog() {
				return new DatabaseConnectionWizardWarningDialog();
			}

			@Override
			protected boolean handleCancel() {
				wizardCanceled = true;
				return true;
			}

			@Override
			protected boolean handleOk() {
				// The warning appears only when some value contains an underscore and the LDAP
				// parsing property is not legacy; if the user does not ignore it, false is
				// returned and nothing is configured.
				if (validateIfConnectionStringContainsInvalidCharacter() && !validateIfLegacyLdapUrlParsingIsUsed()) {
					DatabaseConnectionWizardWarningDialog warningDialog = buildWarningDialog();
					warningDialog.setVisible(true);
					if (!warningDialog.isWarningIgnored()) {
						return false;
					}
				}

				// False here means required fields are missing, after an error message has been
				// shown.
				return configureConnectionProperties();
			}
		};
		dialog.setSize(500, 350);
		// Closing the window counts as a cancel, like handleCancel.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent arg0) {
				wizardCanceled = true;
			}
		});
		return true;
	}

	/**
	 * Adds trustServerCertificate=true to the properties table for a driver name containing the
	 * SQL Server class, leaving an existing entry alone. The instanceof checks skip the step when
	 * the form has no PropertyHolderTable under that label or its holder is not mutable.
	 */
	private void addDriverSpecificProperty(String drvr) {
		// for the SQL Server driver, add trustServerCertificate=true unless the property is already present
		if (drvr.contains("com.microsoft.sqlserver.jdbc.SQLServerDriver")) {
			PropertyHolderTable table = null;
			JComponent connectionPropertiesComponent = wizardForm.getComponent(CONNECTION_PROPERTIES);
			if (connectionPropertiesComponent instanceof PropertyHolderTable) {
				table = (PropertyHolderTable) connectionPropertiesComponent;
				TestPropertyHolder holder = table.getHolder();
				if (holder instanceof MutableTestPropertyHolder) {
					MutableTestPropertyHolder holder1 = (MutableTestPropertyHolder) holder;
					if (!holder1.hasProperty(TRUST_SERVER_CERTIFICATE)) {
						holder1.addProperty(TRUST_SERVER_CERTIFICATE).setValue("true");

					}
				}
			}
		}
	}

	public SimpleDialog getDialog() {
		return dialog;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getConnectionString() {
		return connectionString;
	}

	public void setConnectionString(String connectionString) {
		this.connectionString = connectionString;
	}

	public ListStyleForm getWizardForm() {
		return wizardForm;
	}

	public boolean isWizardCanceled() {
		return wizardCanceled;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Null until a non-empty property set is supplied, either through the constructor or through
	 * setConnectionProperties.
	 */
	public DatabaseConnectionPropertiesHolder getConnectionProperties() {
		return connectionPropertiesHolder;
	}

	/**
	 * Copies into the wizard's own holder, creating it only when the new set is non-empty, so an
	 * empty table leaves the result null rather than an empty holder.
	 */
	public void setConnectionProperties(DatabaseConnectionPropertiesHolder propertiesHolder) {
		if (this.connectionPropertiesHolder == null) {
			if (propertiesHolder.getPropertyCount() <= 0) {
				return;
			}
			this.connectionPropertiesHolder = new DatabaseConnectionPropertiesHolder();
		}
		this.connectionPropertiesHolder.updateFromPropertiesHolder(propertiesHolder);
	}

	/**
	 * Tests the connection with the values currently in the form; it starts disabled until
	 * haveMissingProperty reports all required fields filled.
	 */
	public class TestConnectionAction extends AbstractAction {
		public TestConnectionAction() {
			super(TEST_CONN_BUTTON);
			putValue("Default", TEST_CONN_BUTTON);
			SVGIconUtils.setStateImagesToAction(this, "/start.svg");
			putValue("ShortDescription", "Test the current Connection");
			this.setEnabled(false);

		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// This writes the form into driver, connectionString, password and properties even if
			// the dialog is later canceled; its result is not checked, so with missing fields the
			// values stored before are tried.
			configureConnectionProperties();
			try {
				PropertyExpansionContext context = new DefaultPropertyExpansionContext(modelItem);
				// Passes null for the properties when the wizard holds none.
				JdbcUtils.initConnection(context, driver, connectionString, password, connectionPropertiesHolder == null ? null
						: connectionPropertiesHolder.getJdbcConnectionProperties());
				UISupport.showInfoMessage("The Connection Successfully Tested");
			} catch (SoapUIException e) {
				Logging.logError(e);
				UISupport.showErrorMessage(e.getMessage());
			} catch (SQLException e) {
				Logging.logError(e);
				UISupport.showErrorMessage("Can't get the Connection for specified properties; " + e.toString());
			}
		}
	}
}
