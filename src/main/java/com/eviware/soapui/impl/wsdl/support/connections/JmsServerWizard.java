/*
 * Builds and shows an OK/Cancel form for editing one JmsServer. buildDialog lays out an optional
 * provider combo, the JNDI and credential fields, and a table built on the server's own extra
 * properties holder, then loads the server's current raw values. configure must run before
 * isWizardCanceled, since only configure creates the dialog; on OK it writes six field values back
 * through the server's setters. Choosing a registered provider fills three fields from its
 * templates and locks the context class field, while choosing the none entry clears the form.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.GetDataFormField;
import com.eviware.soapui.support.editor.views.xml.outline.support.JComponentFormField;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.welvitro.ready.jms.JmsConnector;
import com.welvitro.ready.jms.JmsConnectorRegistry;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.toolbar.CustomJXToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class JmsServerWizard {

	private static final MessageSupport messages = MessageSupport.getMessages(JmsServerWizard.class);

	/**
	 * Each name is both the visible field label and the key passed to dialog.getValue.
	 */
	public static final String JMS_CONNECTOR = "JMS Provider";
	public static final String INITIAL_CONTEXT_CLASS = "Initial Context Class";
	public static final String PROVIDER_URL = "Provider URL";
	public static final String USER_NAME = "User Name";
	public static final String PASSWORD = "Password";
	public static final String CONNECTION_FACTORY_NAME = "Connection Factory JNDI Name";
	public static final String EXTRA_PROPERTIES = "Additional JNDI Properties";
	public static final String NO_CONNECTOR = "<None>";

	private ModelItem modelItem;
	private JmsServer jmsServer;
	/**
	 * Filled in buildDialog and searched by label in updateConfigFields.
	 */
	private List<JmsConnector> jmsConnectors;

	private XForm manualForm;
	private XFormDialog dialog;

	public JmsServerWizard(ModelItem modelItem, JmsServer jmsServer) {
		this.modelItem = modelItem;
		this.jmsServer = jmsServer;
	}

	public void configure() {
		buildDialog();

		// When show returns false, nothing is written to the server.
		if (dialog.show()) {
			jmsServer.setConnectorLabel(dialog.getValue(JMS_CONNECTOR));
			jmsServer.setInitialContextFactory(dialog.getValue(INITIAL_CONTEXT_CLASS));
			jmsServer.setProviderUrl(dialog.getValue(PROVIDER_URL));
			jmsServer.setConnectionFactory(dialog.getValue(CONNECTION_FACTORY_NAME));
			jmsServer.setUsername(dialog.getValue(USER_NAME));
			jmsServer.setPassword(dialog.getValue(PASSWORD));
		}
	}

	public boolean isWizardCanceled() {
		// True only when the dialog's return value equals 2; dialog is null until configure has
		// run.
		if (dialog.getReturnValue() == 2) {
			return true;
		}
		return false;
	}

	private boolean buildDialog() {
		XFormDialogBuilder builder = XFormFactory.createDialogBuilder("JMS configuration");
		manualForm = builder.createForm("Manual");

		jmsConnectors = JmsConnectorRegistry.getInstance().getAllConnectors();
		// Copied into an ArrayList so that add(0, ...) works on a list that can be changed.
		List<String> connectors = new ArrayList<>(
				jmsConnectors.stream().map(JmsConnector::getLabel).collect(Collectors.toList()));
		// The combo is added only when at least one connector is registered, with NO_CONNECTOR as
		// the first option; for example, connectors A and B give <None>, A, B.
		if (!connectors.isEmpty()) {
			connectors.add(0, NO_CONNECTOR);
			Object[] allConnectors = connectors.toArray();
			XFormOptionsField connectorField = manualForm.addComboBox(JMS_CONNECTOR, allConnectors,
					"JMS vendor to connect to");
			connectorField.addFormFieldListener( (sourceField, newValue, oldValue) ->
					updateConfigFields(newValue));
		}

		addGetDataFormField(INITIAL_CONTEXT_CLASS, messages.get("JmsServerWizard.InitialContextClass.Tooltip"));
		addGetDataFormField(PROVIDER_URL, messages.get("JmsServerWizard.ProviderURL.Tooltip"));
		addGetDataFormField(CONNECTION_FACTORY_NAME, messages.get("JmsServerWizard.ConnectionFactoryName.Tooltip"));

		manualForm.addSeparator();

		addGetDataFormField(USER_NAME, messages.get("JmsServerWizard.Username.Tooltip"));
		addPasswordFormField(PASSWORD, messages.get("JmsServerWizard.Password.Tooltip"));

		// The table is built on the server's holder itself rather than on a copy.
		PropertyHolderTable extraPropertiesTable = new PropertyHolderTable(jmsServer.getExtraPropertiesHolder());
		enablePropertyExpansion(extraPropertiesTable);

		JXToolBar toolbar = extraPropertiesTable.getToolbar();
		if (toolbar instanceof CustomJXToolbar) {
			((CustomJXToolbar) toolbar).setBackgroundColor(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
		}

		manualForm.addComponent(EXTRA_PROPERTIES, new JComponentFormField(extraPropertiesTable));

		// Must come after every field is added, because setFormFieldValue looks fields up by name.
		setCurrentValues();

		dialog = builder.buildDialog(
				builder.buildOkCancelActions(), "Configure a JMS Server by entering configuration data manually",
				null);

		return true;
	}

	private void setCurrentValues() {
		// The combo may be absent, and a null label leaves its default selection in place.
		if (manualForm.getFormField(JMS_CONNECTOR) != null && jmsServer.getConnectorLabel() != null) {
			setFormFieldValue(JMS_CONNECTOR, jmsServer.getConnectorLabel());
		}
		setFormFieldValue(INITIAL_CONTEXT_CLASS, jmsServer.getInitialContextFactory());
		setFormFieldValue(PROVIDER_URL, jmsServer.getProviderUrl());
		setFormFieldValue(CONNECTION_FACTORY_NAME, jmsServer.getConnectionFactory());
		// Raw values are shown so that property expressions stay editable instead of appearing
		// expanded.
		setFormFieldValue(USER_NAME, jmsServer.getDisplayedUsername());
		setFormFieldValue(PASSWORD, jmsServer.getDisplayedPassword());
	}

	private void updateConfigFields(String connectorLabel) {
		// The cast assumes the context class field is an AbstractSwingXFormField.
		JComponent initialContextField = ((AbstractSwingXFormField) manualForm.getFormField(INITIAL_CONTEXT_CLASS)).getComponent();
		if (connectorLabel.equals(NO_CONNECTOR)) {
			// Every form field is set to an empty string, not just the three template fields.
			for (XFormField formField : manualForm.getFormFields()) {
				formField.setValue("");
			}
			initialContextField.setEnabled(true);
			return;
		}

		JmsConnector matching = jmsConnectors.stream()
				.filter(connector -> connector.getLabel().equals(connectorLabel))
				.findFirst().orElse(null);
		// An unmatched label leaves the fields unchanged, but the context class field is still
		// disabled below.
		if (matching != null) {
			setFormFieldValue(INITIAL_CONTEXT_CLASS, matching.getInitialContextClassName());
			setFormFieldValue(PROVIDER_URL, matching.getProviderUrlTemplate());
			setFormFieldValue(CONNECTION_FACTORY_NAME, matching.getConnectionFactoryNameTemplate());
		}
		initialContextField.setEnabled(false);

	}

	private void setFormFieldValue(String fieldName, String value) {
		manualForm.getFormField(fieldName).setValue(value);
	}

	private void enablePropertyExpansion(PropertyHolderTable extraPropertiesTable) {
		JTextField jTextField = new JTextField();
		PropertyExpansionUI.addGetDataMenuItem(jTextField, modelItem);
		DefaultCellEditor cellEditor = extraPropertiesTable.createAccessibleCellEditor(jTextField);
		// Replaces the editor of the table's column at index 1 with a text field that has the
		// get-data menu for this model item.
		extraPropertiesTable.getPropertiesTable().getColumnModel().getColumn(1).setCellEditor(cellEditor);
	}

	private void addGetDataFormField(String fieldName, String tooltip) {
		GetDataFormField formField = createGetDataFormField(false);
		formField.getTextField().setToolTipText(tooltip);
		manualForm.addComponent(fieldName, formField);
	}

	private void addPasswordFormField(String fieldName, String tooltip) {
		GetDataFormField formField = createGetDataFormField(true);
		formField.getTextField().setToolTipText(tooltip);
		manualForm.addComponent(fieldName, formField);
	}

	/**
	 * The two add methods differ only in this isPassword flag.
	 */
	private GetDataFormField createGetDataFormField(boolean isPassword) {
		GetDataFormField formField = new GetDataFormField(modelItem, isPassword);
		formField.setBackgroundColor(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
		return formField;
	}

}
