/*
 * Panel that lists the external resources of one container in an editable table, with a toolbar
 * above and a help link below. The constructor stores the container first, because both toolbar
 * actions read its resource label while being built. It then registers a listener that forwards
 * container add, remove and update events to the table model. Row selection stores the selected
 * resource and enables the configure and test actions; a double-click, Enter, Space or the
 * configure button opens the configuration of the selected row through the container. Mouse motion
 * tracks the hovered row for the highlighting renderer, and release unregisters the container
 * listener.
 */
package com.eviware.soapui.impl.wsdl.panels;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.environment.EnvironmentTableUIUtils;
import com.eviware.soapui.impl.wsdl.panels.environment.InternalHeaderCellRenderer;
import com.eviware.soapui.impl.wsdl.panels.environment.InternalRowCellRenderer;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsEditorStyle;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.ExternalResource;
import com.eviware.soapui.impl.wsdl.support.connections.ResourceContainerListener;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public abstract class ExternalResourcePanel<Resource extends ExternalResource> extends JPanel {
	/**
	 * JTable returns -1 both from getSelectedRow when nothing is selected and from rowAtPoint
	 * outside any row, so one constant covers both cases.
	 */
	private static final int INVALID_ROW_INDEX = -1;

	public static final String ACCESSIBLE_DESCRIPTION = "Editable cells, insert text press enter key or any key";

	private ConfigureResourceAction configureResourceAction;
	private TestResourceAction testResourceAction;
	private JTable resourceTable;
	private AbstractResourceContainer<Resource> resourceContainer;
	private AbstractResourceTableModel<Resource> resourceTableModel;
	private Resource selectedResource;
	private InternalResourceContainerListener resourceContainerListener;
	private ModelItem modelItem;
	/**
	 * Shared between the mouse listeners, which update it, and the cell renderer, which reads it
	 * on each repaint.
	 */
	private int hoveredRowIndex = INVALID_ROW_INDEX;
	private JButton configureResourceButton;
	private JButton testResourceButton;

	public ExternalResourcePanel(WsdlProject modelItem, AbstractResourceContainer<Resource> resourceContainer,
			AbstractResourceTableModel<Resource> resourceTableModel) {
		super(new BorderLayout());
		// The container must be set before buildToolbar, because the action constructors call
		// resourceContainer.getResourceLabel().
		setResourceContainer(resourceContainer);
		setModelItem(modelItem);
		// The model must be assigned before buildResourceConfigurationTable, which binds it to the
		// container and to the table.
		this.resourceTableModel = resourceTableModel;

		resourceContainerListener = new InternalResourceContainerListener();
		// The listener keeps this panel reachable from the container until release is called.
		resourceContainer.addResourceContainerListener(resourceContainerListener);
		add(buildToolbar(), BorderLayout.NORTH);
		add(buildResourceConfigurationTable(), BorderLayout.CENTER);
		// createLearnAboutLink and, through buildToolbar, getToolbarHelpLink run inside this
		// constructor, so subclass overrides execute before the subclass's own field initializers.
		add(createLearnAboutLink(), BorderLayout.SOUTH);
	}

	protected abstract JLabel createLearnAboutLink();

	protected abstract String getToolbarHelpLink();

	public AbstractResourceContainer<Resource> getResourceContainer() {
		return resourceContainer;
	}

	public void setResourceContainer(AbstractResourceContainer<Resource> resourceContainer) {
		this.resourceContainer = resourceContainer;
	}

	public AbstractResourceTableModel<Resource> getResourceTableModel() {
		return resourceTableModel;
	}

	public Resource getSelectedResource() {
		return selectedResource;
	}

	public void setSelectedResource(Resource selectedResource) {
		this.selectedResource = selectedResource;
	}

	public ConfigureResourceAction getConfigureResourceAction() {
		return configureResourceAction;
	}

	public TestResourceAction getTestResourceAction() {
		return testResourceAction;
	}

	public void setModelItem(ModelItem modelItem) {
		this.modelItem = modelItem;
	}

	public JTable getResourceTable() {
		return resourceTable;
	}

	protected Component buildToolbar() {
		return buildToolbar(new ConfigureResourceAction());
	}

	/**
	 * Subclasses can pass in an action that carries an extra consumer; both buttons must exist
	 * before addToolbarActions, which only places them.
	 */
	protected Component buildToolbar(ConfigureResourceAction configureResourceAction) {
		JXToolBar toolbar = UISupport.createSmallToolbar();
		toolbar.setBorder(EnvironmentsEditorStyle.EXTERNAL_RESOURCE_TOOLBAR_MARGIN_BORDER);
		this.configureResourceAction = configureResourceAction;
		configureResourceButton = UISupport.createToolbarButton(configureResourceAction);
		testResourceAction = new TestResourceAction();
		testResourceButton = UISupport.createToolbarButton(testResourceAction);

		addToolbarActions(toolbar);
		return toolbar;
	}

	protected JComponent buildResourceConfigurationTable() {
		String accessibleDescription = ACCESSIBLE_DESCRIPTION;
		// Binds the model to the container's list before the table is created, so the first row
		// count is already right.
		resourceTableModel.setResourceContainer(resourceContainer);
		resourceTable = JTableFactory.getInstance().makeJTable(resourceTableModel);
		resourceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumnModel cm = resourceTable.getColumnModel();
		// The widths come from the model, since only the concrete model knows its columns.
		resourceTableModel.setColumnsWidths(cm);
		EnvironmentTableUIUtils.customizeTable(resourceTable);
		InternalHeaderCellRenderer internalHeaderCellRenderer = new InternalHeaderCellRenderer();
		InternalRowCellRenderer internalRowCellRenderer = new ResourcePanelCellRenderer();
		resourceTable.getTableHeader().setDefaultRenderer(internalHeaderCellRenderer);

		// Every column gets the same hover-aware renderer, so the highlight spans the whole row.
		for (int columnIndex = 0; columnIndex < cm.getColumnCount(); columnIndex++) {
			cm.getColumn(columnIndex).setCellRenderer(internalRowCellRenderer);
		}

		resourceTable.getAccessibleContext().setAccessibleDescription(accessibleDescription);
		resourceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int columnIndex = resourceTable.getSelectedRow();
				// The table row index is used directly as the container index, so the table must
				// list resources in container order; with no selection, selectedResource is
				// cleared.
				selectedResource = columnIndex == INVALID_ROW_INDEX ? null : resourceContainer
						.getResourceAt(columnIndex);
				// Both actions start disabled and are enabled only while a row is selected.
				configureResourceAction.setEnabled(columnIndex != INVALID_ROW_INDEX);
				testResourceAction.setEnabled(columnIndex != INVALID_ROW_INDEX);
			}
		});

		resourceTable.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter and Space open the configuration just as a double-click does.
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
					keyboardAccessibility();
				}
			}
		});

		resourceTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					keyboardAccessibility();
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// Clears the highlight so that no row stays tinted after the pointer leaves the
				// table.
				hoveredRowIndex = INVALID_ROW_INDEX;
				repaint();
			}
		});

		resourceTable.addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				Point point = e.getPoint();
				int row = resourceTable.rowAtPoint(point);

				// Repaints only when the pointer crosses into another row, not on every move;
				// moving below the last row sets -1, which removes the highlight.
				if (hoveredRowIndex != row) {
					hoveredRowIndex = row;
					repaint();
				}
			}
		});

		UISupport.configureCustomFocusTraversal(resourceTable);
		CommonJScrollPane pane = new CommonJScrollPane(resourceTable);
		// Both the pane and its viewport get the table background, so the empty area below the
		// last row matches the table.
		pane.setBackground(GlobalStyles.Table.BACKGROUND_COLOR);
		pane.getViewport().setBackground(GlobalStyles.Table.BACKGROUND_COLOR);
		pane.setBorder(BorderFactory.createEmptyBorder());
		return pane;
	}

	// Opens the configuration of the currently selected resource, if any
	private void keyboardAccessibility() {
		int columnIndex = resourceTable.getSelectedRow();
		// A row of -1 means nothing is selected, so nothing is opened.
		if (columnIndex == -1)
			return;
		resourceContainer.configureResourceAt(columnIndex);
	}

	protected void addToolbarActions(JXToolBar toolbar) {

		toolbar.addFixed(configureResourceButton);
		UISupport.setFocusOnBorderLessButton(configureResourceButton);

		toolbar.addFixed(testResourceButton);
		UISupport.setFocusOnBorderLessButton(testResourceButton);

		// The glue takes up the free space and pushes the help button to the far right.
		toolbar.addGlue();
		JButton helpButton = UISupport.createToolbarButton(new ShowOnlineHelpAction(getToolbarHelpLink()));
		UISupport.setFocusOnBorderLessButton(helpButton);
		toolbar.addFixed(helpButton);
	}

	public void release() {
		// Stops the container from forwarding events to this panel; call it when the panel is
		// discarded.
		resourceContainer.removeResourceContainerListener(resourceContainerListener);
	}

	/**
	 * Forwards each container event to the table's model; the unchecked cast relies on the table
	 * having been built from resourceTableModel.
	 */
	private class InternalResourceContainerListener implements ResourceContainerListener<Resource> {
		@Override
		public void resourceAdded(Resource resource) {
			((AbstractResourceTableModel<Resource>) resourceTable.getModel()).resourceAdded(resource);
		}

		@Override
		public void resourceRemoved(Resource resource) {
			((AbstractResourceTableModel<Resource>) resourceTable.getModel()).resourceRemoved(resource);
		}

		@Override
		public void resourceUpdated(Resource resource) {
			((AbstractResourceTableModel<Resource>) resourceTable.getModel()).resourceUpdated(resource);
		}
	}

	public class ConfigureResourceAction extends AbstractAction {
		private final Consumer<ActionEvent> actionPerformedConsumer;

		/**
		 * By default the action does nothing beyond opening the configuration.
		 */
		public ConfigureResourceAction() {
			this(actionEvent -> {
			});
		}

		public ConfigureResourceAction(Consumer<ActionEvent> actionPerformedConsumer) {
			SVGIconUtils.setStateImagesToAction(this, "/options.svg");
			// Reads the outer panel's container, so the container must be set before this action
			// is built.
			putValue(Action.SHORT_DESCRIPTION,
					"Configures the selected " + resourceContainer.getResourceLabel() + " using a wizard");
			setEnabled(false);
			this.actionPerformedConsumer = actionPerformedConsumer;
		}

		public void actionPerformed(ActionEvent e) {
			// The configuration of the selected row opens first, and then the extra consumer runs.
			keyboardAccessibility();
			actionPerformedConsumer.accept(e);
		}
	}

	public class TestResourceAction extends AbstractAction {
		public TestResourceAction() {
			SVGIconUtils.setStateImagesToAction(this, "/start.svg");
			putValue(Action.SHORT_DESCRIPTION, "Test the current " + resourceContainer.getResourceLabel());
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			int columnIndex = resourceTable.getSelectedRow();
			if (columnIndex == -1)
				return;

			// Passes the panel's model item along with the selected row index.
			resourceContainer.testResourceAt(modelItem, columnIndex);
		}
	}

	private class ResourcePanelCellRenderer extends InternalRowCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			JComponent component = (JComponent) super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			// Selected rows keep the selection colour; only unselected rows under the pointer get
			// the hover colour.
			if (row == hoveredRowIndex && !isSelected) {
				component.setBackground(EnvironmentsEditorStyle.HOVERED_ROW_BACKGROUND_COLOR);
			}

			return component;
		}
	}
}
