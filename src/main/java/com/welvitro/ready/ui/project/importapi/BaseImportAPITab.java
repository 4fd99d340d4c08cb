/*
 * Base for import tabs that pair a source field with a protocol choice and a collapsible
 * advanced-options panel. buildComponent assembles the panels, then restores the last chosen
 * definition and the expanded state from application settings; save writes both back under the
 * same key suffixes. Every definition choice, whether by the user or by load, goes through
 * updateDefinitionComboBox. That method updates the combo box, the subclass's source field and the
 * options panel on the event thread. addApi asks the chosen definition to add an API to the
 * project and reports success as a boolean.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.project.BaseTab;
import com.welvitro.ready.ui.project.definitions.Definition;
import com.welvitro.ready.ui.project.definitions.DefinitionRegistry;
import com.welvitro.ready.ui.style.ImportApiDefinitionStyle;
import com.welvitro.soapui.ui.components.TogglePanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;

import javax.annotation.Nonnull;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public abstract class BaseImportAPITab extends BaseTab {
	/**
	 * Appended to a caller-supplied prefix to form the settings keys used by load and save.
	 */
	private static final String DEFINITION_TYPE_SETTING = "@definitionType";
	private static final String OPTIONS_EXPANDED_SETTING = "@optionsExpanded";

	private static final String SOURCE_LABEL = "Source";
	private static final String PROTOCOL_LABEL = "Protocol";

	protected static final String SUPPORTED_DEFINITIONS_HINT = "Supported Definitions: ";

	private static final String FAILED_TO_IMPORT_DEFINITION_ERROR = "Failed to import a definition";

	protected JComboBox<Definition> definitionComboBox;
	protected TogglePanel advancedOptionsPanel;
	protected DefinitionRegistry definitionRegistry;

	protected BaseImportAPITab(WsdlProject project, Class dialogModelClass, int tabIndex) {
		super(project, dialogModelClass, tabIndex);
	}

	@Override
	protected JPanel buildComponent() {
		JPanel contentPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]10[]0"));
		contentPanel.setBackground(ImportApiDefinitionStyle.MAIN_PANEL_BACKGROUND);

		contentPanel.add(buildDefinitionPanel());
		contentPanel.add(buildAdvancedPanel());

		// This must follow both builders, because load needs the registry created in
		// buildDefinitionPanel and the toggle panel from buildAdvancedPanel.
		load(getSettingsPrefix());
		return contentPanel;
	}

	protected Definition getSelectedDefinition() {
		return (Definition) definitionComboBox.getSelectedItem();
	}

	protected JPanel buildDefinitionPanel() {
		JPanel definitionPanel = new JPanel(new MigLayout("wrap", "0[]0", "0[]4[]20[]4[]10"));
		definitionPanel.setBackground(ImportApiDefinitionStyle.MAIN_PANEL_BACKGROUND);

		definitionPanel.add(buildLightLabel(SOURCE_LABEL));
		JComponent textField = getDefinitionTextField();
		// A width of 0 leaves the width to the pushx, growx constraint, so only the 24-pixel
		// height is fixed.
		textField.setPreferredSize(new Dimension(0, 24));
		definitionPanel.add(textField, "pushx, growx");

		definitionPanel.add(buildLightLabel(PROTOCOL_LABEL));
		definitionRegistry = new DefinitionRegistry();
		definitionComboBox = buildComboBox(definitionRegistry);
		definitionComboBox.getAccessibleContext().setAccessibleName(PROTOCOL_LABEL + " :");

		// Only SELECTED events react; the deselect event that accompanies each change is ignored.
		definitionComboBox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				updateDefinitionComboBox((Definition) e.getItem());
			}
		});

		registerComboboxEnterKeyAction(definitionComboBox);

		definitionComboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				// For example, for the second of three items the accessible name ends in "selected
				// 2 of 3".
				if (cellHasFocus) {
					int totalSize = definitionComboBox.getItemCount();
					String accessibleName = value + "" + "selected " + (index + 1) + " of " + totalSize;

					component.getAccessibleContext().setAccessibleName(accessibleName);
				}

				return component;
			}
		});

		// The trailing ! fixes the width: 245 pixels on macOS with a 4-pixel left gap, and 225
		// elsewhere.
		String constraints = UISupport.isMac() ? "w 245!, gapleft 4" : "w 225!";
		definitionPanel.add(definitionComboBox, constraints);

		return definitionPanel;
	}

	protected JPanel buildAdvancedPanel() {
		JPanel advancedPanel = new JPanel(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
		advancedPanel.setBackground(ImportApiDefinitionStyle.MAIN_PANEL_BACKGROUND);

		advancedOptionsPanel = new TogglePanel("Advanced Options");
		advancedOptionsPanel.getAccessibleContext().setAccessibleName("Advanced Options");
		advancedOptionsPanel.getAccessibleContext().setAccessibleDescription("");
		advancedOptionsPanel.setBackground(ImportApiDefinitionStyle.MAIN_PANEL_BACKGROUND);
		advancedPanel.add(advancedOptionsPanel);

		return advancedPanel;
	}

	public void load(String settingsPrefix) {
		// If buildComponent has not yet created the registry, there is nothing to restore.
		if (definitionRegistry == null) {
			return;
		}
		Settings settings = ApplicationEnvironment.getSettings();

		Definition selectedDefinition = null;
		String selectedDefinitionName = settings.getString(settingsPrefix + DEFINITION_TYPE_SETTING, null);

		if (selectedDefinitionName != null) {
			selectedDefinition = definitionRegistry.getDefinition(selectedDefinitionName);
		}

		// An unset key and a name the registry does not know both fall back to the first
		// registered definition.
		if (selectedDefinition == null) {
			selectedDefinition = definitionRegistry.getDefinitions().get(0);
		}

		updateDefinitionComboBox(selectedDefinition);

		advancedOptionsPanel.setExpanded(settings.getBoolean(settingsPrefix + OPTIONS_EXPANDED_SETTING, false));

		advancedOptionsPanel.setContentPanel(selectedDefinition.getOptionsPanel(getSettingsPrefix(), getIndex()));
	}

	public void save(String settingsPrefix) {
		Definition selectedDefinition = (Definition) definitionComboBox.getSelectedItem();
		// With nothing selected nothing is saved, not even the expanded state.
		if (selectedDefinition == null) {
			return;
		}

		// The definition saves its own options under this tab's prefix, which may differ from the
		// prefix passed in.
		selectedDefinition.save(getSettingsPrefix());

		Settings settings = ApplicationEnvironment.getSettings();
		settings.setString(settingsPrefix + DEFINITION_TYPE_SETTING, selectedDefinition.getDefinitionType().getName());
		settings.setBoolean(settingsPrefix + OPTIONS_EXPANDED_SETTING, advancedOptionsPanel.isExpanded());
	}

	public boolean addApi(Definition definition, @Nonnull String definitionUrl) {
		// A CancelException counts as success and returns true with no message. An invalid
		// definition or any other exception shows an error and returns false. A null result just
		// means there is nothing to select.
		try {
			ModelItem addedApi = definition.addApiToProject(getProject(), definitionUrl);
			if (addedApi != null) {
				UISupport.selectAndShow(addedApi);
			}
		} catch (CancelException e) {
		} catch (InvalidDefinitionException e) {
			UISupport.showInvalidDefinitionExceptionMessage(e);
			return false;
		} catch (Exception e) {
			UISupport.showErrorMessage(FAILED_TO_IMPORT_DEFINITION_ERROR);
			Logging.logError(e, e.getMessage());
			return false;
		}
		return true;
	}

	protected void updateDefinitionComboBox(Definition definition) {
		// Deferred to the Swing event thread. Selecting the item fires the item listener, which
		// schedules this method once more with the same item. Selecting an already selected item
		// fires no new SELECTED event, so the cycle ends there.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				definitionComboBox.setSelectedItem(definition);
				updateDefinitionTextField(definition);
				advancedOptionsPanel.setContentPanel(definition.getOptionsPanel(getSettingsPrefix(), getIndex()));
			}
		});
	}

	protected abstract void updateDefinitionTextField(Definition definition);

	protected abstract JComponent getDefinitionTextField();
}
