/*
 * Shows one environment's custom properties in a table whose first column holds checkboxes, and
 * adds two toolbar actions that copy or move property values into another environment of the same
 * project. A table model listener reacts when a checkbox changes by calling updateActionsToolbar.
 * That method enables copy and move, and it restricts the inherited encrypt, reorder and remove
 * actions while any property is checked. Copy and move share AbstractMovePropertiesAction. It
 * takes the checked property names, or the selected row's name if none are checked, asks for a
 * target in SelectEnvironmentDialog, and writes each value across. The listener is added in the
 * constructor and removed in release, so the two calls must stay paired.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTableWithEmptyState;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.ConfigurableEnvironment;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.PropertiesTable;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

public class EnvironmentPropertyHolderTable extends PropertyHolderTableWithEmptyState {

	private static final String COPY_DIALOG_TITLE = "Copy Properties";
	private static final String COPY_DIALOG_MESSAGE = "Copy selected custom project properties to...";
	private static final String COPY_DIALOG_ACTION_NAME = "Copy";
	private static final String COPY_ACTION_DESCRIPTION = "Copy the selected property to another environment";

	private static final String MOVE_DIALOG_TITLE = "Move Properties";
	private static final String MOVE_DIALOG_MESSAGE = "Move selected custom project properties to...";
	private static final String MOVE_DIALOG_ACTION_NAME = "Move";
	private static final String MOVE_ACTION_DESCRIPTION = "Move the selected property to another environment";

	private static final String NAME_LABEL_TEXT = "Environment";

	/**
	 * The checkbox column takes index 0, so the name and value columns move to 1 and 2. The
	 * overriding index getters below report these indices.
	 */
	private static final int NAME_COLUMN_INDEX = 1;
	private static final int VALUE_COLUMN_INDEX = 2;
	private static final int CHECKBOX_COLUMN_INDEX = 0;

	private static final String ENVIRONMENT_HELP_URL = "/testing/environments/index.html";
	private static final String COPY_DIALOG_HELP_URL = "/testing/environments/index.html";
	private static final String MOVE_DIALOG_HELP_URL = "/testing/environments/index.html";

	private static final String ENVIRONMENT_COMBOBOX_NAME = "targetEnvironmentCombobox";

	private CopyCustomPropertiesAction copyCustomPropertiesAction;
	private MoveCustomPropertiesAction moveCustomPropertiesAction;

	// toggling a checkbox in the first column refreshes the toolbar actions
	private TableModelListener tableModelListener = e -> {
		// Only UPDATE events on the checkbox column trigger the refresh. Edits to names or values
		// do not change which actions are enabled here.
		if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == 0) {
			updateActionsToolbar(getPropertiesTable().getSelectedRow());
		}
	};

	/**
	 * A dialog that offers every environment except the source one as a target.
	 * selectedEnvironment must be set before the content is built, because
	 * createEnvironmentComboboxModel calls equals on it.
	 */
	public class SelectEnvironmentDialog extends ReadyApiBaseDialog {
		private static final Dimension CONTENT_PREFERRED_SIZE = new Dimension(500, 260);
		private static final Dimension BUTTON_SIZE = new Dimension(78, 28);
		private static final int TITLE_LABEL_FONT_SIZE = 13;
		/**
		 * Index used to put the "No Environment" entry at the top of the combo list.
		 */
		private static final int ZERO_VALUE = 0;
		private final String messageText;
		private final String actionName;
		private final String helpUrl;
		private String selectedEnvironment;

		private JComboBox<?> environmentCombobox;

		private WsdlProjectPro project;

		public SelectEnvironmentDialog(WsdlProjectPro project, String title, String messageText, String actionName,
				String helpUrl) {
			super(title, null);
			this.project = project;
			this.messageText = messageText;
			this.actionName = actionName;
			this.helpUrl = helpUrl;
		}

		public void setSelectedEnvironment(String selectedEnvironment) {
			this.selectedEnvironment = selectedEnvironment;
		}

		protected Border getDefaultBottomPanelBorder() {
			return defaultEmptyBorder;
		}

		public JComponent buildContent() {
			// Two columns: the first grows to hold the message, label and combo, and the second
			// holds only the help button next to the message.
			JPanel contentPanel = new JPanel(new MigLayout("wrap 2", "20[grow, fill]push[]12", "13[]17[]4[grow]60"));
			contentPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR));
			contentPanel.setPreferredSize(CONTENT_PREFERRED_SIZE);

			JLabel titleLabel = new JLabel(messageText);
			titleLabel.setFont(FontFactory.createRegular(TITLE_LABEL_FONT_SIZE));
			titleLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
			contentPanel.add(titleLabel);

			ShowOnlineHelpAction showOnlineHelpAction = new ShowOnlineHelpAction(helpUrl);
			final JButton helpButton = UISupport.createFormButton(showOnlineHelpAction);
			// The rollover icon is also shown while the help button has keyboard focus, so focus
			// looks the same as mouse hover.
			ImageIcon hoverIcon = (ImageIcon) showOnlineHelpAction.getValue("rolloverIcon");
			ImageIcon defaultIcon = (ImageIcon) showOnlineHelpAction.getValue(Action.SMALL_ICON);
			helpButton.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					helpButton.setIcon(hoverIcon);
				}

				@Override
				public void focusLost(FocusEvent e) {
					helpButton.setIcon(defaultIcon);
				}
			});
			contentPanel.add(helpButton);

			JLabel nameLabel = new JLabel(NAME_LABEL_TEXT);
			nameLabel.setFont(FontFactory.createRegular());
			nameLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
			// The label spans both columns and wraps, so the combo box starts on its own row
			// underneath.
			contentPanel.add(nameLabel, "span 2, gapright 8, wrap");

			environmentCombobox = ComboBoxFactory.createComboBox(ENVIRONMENT_COMBOBOX_NAME,
					createEnvironmentComboboxModel());
			contentPanel.add(environmentCombobox, "span 2, gapright 8, aligny top");

			addButton(
					ButtonFactory.createModalDialogButton(true).withAction(new DefaultOkButtonAction(this, actionName))
							.withSize(BUTTON_SIZE));
			addButton(
					ButtonFactory.createModalDialogButton(false).withAction(new DefaultCancelButtonAction(this))
							.withSize(BUTTON_SIZE));
			// The combo box becomes the default focus component, so the dialog opens with keyboard
			// focus on the target choice.
			setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
				@Override
				public Component getDefaultComponent(Container aContainer) {
					return environmentCombobox;
				}
			});

			return contentPanel;
		}

		/**
		 * Example: environments "Dev" and "Test" with source "Dev" give ["No Environment",
		 * "Test"]. With source "Default environment" they give ["Dev", "Test"], because the
		 * default environment is already the source.
		 */
		private ComboBoxModel<String> createEnvironmentComboboxModel() {
			List<String> environmentList = project.getEnvironmentList().stream()
					.map(environment -> environment.getName())
					.filter(name -> !name.equals(selectedEnvironment))
					.collect(Collectors.toList());

			// "No Environment" stands for the default environment
			if (!selectedEnvironment.equals("Default environment")) {
				environmentList.add(ZERO_VALUE, "No Environment");
			}

			return new DefaultComboBoxModel<>(environmentList.toArray(i -> new String[i]));
		}

		/**
		 * Reverses the label mapping from createEnvironmentComboboxModel. "No Environment" comes
		 * back as "Default environment", the name the actions use for the default environment.
		 */
		public String getTargetEnvironment() {
			String targetEnvironment = (String) environmentCombobox.getSelectedItem();

			return targetEnvironment.equals("No Environment") ? "Default environment" : targetEnvironment;
		}
	}

	public EnvironmentPropertyHolderTable(TestPropertyHolder modelItem, CustomPropertiesTableModel model,
			String helpUrl) {
		super(modelItem, model, helpUrl);
		// Paired with the removal in release, which removes the listener from getPropertiesModel()
		// and so expects that to be this same model.
		model.addTableModelListener(tableModelListener);
	}

	@Override
	protected JXToolBar buildToolbar() {
		// The copy and move actions are created here, and updateActionsToolbar then enables or
		// disables them on each refresh.
		JXToolBar toolBar = super.buildToolbar();

		toolBar.addRelatedGap();

		CustomPropertiesTableModel tableModel = (CustomPropertiesTableModel) getPropertiesModel();
		copyCustomPropertiesAction = new CopyCustomPropertiesAction(tableModel);
		// The initial state allows zero or one selected row. The later refreshes also require a
		// selected row and at least one environment.
		copyCustomPropertiesAction.setEnabled(propertiesTable.getSelectedRowCount() <= 1);
		JButton copyPropertiesButton = UISupport.createToolbarButton(copyCustomPropertiesAction);
		UISupport.setFocusOnBorderLessButton(copyPropertiesButton);
		toolBar.add(copyPropertiesButton);

		moveCustomPropertiesAction = new MoveCustomPropertiesAction(tableModel);
		moveCustomPropertiesAction.setEnabled(propertiesTable.getSelectedRowCount() <= 1);
		JButton movePropertiesButton = UISupport.createToolbarButton(moveCustomPropertiesAction);
		UISupport.setFocusOnBorderLessButton(movePropertiesButton);
		toolBar.add(movePropertiesButton);

		return toolBar;
	}

	@Override
	protected void updateActionsToolbar(int selectedRow) {
		super.updateActionsToolbar(selectedRow);
		int selectedRowsCount = propertiesTable.getSelectedRowCount();
		// The holder is treated as the project itself, and its environment count decides whether
		// any target exists.
		int environmentsCount = ((WsdlProjectPro) holder).getEnvironmentCount();

		// True while at least one checkbox is ticked. The row-based inherited actions are then
		// disabled so they don't seem to act on the checked set.
		boolean checkedProperties = !((CustomPropertiesTableModel) getPropertiesModel()).getSelectedProperties()
				.isEmpty();

		// Example: one row selected and two environments enable both actions, while two selected
		// rows or zero environments disable them.
		copyCustomPropertiesAction
				.setEnabled(selectedRow != -1 && environmentsCount > 0 && selectedRowsCount <= 1);
		moveCustomPropertiesAction
				.setEnabled(selectedRow != -1 && environmentsCount > 0 && selectedRowsCount <= 1);
		// Each of these checks can only turn off an action that the base class left enabled. None
		// of them turns an action back on.
		if (togglePropertyEncryptionAction != null && togglePropertyEncryptionAction.isEnabled()) {
			togglePropertyEncryptionAction.setEnabled(!checkedProperties && selectedRowsCount == 1);
		}
		if (movePropertyUpAction != null && movePropertyUpAction.isEnabled()) {
			movePropertyUpAction.setEnabled(!checkedProperties && selectedRowsCount == 1);
		}
		if (movePropertyDownAction != null && movePropertyDownAction.isEnabled()) {
			movePropertyDownAction.setEnabled(!checkedProperties && selectedRowsCount == 1);
		}
		if (removePropertyAction != null && removePropertyAction.isEnabled()) {
			// Remove also allows several selected rows, but it stays off while a cell is being
			// edited.
			removePropertyAction.setEnabled(!checkedProperties && selectedRowsCount >= 1 && !propertiesTable.isEditing());
		}
	}

	/**
	 * Limits the checkbox column to 24 pixels and draws each cell as a centred checkbox inside a
	 * bordered panel.
	 */
	protected void initCheckBoxColumn() {
		TableColumn checkBoxColumn = propertiesTable.getColumnModel().getColumn(getCheckBoxColumnIndex());
		checkBoxColumn.setMaxWidth(24);
		checkBoxColumn.setCellRenderer(new PropertiesTable.PropertiesTableCellRenderer() {
			public static final String CHECKBOX = "Checkbox";

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				JPanel panel = new JPanel(new BorderLayout());

				Border border = PropertiesTable.getCustomCellBorder(row, column, hasFocus,
						GlobalStyles.Table.GRID_COLOR);
				panel.setBorder(border);

				JCheckBox checkBox = ButtonFactory.createCheckBox(null);
				checkBox.setHorizontalAlignment(SwingConstants.CENTER);
				checkBox.setVerticalAlignment(SwingConstants.CENTER);
				// The cell value is unboxed to a boolean, so the model must hold a non-null
				// Boolean in this column.
				checkBox.setSelected((boolean) value);
				checkBox.setBorder(border);
				checkBox.getAccessibleContext().setAccessibleName(CHECKBOX);
				panel.add(checkBox, BorderLayout.CENTER);
				EnvironmentTableUIUtils.setAdditionalBorder(panel);

				boolean isChecked = checkBox.isSelected();
				// Screen readers get the state in the name, for example "Checkbox Checked ".
				panel.getAccessibleContext()
						.setAccessibleName(CHECKBOX + (isChecked ? " Checked " : " Unchecked "));
				return panel;
			}
		});
	}

	/**
	 * Tells the base table to include the checkbox column that the index getters below account
	 * for.
	 */
	protected boolean isPropertyTableWithCheckBoxes() {
		return true;
	}

	protected int getNameColumnIndex() {
		return NAME_COLUMN_INDEX;
	}

	protected int getValueColumnIndex() {
		return VALUE_COLUMN_INDEX;
	}

	protected int getCheckBoxColumnIndex() {
		return CHECKBOX_COLUMN_INDEX;
	}

	@Override
	public void release() {
		// The listener is detached before the base class releases the rest of the table.
		getPropertiesModel().removeTableModelListener(tableModelListener);
		super.release();
	}

	public TableCellRenderer createEnvCustomPropertyTableValueColumnRenderer() {
		return new EnvCustomPropertyTableRenderer();
	}

	/**
	 * Shared flow for copy and move. The subclasses differ only in dialog texts, icons and whether
	 * the source value is cleared.
	 */
	private abstract class AbstractMovePropertiesAction extends AbstractAction {

		protected CustomPropertiesTableModel tableModel;
		private final String title;
		private final String message;
		private final String actionName;
		private final String helpUrl;
		private WsdlProjectPro project;

		public AbstractMovePropertiesAction(CustomPropertiesTableModel tableModel, String title, String message,
				String actionName, String helpUrl) {
			this.tableModel = tableModel;
			this.title = title;
			this.message = message;
			this.actionName = actionName;
			this.helpUrl = helpUrl;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			List<String> selectedProperties = tableModel.getSelectedProperties();
			if (selectedProperties.isEmpty()) {
				// With no checkbox ticked, the action falls back to the property in the selected
				// row. The toolbar enables it only when a row is selected.
				int selectedRow = EnvironmentPropertyHolderTable.this.propertiesTable.getSelectedRow();
				String selectedProperty = EnvironmentPropertyHolderTable.this.getPropertyNameAtRow(selectedRow);
				selectedProperties.add(selectedProperty);
			}

			ConfigurableEnvironment selectedEnvironment = tableModel.getEnvironment();
			// A null environment name stands for the default environment, matching the name the
			// dialog uses.
			String selectedEnvironmentName = selectedEnvironment.getName() == null ? "Default environment"
					: selectedEnvironment.getName();
			// The project is kept in a field because movePropertyValue looks properties up through
			// it.
			project = (WsdlProjectPro) selectedEnvironment.getProject();
			SelectEnvironmentDialog selectEnvironmentDialog = new SelectEnvironmentDialog(project, title, message,
					actionName, helpUrl);
			selectEnvironmentDialog.setSelectedEnvironment(selectedEnvironmentName);
			selectEnvironmentDialog.setVisible(true);
			// If the dialog is cancelled, nothing is written and the checked properties stay
			// checked.
			if (!selectEnvironmentDialog.isApproved()) {
				return;
			}

			String targetEnvironmentName = selectEnvironmentDialog.getTargetEnvironment();

			selectedProperties.forEach(
					sourceProperty -> movePropertyValue(sourceProperty, selectedEnvironmentName, targetEnvironmentName));

			// The checkboxes are cleared only after every property has been processed.
			tableModel.clearSelection();
		}

		/**
		 * Looks up the same property name in both environments and writes the target only when the
		 * values differ by StringUtils.sameString. Then, for move, it sets the source to null. An
		 * exception for one property is caught, so the remaining properties are still processed.
		 */
		private void movePropertyValue(String propertyName, String sourceEnvironment, String targetEnvironment) {
			try {
				RenameableTestProperty sourceProperty = project.getProperty(propertyName, sourceEnvironment);
				RenameableTestProperty targetProperty = project.getProperty(propertyName, targetEnvironment);

				if (!StringUtils.sameString(sourceProperty.getValue(), targetProperty.getValue())) {
					targetProperty.setValue(sourceProperty.getValue());
				}

				if (clearSourcePropertyValue()) {
					sourceProperty.setValue(null);
				}
			} catch (Exception ignore) {
			}
		}

		/**
		 * Copy returns false and move returns true. This is the only behaviour the subclasses
		 * change.
		 */
		protected abstract boolean clearSourcePropertyValue();
	}

	private class CopyCustomPropertiesAction extends AbstractMovePropertiesAction {

		public CopyCustomPropertiesAction(CustomPropertiesTableModel tableModel) {
			super(tableModel, COPY_DIALOG_TITLE, COPY_DIALOG_MESSAGE, COPY_DIALOG_ACTION_NAME, COPY_DIALOG_HELP_URL);

			// Default, hovered and disabled icons let the toolbar button follow its hover and
			// enabled states.
			putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/copy-icon.svg", SVGIconState.DEFAULT));
			putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/copy-icon.svg", SVGIconState.HOVERED));
			putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/copy-icon.svg", SVGIconState.DISABLED));
			putValue(SHORT_DESCRIPTION, COPY_ACTION_DESCRIPTION);
		}

		@Override
		protected boolean clearSourcePropertyValue() {
			return false;
		}
	}

	private class MoveCustomPropertiesAction extends AbstractMovePropertiesAction {

		public MoveCustomPropertiesAction(CustomPropertiesTableModel tableModel) {
			super(tableModel, MOVE_DIALOG_TITLE, MOVE_DIALOG_MESSAGE, MOVE_DIALOG_ACTION_NAME, MOVE_DIALOG_HELP_URL);

			// Same icon set-up as copy, using the move image for all three states.
			putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/move_properties_default.svg", SVGIconState.DEFAULT));
			putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/move_properties_default.svg", SVGIconState.HOVERED));
			putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/move_properties_default.svg", SVGIconState.DISABLED));
			putValue(SHORT_DESCRIPTION, MOVE_ACTION_DESCRIPTION);
		}

		@Override
		protected boolean clearSourcePropertyValue() {
			return true;
		}
	}

	/**
	 * Value-column renderer that sets the inherited needHideValue flag and adds the extra
	 * environment cell border to the base rendering.
	 */
	public class EnvCustomPropertyTableRenderer extends PropertyHolderTable.PropertiesTableCellRenderer {

		public EnvCustomPropertyTableRenderer() {
			super(EnvironmentPropertyHolderTable.this);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// The flag is reassigned on every call before delegating, so the value column's
			// setting never carries over to other columns.
			needHideValue = column == VALUE_COLUMN_INDEX;
			JComponent component = (JComponent) super
					.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			EnvironmentTableUIUtils.setAdditionalBorder(component);
			return component;
		}
	}
}
