/*
 * Writes rows of test-step property values to a database through JDBC, using either a plain
 * prepared statement or a stored-procedure call. The connection name, SQL text and
 * stored-procedure flag are read by load, written by save, and edited in a Swing form that
 * getComponent builds once. A run must call prepare first, which opens the connection and prepares
 * the statement one time. Each later save call binds one row and executes the statement. finish
 * then closes both the statement and the connection. The query wizard and the connection test
 * reuse the named connection settings.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DBConnectionAndQueryWizard;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * DataSink that writes its property values through a JDBC Connection
 *
 */

public class JDBCConnectionDataSink extends
		AbstractDatabaseDataSink {

	/**
	 * Message bundle for this class; every label, description and error text below is looked up
	 * under a "JDBCConnectionDataSink." key.
	 */
	private static final MessageSupport messages = MessageSupport
			.getMessages(JDBCConnectionDataSink.class);

	/**
	 * Form labels only; the configuration uses the element names declared below.
	 */
	private static final String QUERY_FIELD = "SQL Update";
	private static final String STOREDPROCEDURE_FIELD = "Stored Procedure";

	/**
	 * XML element names that load and save use; QUERY_ELEMENT is also passed as the property name
	 * when property expansions are collected.
	 */
	private static final String QUERY_ELEMENT = "query";
	private static final String STOREDPROCEDURE_ELEMENT = "stored-procedure";
	public static final String TYPE = "Data Connection";

	private JPanel panel;
	/**
	 * Raw SQL as the user typed it, with property expansions still unresolved; prepare expands it.
	 */
	private String query;
	/**
	 * Both connection and statement are opened in prepare and released in finish, so they are null
	 * outside a run.
	 */
	private Connection connection;
	private RSyntaxTextArea queryArea;
	private PreparedStatement statement;
	/**
	 * Chosen by the checkbox or the wizard; prepare uses it to pick prepareCall over
	 * prepareStatement.
	 */
	private boolean storedProcedure;
	private JButton queryWizardButton;


	public JDBCConnectionDataSink() {
		super(TYPE,	messages.get("JDBCConnectionDataSink.Description"));
	}

	public void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
		// The statement is closed before the connection, and each close has its own try block, so
		// a failure while closing the statement still lets the connection close. If prepare failed
		// after connecting, statement is still null, which is why it is checked separately.
		if (connection != null) {
			try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				Logging.logError(e);
			}

			try {
				connection.close();
			} catch (SQLException e) {
				Logging.logError(e);
			}

			// Clearing both references makes a second finish call a no-op.
			statement = null;
			connection = null;
		}

		super.finish(testRunner, testRunContext);

	}

	public JComponent getComponent() {
		// The panel is built on the first call only; later calls return the cached panel.
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
			form = new SimpleForm();
			form.addSpace(5);
			form.setDefaultTextFieldColumns(50);

			addConnectionCombo();

			testConnectionButton = form.appendButton(messages.get("JDBCConnectionDataSink.TestConnection.Button.Name"),
				messages.get("JDBCConnectionDataSink.TestConnection.Button.Description"));
			TestConnectionAction TestConnectionAction = new TestConnectionAction();
			testConnectionButton.setAction(TestConnectionAction);
			testConnectionButton.setRolloverIcon((ImageIcon) TestConnectionAction.getValue("rolloverIcon"));
			testConnectionButton.setDisabledIcon((ImageIcon) TestConnectionAction.getValue("disabledIcon"));
			// The action disables itself in its constructor, so this call sets the button's
			// starting state.
			testConnectionButton.setEnabled(canTestConnection());


			queryArea = SyntaxEditorUtil.createDefaultSQLSyntaxTextArea();
			PropertyExpansionUI.addGetDataMenuItem(queryArea, getDataSinkStep());
			// The stored query is set before the document listener is added, so filling the editor
			// does not trigger saveConfig.
			queryArea.setText(query);
			CommonJScrollPane scrollPane = new CommonJScrollPane(queryArea);
			scrollPane.setPreferredSize(new Dimension(400, 150));
			form.append(QUERY_FIELD, scrollPane);

			// Every edit copies the editor text into query and saves the configuration, keeping
			// the two in step.
			queryArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
				public void update(Document document) {
					query = queryArea.getText();
					saveConfig();
				}
			});

			storedProcedureCheckBox = form.appendCheckBox(STOREDPROCEDURE_FIELD,
					messages.get("JDBCConnectionDataSink.StoredProcedure.Description"), storedProcedure);
			storedProcedureCheckBox.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// Only the field is updated here; prepare and the wizard read it later.
					storedProcedure = ((JCheckBox) e.getSource()).isSelected();
				}
			});

			queryWizardButton = form.appendButton(messages.get("JDBCConnectionDataSink.QueryWizardButton.Button.Name"),
					messages.get("JDBCConnectionDataSink.QueryWizardButton.Button.Description"));
			ConnectionAndQueryWizardAction connectionAndQueryWizardAction = new ConnectionAndQueryWizardAction();
			queryWizardButton.setAction(connectionAndQueryWizardAction);
			queryWizardButton.setRolloverIcon((ImageIcon) connectionAndQueryWizardAction.getValue("rolloverIcon"));
			queryWizardButton.setDisabledIcon((ImageIcon) connectionAndQueryWizardAction.getValue("disabledIcon"));

			panel.add(new CommonJScrollPane(form.getPanel()));
		}
		return panel;
	}

	protected void load(XmlObjectConfigurationReader reader) {
		// Missing elements fall back to an empty connection name, an empty query and false.
		dbConnectionName = reader.readString("Connection", "");
		query = reader.readString(QUERY_ELEMENT, "");
		storedProcedure = reader.readBoolean(STOREDPROCEDURE_ELEMENT, false);
	}

	protected void save(XmlObjectConfigurationBuilder builder) {
		builder.add("Connection", dbConnectionName);
		builder.add(QUERY_ELEMENT, query);
		builder.add(STOREDPROCEDURE_ELEMENT, storedProcedure);
	}

	@Override
	public void addExternalDependency(List<ExternalDependency> dependencies) {
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		// Expansions are collected from the connection name and from the query, so references in
		// either one are reported.
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(),
																	   this,
																	   "dbConnectionName"));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(),
																	   this,
																	   QUERY_ELEMENT));
		return result.toArray(new PropertyExpansion[result.size()]);
	}

	public String getQuery() {
		return query;
	}

	/**
	 * When the editor exists, the value goes into it, and the document listener then updates query
	 * and saves. Without an editor, the field is set and saved directly.
	 */
	public void setQuery(String query) {
		if (queryArea != null)
			queryArea.setText(query);
		else {
			this.query = query;
			saveConfig();
		}
	}


	@Override
	public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
		// The environment part is removed from the stored name before the lookup in the container.
		dbConnContainer = getDatabaseConnectionContainer();
		databaseConnection = dbConnContainer.getResourceByName(DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(dbConnectionName));
		// An unknown name is shown in a dialog and then thrown, which stops the run before any
		// connection is opened.
		if (databaseConnection == null) {
			UISupport.showErrorMessage(messages.get("JDBCConnectionDataSink.Connection.Error"));
			throw new SoapUIException(messages.get("JDBCConnectionDataSink.Connection.Error"));
		}

		connection = JdbcUtils.initConnection(context,
											  databaseConnection.getDriver(),
											  databaseConnection.getConnectionString(),
											  databaseConnection.getPassword(),
											  databaseConnection.getJdbcConnectionProperties());

		// Expansions are resolved once per run against the run context, so every row reuses the
		// same SQL text and only the bound parameters change.
		String sql = PropertyExpander.expandProperties(context, query);
		statement = storedProcedure ? connection.prepareCall(sql) : connection.prepareStatement(sql);
	}

	@Override
	public boolean save(TestCaseRunner testRunner, TestCaseRunContext context, StringToStringMap values) throws Exception {
		// Parameters from the previous row are cleared so that none of them carry over.
		statement.clearParameters();

		// Parameters are bound by position, and JDBC counts from 1. With properties [name, age],
		// name goes to the first ? and age to the second. Every value is bound as a string.
		String[] propertyNames = getDataSinkStep().getPropertyNames();
		for (int c = 0; c < propertyNames.length; c++) {
			statement.setString(c + 1, values.get(propertyNames[c]));
		}

		// The result of execute is ignored; this method returns true whenever no exception is
		// thrown.
		statement.execute();
		return true;
	}

	@Override
	protected void populateTextFieldsForConnection() {
		//NOOP
	}

	@Override
	protected void makeQueryWizard() {
		// The wizard starts from the current connection name, the stored-procedure flag and the
		// editor text. queryArea must already exist, so getComponent has to run first.
		DefaultDatabaseConnectionContainer wizardDbConnContainer = getDatabaseConnectionContainer();
		dbConnAndQueryWizard = new DBConnectionAndQueryWizard(wizardDbConnContainer,
				"Data Sink Insert query",
				getDataSinkStep(),
				getDataSinkStep().getModelItem(),
				dbConnectionName,
				storedProcedure,
				queryArea.getText(),
				false,
				null,
				false);

		// On confirmation, the chosen connection name is added to the combo and selected. The new
		// query goes through setQuery, so the editor listener stores and saves it.
		if (dbConnAndQueryWizard.configureConnectionAndQuery()) {
			dbConnectionCombo.addItem(dbConnAndQueryWizard.getSelectedDbConnName());
			dbConnectionCombo.setSelectedItem(dbConnAndQueryWizard.getSelectedDbConnName());
			setQuery(dbConnAndQueryWizard.getQuery());
		}
	}

	@Override
	protected void setManualFieldButtonsState() {
		// NOOP
	}

	/**
	 * Opens the connection-and-query wizard through the inherited doCreateStoredProcQuery.
	 */
	public class ConnectionAndQueryWizardAction extends AbstractAction {
		public ConnectionAndQueryWizardAction() {
			SVGIconUtils.setStateImagesToAction(this, "/options.svg");
			putValue(SHORT_DESCRIPTION,
					messages.get("JDBCConnectionDataSink.QueryWizardButton.Action.Description"));
		}

		public void actionPerformed(ActionEvent e) {
			doCreateStoredProcQuery();
		}
	}

	public class TestConnectionAction extends AbstractAction {
		public TestConnectionAction() {
			SVGIconUtils.setStateImagesToAction(this, "/start.svg");
			putValue(SHORT_DESCRIPTION,
					messages.get("JDBCConnectionDataSink.TestConnection.Action.Description"));
			// Starts disabled; getComponent then sets the button from canTestConnection.
			this.setEnabled(false);
		}

		public void actionPerformed(ActionEvent actionEvent) {
			// A new expansion context based on the model item is used here, because no run context
			// exists outside a test run.
			PropertyExpansionContext context = new DefaultPropertyExpansionContext(getDataSinkStep().getModelItem());
			try {
				// The connection opened here is never assigned. Success is judged only by
				// initConnection returning without an exception.
				JdbcUtils.initConnection(context,
						databaseConnection.getDriver(),
						databaseConnection.getConnectionString(),
						databaseConnection.getPassword(),
						databaseConnection.getJdbcConnectionProperties());
				UISupport.showInfoMessage(messages.get("JDBCConnectionDataSink.TestConnection.InfoDialog.Description"));
			} catch (SoapUIException e) {
				UISupport.showErrorMessage(e.getMessage());
			} catch (SQLException e) {
				UISupport.showErrorMessage(String.format(messages.get("JDBCConnectionDataSink.TestConnection.InfoDialog.Error"), e.toString()));
			}
		}
	}

	@Override
	public void release() {
		// Adds nothing to the superclass release.
		super.release();
	}
}
