/*
 * Base for data sinks that write through a named database connection picked from a combo box in
 * the sink's form. init listens for environment switches and then re-qualifies the stored
 * connection name, moves the container listener to the new environment's container and refreshes
 * the combo and fields. addConnectionCombo builds the combo and configure button into the
 * subclass's form, which must already exist. It also attaches listeners that rebuild the list when
 * the popup opens and resolve, apply and save each new selection. release detaches the container
 * and project listeners.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.config.DataSinkConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.ResourceContainerListener;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DBConnectionAndQueryWizard;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.svg.SVGIconUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class AbstractDatabaseDataSink extends AbstractDataSink {
	private final static MessageSupport messages = MessageSupport
			.getMessages(AbstractDatabaseDataSink.class);
	public static final String DATA_CONNECTION_FIELD = "Connection";
	protected SimpleForm form;
	protected com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer dbConnContainer;
	private InternalDBConnectionContainerListener connectionContainerListener;
	protected DatabaseConnection databaseConnection;
	/**
	 * Set while repopulateDbConnectionCombo rebuilds the items, so the item listener ignores the
	 * selection events that removing, adding and reselecting items fire.
	 */
	protected boolean isRepopulating;
	protected JComboBox dbConnectionCombo;
	/**
	 * May hold a name qualified with an environment, as shown in the combo; lookups strip the
	 * environment part first. Null or "<None>" counts as no connection.
	 */
	protected String dbConnectionName;
	protected ProjectListener projectListener;
	protected JButton reconfigureConnectionButton;
	protected boolean isProjectDbConnectionSelected;
	protected DBConnectionAndQueryWizard dbConnAndQueryWizard;
	protected JCheckBox storedProcedureCheckBox;
	protected JButton testConnectionButton;

	private final class InternalDBConnectionContainerListener implements
			ResourceContainerListener<DatabaseConnection> {
		@Override
		public void resourceUpdated(DatabaseConnection connection) {
			// The selected name is stripped of its environment part so it can match the
			// connection's plain name.
			String selectedWithoutEnv = DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(getDbConnectionName());
			if (StringUtils.sameString(connection.getName(), selectedWithoutEnv)) {
				populateTextFieldsForConnection();
			}
		}

		@Override
		public void resourceRemoved(DatabaseConnection connection) {
			// Identity check: the list is rebuilt only when the removed object is the one this
			// sink holds.
			if (connection == databaseConnection) {
				repopulateDbConnectionCombo();
			}
		}

		@Override
		public void resourceAdded(DatabaseConnection connection) {
		}
	}

	protected AbstractDatabaseDataSink(String name, String description) {
		super(name, description);
	}

	@Override
	public void init(DataSinkConfig config, WsdlDataSinkTestStep modelItem) {
		super.init(config, modelItem);
		WsdlProjectPro project = getProject();
		// Without a project no listener is registered and environment switches are not tracked.
		if (project != null) {
			dbConnContainer = getDatabaseConnectionContainer();
			projectListener = new ProjectListenerAdapter() {
				@Override
				public void environmentSwitched(Environment environment) {
					// Strip the old environment, then qualify the same connection name with the
					// newly active environment's name.
					String connectionName = DefaultDatabaseConnectionContainer
							.removeEnvironmentFromResourceName(dbConnectionName);
					dbConnectionName = DefaultDatabaseConnectionContainer
							.createEnvironmentResourceName(connectionName,
									environment.getName());
					DefaultDatabaseConnectionContainer newDbConnContainer = getDatabaseConnectionContainer();
					// connectionContainerListener stays null until addConnectionCombo runs; once
					// it exists it must follow the container, or updates from the new environment
					// would be missed.
					if (connectionContainerListener != null && newDbConnContainer != dbConnContainer) {
						dbConnContainer.removeResourceContainerListener(connectionContainerListener);
						newDbConnContainer.addResourceContainerListener(connectionContainerListener);
					}
					dbConnContainer = newDbConnContainer;

					databaseConnection = dbConnContainer.getResourceByName(connectionName);
					if (dbConnectionCombo != null) {
						repopulateDbConnectionCombo();
					}
					if (reconfigureConnectionButton != null) {
						Project environmentProject = environment.getProject();
						// An environment without a project enables the button outright; otherwise
						// the test depends on that project's mode and on a connection being
						// chosen.
						reconfigureConnectionButton.setEnabled(environmentProject==null || shouldEnableReconfigureButton((WsdlProject) environmentProject));
					}

					populateTextFieldsForConnection();
				}
			};
			project.addProjectListener(projectListener);
		}
	}

	abstract protected void populateTextFieldsForConnection();

	@Nullable
	public String getDbConnectionName() {
		return dbConnectionName;
	}

	protected void addConnectionCombo() {
		// Uses the form field, so the subclass must create the form before calling this.
		dbConnContainer = getDatabaseConnectionContainer();
		connectionContainerListener = new InternalDBConnectionContainerListener();
		dbConnContainer.addResourceContainerListener(connectionContainerListener);
		WsdlProjectPro project = getProject();
		String activeEnvironmentName = getActiveEnvironmentName(project);
		String[] dbConnectionsList = dbConnContainer.getResourceNames(getActiveEnvironment(project));
		dbConnectionCombo = form.appendComboBox(DATA_CONNECTION_FIELD, dbConnectionsList, messages
				.get("AbstractDatabaseDataSink.Dialog.Basic.DbConnection"));
		// A stored name is selected and resolved to its connection; otherwise "<None>" is selected
		// and whatever the combo then reports is stored, without its environment part.
		if (StringUtils.hasContent(dbConnectionName)) {
			dbConnectionCombo.setSelectedItem(dbConnectionName);
			databaseConnection = dbConnContainer.getResourceByName(
					DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(dbConnectionName));
		} else {
			dbConnectionCombo.setSelectedItem("<None>");
			dbConnectionName = DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(form
					.getComponentValue(DATA_CONNECTION_FIELD));
		}

		reconfigureConnectionButton = new JButton();
		ConfigureDataConnectionAction configureDataConnectionAction = new ConfigureDataConnectionAction();
		reconfigureConnectionButton.setAction(configureDataConnectionAction);
		reconfigureConnectionButton.setRolloverIcon((ImageIcon) configureDataConnectionAction
				.getValue("rolloverIcon"));
		reconfigureConnectionButton.setDisabledIcon((ImageIcon) configureDataConnectionAction
				.getValue("disabledIcon"));
		reconfigureConnectionButton.setVisible(true);
		reconfigureConnectionButton.setEnabled(shouldEnableReconfigureButton(project));
		form.addLeftComponent(reconfigureConnectionButton);
		form.appendSeparator();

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
		// Selection is set again with the name qualified by the active environment. The item
		// listener is added only after this, so these initial selections do not run its logic or
		// save the config.
		if (StringUtils.hasContent(dbConnectionName)) {
			dbConnectionCombo.setSelectedItem(DefaultDatabaseConnectionContainer
					.createEnvironmentResourceName(dbConnectionName, activeEnvironmentName));
			isProjectDbConnectionSelected = true;
		} else {
			dbConnectionCombo.setSelectedItem("<None>");
			isProjectDbConnectionSelected = false;
		}

		dbConnectionCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// A change fires DESELECTED for the old item and SELECTED for the new one;
				// handling only SELECTED runs the logic once.
				if (isRepopulating || event.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}

				dbConnectionName = form.getComponentValue(DATA_CONNECTION_FIELD);
				if ("<Create New>".equals(dbConnectionName)) {
					// Deferred with invokeLater so the name prompt opens after the combo event has
					// finished.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							createNewConnection();
						}
					});
				} else if (!"<None>".equals(dbConnectionName)) {
					// A real connection: look it up by its plain name, fill the fields, then ask
					// later whether to build a new query.
					databaseConnection = dbConnContainer
							.getResourceByName(DefaultDatabaseConnectionContainer
									.removeEnvironmentFromResourceName(dbConnectionName));
					populateTextFieldsForConnection();
					isProjectDbConnectionSelected = true;
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							queryToCreateQuery();
						}
					});
				} else {
					// "<None>" clears the name to null, which isMissingDbConnection treats as no
					// connection.
					dbConnectionName = null;
					isProjectDbConnectionSelected = false;
				}
				// testConnectionButton must be set by the subclass before any selection can be
				// made.
				testConnectionButton.setEnabled(canTestConnection());
				setManualFieldButtonsState();
				reconfigureConnectionButton.setEnabled(isProjectDbConnectionSelected
						&& isNonEnvironmentDbConnection(project));
				// Each accepted selection is written to the configuration straight away.
				saveConfig();
			}
		});
	}

	abstract protected void setManualFieldButtonsState();

	protected String getActiveEnvironmentName(WsdlProjectPro project) {
		if (project != null) {
			return project.getActiveEnvironmentName();
		} else {
			return "Default environment";
		}
	}

	protected Environment getActiveEnvironment(WsdlProjectPro project) {
		if (project != null) {
			return project.getActiveEnvironment();
		} else {
			return DefaultEnvironment.getInstance();
		}
	}

	/**
	 * With no project this returns false, so getDatabaseConnectionContainer takes the environment
	 * branch.
	 */
	protected boolean isNonEnvironmentDbConnection(WsdlProject project) {
		if (project != null) {
			return !project.isEnvironmentMode();
		} else {
			return false;
		}
	}

	protected boolean shouldEnableReconfigureButton(WsdlProject project) {
		if (!isMissingDbConnection() && isNonEnvironmentDbConnection(project)) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean canTestConnection() {
		// "<Create New>" is an entry that only starts creation, so it cannot be tested.
		return !isMissingDbConnection() && !"<Create New>".equals(dbConnectionName);

	}

	protected boolean isMissingDbConnection() {
		return dbConnectionName == null || "<None>".equals(dbConnectionName);
	}

	/**
	 * Rebuilds the list from the active environment's container and restores the previous
	 * selection. The old selection is stripped of its environment and re-qualified with the
	 * current one. setSelectedItem runs after every add, and a non-editable combo ignores items it
	 * does not yet hold, so it takes effect once the matching entry is added.
	 */
	private void repopulateDbConnectionCombo() {
		isRepopulating = true;
		WsdlProjectPro project = getProject();
		dbConnContainer = getDatabaseConnectionContainer();

		String[] dbConnectionsList = dbConnContainer.getResourceNames(getActiveEnvironment(project));
		String activeEnvironmentName = getActiveEnvironmentName(project);
		String selectedConnection = DefaultDatabaseConnectionContainer
				.removeEnvironmentFromResourceName((String) dbConnectionCombo.getSelectedItem());

		dbConnectionCombo.removeAllItems();
		for (String dbConnStr : dbConnectionsList) {
			dbConnectionCombo.addItem(dbConnStr);

			if (!StringUtils.isNullOrEmpty(selectedConnection)) {
				String envDatabaseName = DefaultDatabaseConnectionContainer
						.createEnvironmentResourceName(selectedConnection, activeEnvironmentName);
				dbConnectionCombo.setSelectedItem(envDatabaseName);
			}
		}
		// The create entry never stays selected after a rebuild, so the list cannot be left
		// pointing at it.
		if (dbConnectionCombo.getSelectedItem().equals("<Create New>")) {
			dbConnectionCombo.setSelectedItem("<None>");
		}

		isRepopulating = false;
	}

	/**
	 * A cancelled prompt or a failed addResource resets the combo to "<None>". On success the
	 * connection is configured, then added and selected. That selection fires the item listener,
	 * which resolves the connection and saves the config.
	 */
	protected void createNewConnection() {
		String name = UISupport.prompt(
				messages.get("AbstractDatabaseDataSink.Dialog.Basic.UniqueName"),
				messages.get("AbstractDatabaseDataSink.Dialog.Basic.NewConnection"), "");

		if (name != null) {
			databaseConnection = dbConnContainer.addResource(name);
			if( databaseConnection != null){
				dbConnContainer.configureResource(databaseConnection);
				dbConnectionCombo.addItem(databaseConnection.getName());
				dbConnectionCombo.setSelectedItem(databaseConnection.getName());
				isProjectDbConnectionSelected = true;
			} else {
				cancelNewConnectionCreation();
			}
		} else {
			cancelNewConnectionCreation();
		}
	}

	/**
	 * Selecting "<None>" here fires the item listener, which clears dbConnectionName.
	 */
	private void cancelNewConnectionCreation() {
		dbConnectionCombo.setSelectedItem("<None>");
		dbConnectionCombo.setPopupVisible(false);
		isProjectDbConnectionSelected = false;
	}

	private void queryToCreateQuery() {
		if (UISupport.confirm(
				messages.get("AbstractDatabaseDataSink.Dialog.Basic.PropertiesChanged"),
				messages.get("AbstractDatabaseDataSink.Dialog.Basic.NewConnectionProperties"))) {
			doCreateStoredProcQuery();
		}
	}

	abstract protected void makeQueryWizard();

	protected void doCreateStoredProcQuery() {
		// makeQueryWizard must assign dbConnAndQueryWizard; it is read once, released and cleared.
		makeQueryWizard();
		storedProcedureCheckBox.setSelected(dbConnAndQueryWizard.isStoredProcedure());
		dbConnAndQueryWizard.release();
		dbConnAndQueryWizard = null;
	}

	@Override
	public void release() {
		super.release();

		if (dbConnContainer != null) {
			dbConnContainer.removeResourceContainerListener(connectionContainerListener);
		}
		if (projectListener != null) {
			WsdlProjectPro project = getProject();
			if (project != null) {
				project.removeProjectListener(projectListener);
			}
		}
	}

	private class ConfigureDataConnectionAction extends AbstractAction {

		public ConfigureDataConnectionAction() {
			super("Configure");
			SVGIconUtils.setStateImagesToAction(this, "/options.svg");
			putValue(Action.SHORT_DESCRIPTION,
					messages.get("AbstractDatabaseDataSink.Dialog.Basic.ConfigureWizardConnection"));
			// Starts disabled; addConnectionCombo and the listeners then enable the button itself.
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Opens configuration for the connection currently held, which may differ from the
			// combo text while an item event is still pending.
			dbConnContainer.configureResource(databaseConnection);
		}
	}

	protected com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
		WsdlProjectPro project = getProject();
		DefaultDatabaseConnectionContainer wizardDbConnContainer;
		// Outside environment mode the project-level container is used; otherwise the container of
		// the active environment.
		if (isNonEnvironmentDbConnection(project)) {
			wizardDbConnContainer = project.getDatabaseConnectionContainer();
		} else {
			wizardDbConnContainer = ((EnvironmentImpl) getActiveEnvironment(project)).getDatabaseConnectionContainer();
		}
		return wizardDbConnContainer;
	}

	protected WsdlProjectPro getProject() {
		// The owning project is cast to the Pro project type for its connection and environment
		// methods.
		return (WsdlProjectPro) ModelSupport.getModelItemProject(getDataSinkStep());
	}
}
