/*
 * Swing editor for a data source test step. A property list sits on the left, and a toolbar plus
 * configuration area sits on the right; an inspector below shows a log table of the values read.
 * Picking a type in the data source combo box calls setDataSource on the step and rebuilds the
 * configuration area. The step's property-change events keep the combo box in sync and append rows
 * to the log, while its test-property events refresh the list and the table columns. The
 * constructor builds the UI before registering its listeners, and onClose removes those same
 * listener instances.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DataSourcePropertiesPanel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.MultiOperationTestPropertyListener;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.monitor.support.TestMonitorListenerAdapter;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.scripting.ScriptException;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.toolbar.ToolbarStateProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

public class DataSourceDesktopPanel extends ModelItemHeaderDesktopPanel<WsdlDataSourceTestStep> {
	/**
	 * Divider position in pixels for the configuration split, used only when the data source
	 * supplies a prepared-properties component.
	 */
	private static final int DEFAULT_DATASOURCE_SPLITTER_POSITION = 120;
	private static final MessageSupport messages = MessageSupport.getMessages(DataSourceDesktopPanel.class);
	private DataSourcePropertiesPanel propertiesPanel;

	private JPanel configPanel;
	private DataSourceLogTableModel tableModel;
	private DataSourcePropertiesListModel listModel;
	private Action runAction;
	private JButton runButton;
	/**
	 * The listeners are held in fields so that onClose can remove exactly the instances the
	 * constructor registered.
	 */
	private InternalPropertyChangeListener propertyChangeListener = new InternalPropertyChangeListener();
	private JComboBox dataSourceComboBox;
	private InternalTestPropertyListener testStepListener = new InternalTestPropertyListener();
	private InternalTestMonitorListener testMonitorListener = new InternalTestMonitorListener();
	private JInspectorPanel inspectorPanel;
	private CallToActionPanelHelper callToActionMainPanelHelper;
	/**
	 * Set each time the combo box listener installs a new data source on the step; onClose
	 * releases it when it is not null.
	 */
	private DataSource dataSource;
	/**
	 * Type of the step's data source captured on a combo box DESELECTED event; the SELECTED event
	 * compares against it so analytics are not sent when the type stays the same.
	 */
	private String oldDataSourceType;

	public DataSourceDesktopPanel(WsdlDataSourceTestStep dataSourceTestStep) {
		super(dataSourceTestStep);
		oldDataSourceType = null;

		buildDesktopPanelUI();

		// The model item is cast to ToolbarStateProvider, and its isRunActionEnabled decides
		// whether the run button starts out enabled.
		ToolbarStateProvider toolbarStateProvider = (ToolbarStateProvider) getModelItem();
		runButton.setEnabled(toolbarStateProvider.isRunActionEnabled());

		propertiesPanel.initPropertiesEditorState();

		DataSource dataSource = dataSourceTestStep.getDataSource();
		if (dataSource != null) {
			// Selecting the step's current type fires the combo box item listener, which calls
			// setDataSource and fills the configuration panel.
			dataSourceComboBox.setSelectedItem(dataSource.getType());
			JSplitPane split = createSplitComponent(dataSource);
			configPanel.add(split, BorderLayout.CENTER);
		} else {
			dataSourceComboBox.setSelectedItem(null);
		}

		// Listeners are added only after the initial selection, so events raised while the UI is
		// being set up do not reach them.
		dataSourceTestStep.addPropertyChangeListener(propertyChangeListener);
		dataSourceTestStep.addTestPropertyListener(testStepListener);
		ApplicationEnvironment.getTestMonitor().addTestMonitorListener(testMonitorListener);
	}

	/**
	 * Re-reads run enablement and refreshes the properties editor; called after properties are
	 * added or removed.
	 */
	private void updatePropertiesEditorState() {
		ToolbarStateProvider toolbarStateProvider = (ToolbarStateProvider) getModelItem();
		runButton.setEnabled(toolbarStateProvider.isRunActionEnabled());
		propertiesPanel.updatePropertiesEditorState();
	}

	@Override
	protected void buildDesktopPanelUI() {
		super.buildDesktopPanelUI();



		// updateCTAState dereferences propertiesPanel without a null check, so it can only run
		// once the properties panel has been built.
		updateCTAState();
	}

	/**
	 * Returns null because the run, clear-log and options buttons live in the configuration
	 * panel's own toolbar instead.
	 */
	protected Component buildToolbar() {
		return null;
	}

	protected Component buildViewContainer() {


		JPanel contentPanel = new JPanel(new BorderLayout());

		// buildContent creates propertiesPanel, runButton and both combo-box dependencies that
		// updatePropertiesEditorState uses further down.
		inspectorPanel = JInspectorPanelFactory.build(buildContent());

		@SuppressWarnings("unchecked")
		JComponentInspector<JComponent> insp = (JComponentInspector<JComponent>) inspectorPanel
				.addInspector(new JComponentInspector<JComponent>(buildPreview(), DataSourceDesktopPanel.messages
						.get("DataSourceDesktopPanel.Inspector.DataLog"), DataSourceDesktopPanel.messages
						.get("DataSourceDesktopPanel.Inspector.ReadValues"), true));
		// The main content takes 70 percent of the space, and the data log inspector gets the
		// rest.
		inspectorPanel.setDefaultDividerLocation(0.7F);
		inspectorPanel.activate(insp);

		contentPanel.add(inspectorPanel.getComponent(), BorderLayout.CENTER);
		contentPanel.add(buildFooter(), BorderLayout.SOUTH);

		setPreferredSize(new Dimension(600, 450));

		// The content panel is wrapped in a call-to-action panel that can hide it until a data
		// source type is chosen.
		JPanel ctaPanel = buildCTAPanels(contentPanel);

		updatePropertiesEditorState();

		ctaPanel.setBorder(createViewContainerBorder());

		return ctaPanel;
	}

	/**
	 * Builds a second combo box whose first entry is a prompt string followed by every registered
	 * type; a real choice is forwarded to dataSourceComboBox, whose listener does the actual work.
	 */
	private JPanel buildCTAPanels(final Component contentPanel) {
		final JLabel comboBoxLabel = new JLabel(DataSourceDesktopPanel.messages.get("DataSourceDesktopPanel.CTA.Main.LabelText"));
		final String[] types = DataSourceRegistry.get().getTypes();

		final StringList stringList = new StringList();

		final String callToActionComboBoxText = DataSourceDesktopPanel.messages.get("DataSourceDesktopPanel.CTA.Main.ComboBoxText");
		stringList.add(callToActionComboBoxText);
		stringList.addAll(types);
		final JComboBox<String> comboBox = new JComboBox<>(stringList.toStringArray());
		// Shows every entry without scrolling; for example, five registered types give six rows,
		// counting the prompt.
		comboBox.setMaximumRowCount(stringList.size());
		comboBox.setSelectedIndex(0);
		final JPanel comboBoxPanel = new JPanel();
		comboBoxPanel.add(comboBoxLabel);
		comboBoxPanel.add(comboBox);

		callToActionMainPanelHelper = new CallToActionPanelHelper(DataSourceDesktopPanel.messages.get("DataSourceDesktopPanel.CTA.Main.Text"), comboBoxPanel, contentPanel);
		callToActionMainPanelHelper.addHelpLink("/testing/data-driven/index.html", DataSourceDesktopPanel.messages.get("DataSourceDesktopPanel.Form.LearnAbout"));

		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent event) {
				final JComboBox sender = (JComboBox) event.getSource();
				final String selectedItem = (String) sender.getSelectedItem();
				// Ignores the prompt entry and empty values, so choosing the prompt never changes
				// the data source.
				if (StringUtils.hasContent(selectedItem) && !selectedItem.equals(callToActionComboBoxText)) {
					dataSourceComboBox.setSelectedItem(selectedItem);
				}
			}
		});


		return callToActionMainPanelHelper.getComponent();
	}

	private Component buildFooter() {
		final JLabel helpLink = UISupport.createLabelLink("/testing/data-driven/index.html",
				DataSourceDesktopPanel.messages.get("DataSourceDesktopPanel.Form.LearnAbout"));
		return UISupport.createPanelWithLearnAboutLink(new JPanel(), helpLink);
	}

	/**
	 * Log table whose columns follow the step's properties; horizontal scrolling keeps wide
	 * property sets readable.
	 */
	private JComponent buildPreview() {
		tableModel = new DataSourceLogTableModel();
		JXTable logTable = JTableFactory.getInstance().makeJXTable(tableModel);
		logTable.setHorizontalScrollEnabled(true);
		logTable.setColumnControlVisible(true);
		return new CommonJScrollPane(logTable);
	}

	private JComponent buildContent() {
		JSplitPane split = UISupport.createHorizontalSplit(buildProperties(), buildConfigPanel());
		// The property list starts 180 pixels wide.
		split.setDividerLocation(180);
		return split;
	}

	private JComponent buildProperties() {
		listModel = new DataSourcePropertiesListModel();
		propertiesPanel = new DataSourcePropertiesPanel((DataSourceContainer) getModelItem(), listModel,
				"/testing/data-driven/types/index.html");
		return propertiesPanel;
	}

	private void updateCTAState() {
		propertiesPanel.updateCTAState();

		// The helper is null during early construction, when clearing the combo box selection
		// already fires this method before buildCTAPanels has run.
		if (callToActionMainPanelHelper != null) {
			// No selection (null) counts as no data source, so the call-to-action content stays
			// shown instead of the editor.
			final boolean isDataSourceSelected = StringUtils.hasContent((String) dataSourceComboBox.getSelectedItem());

			callToActionMainPanelHelper.showContentPanel(isDataSourceSelected);
		}
	}

	private JComponent buildConfigPanel() {
		configPanel = (JPanel) UISupport.addTitledBorder(new JPanel(new BorderLayout()),
				DataSourceDesktopPanel.messages.get("DataSourceDesktopPanel.Panel.Configuration"));

		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.addRelatedGap();
		runAction = new TestAction();
		runButton = UISupport.createToolbarButton(runAction);
		toolbar.addFixed(runButton);
		toolbar.addFixed(UISupport.createToolbarButton(new ClearLogAction()));
		// The options button delegates to an action looked up by its id, acting on this step.
		AbstractAction action = SwingActionDelegate.createDelegate("DataSourceOptionsAction",
				getModelItem(), null, "/options.svg");

		JButton optionsButton = UISupport.createToolbarButton(action);
		// The text is removed so the button shows only its icon.
		optionsButton.setText(null);
		toolbar.addFixed(optionsButton);
		toolbar.addUnrelatedGap();

		String[] types = DataSourceRegistry.get().getTypes();
		dataSourceComboBox = new JComboBox(types);
		dataSourceComboBox.addItemListener(new ItemListener() {
			// In Swing the selection has already changed when either the DESELECTED or the
			// SELECTED event arrives, so getSelectedItem returns the new type in both cases.
			public void itemStateChanged(ItemEvent event) {

				String selectedItem = (String) dataSourceComboBox.getSelectedItem();
				// Reading the step's data source before setDataSource runs captures the previous
				// type. For example, switching from A to B records A here, and the SELECTED event
				// then tracks B because B differs from A.
				if (event.getStateChange() == ItemEvent.DESELECTED
						&& getModelItem().getDataSource() != null) {
					oldDataSourceType = getModelItem().getDataSource().getType();
				}

				if (selectedItem != null) {
					dataSource = getModelItem().setDataSource(selectedItem);
					configPanel.removeAll();
					JSplitPane split = createSplitComponent(dataSource);

					// A data generator needs the properties panel as its property provider and its
					// descriptors ensured. It then switches to the property selected in the list,
					// or to the first property when none is selected, and skips this when the step
					// has no properties.
					if (dataSource instanceof DataGeneratorDataSource) {
						DataGeneratorDataSource dg = (DataGeneratorDataSource) dataSource;

						dg.setPropertyListProvider(propertiesPanel);
						dg.ensureDescriptors();

						if (getModelItem().getPropertyCount() > 0) {
							if (listModel.getSelectedIndex() >= 0) {
								dg.switchTo(getModelItem().getPropertyNameAt(listModel
										.getSelectedIndex()));
							} else {
								dg.switchTo(getModelItem().getPropertyNameAt(0));
							}
						}
					}

					configPanel.add(split, BorderLayout.CENTER);
					// revalidate makes Swing lay out the replaced split after removeAll.
					configPanel.revalidate();
					if (event.getStateChange() == ItemEvent.SELECTED && !StringUtils.sameString(selectedItem, oldDataSourceType)) {
						Analytics.trackAction(ReadyApiActions.SELECT_DATASOURCE_TYPE, "Type",
								selectedItem, "SelectedDataSourceType", selectedItem);
					}
				}

				updateCTAState();
			}
		});
		// The type list opens at full length without a scrollbar.
		dataSourceComboBox.setMaximumRowCount(dataSourceComboBox.getItemCount());
		// A JComboBox built from an array preselects its first entry; clearing it leaves no type
		// chosen until the constructor applies the step's own data source.
		dataSourceComboBox.setSelectedItem(null);

		toolbar.addLabeledFixed("Data Source:", dataSourceComboBox);

		toolbar.addGlue();
		toolbar.addFixed(UISupport.createToolbarButton(new ShowOnlineHelpAction("/soapui/steps/data-source.html")));
		toolbar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(toolbar, BorderLayout.NORTH);
		panel.add(configPanel, BorderLayout.CENTER);
		panel.setPreferredSize( new Dimension( 300, 600 ));

		return panel;
	}

	/**
	 * Stacks the data source's prepared-properties component above its main component. When there
	 * is no top component, the divider is collapsed to zero width; otherwise it is placed at the
	 * default position.
	 */
	private JSplitPane createSplitComponent(DataSource inputDataSource) {
		JComponent topPanel = inputDataSource.getPreparedProperties();
		JComponent bottomPanel = inputDataSource.getComponent();

		JSplitPane split = UISupport.createVerticalSplit(topPanel, bottomPanel);

		if (topPanel == null) {
			split.setDividerSize(0);
		} else {
			split.setDividerLocation(DEFAULT_DATASOURCE_SPLITTER_POSITION);
		}

		return split;

	}

	public class TestAction extends AbstractSwingAction<WsdlDataSourceTestStep> {
		/**
		 * Row limit offered in the prompt. Long.MAX_VALUE means unlimited and is shown and entered
		 * as 0.
		 */
		private long maxRows = 10;

		public TestAction() {
			super("", DataSourceDesktopPanel.messages.get("DataSourceDesktopPanel.Dialog.GetFirstRows"), "/start.svg");
			putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/start.svg", SVGIconState.HOVERED));
			putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/start.svg", SVGIconState.DISABLED));
		}

		public void actionPerformed(ActionEvent e, WsdlDataSourceTestStep dataSourceTestStep) {
			Analytics.trackAction(ReadyApiActions.RUN_TEST_STEP, "Type", "DataSource",
					"RunTestStepType", "DataSource");

			try {
				// Converts "unlimited" back to 0 so the prompt shows 0 instead of a huge number.
				if (maxRows == Long.MAX_VALUE)
					maxRows = 0;
				String value = UISupport.prompt(
						DataSourceDesktopPanel.messages.get("DataSourceDesktopPanel.Dialog.SpecifyMaxNumberRows"),
						DataSourceDesktopPanel.messages.get("DataSourceDesktopPanel.Dialog.TestDataSource"),
						String.valueOf(maxRows));
				// A cancelled prompt returns without running anything.
				if (value == null)
					return;

				// Non-numeric input throws NumberFormatException, so maxRows keeps its previous
				// value and the run still goes ahead.
				maxRows = Long.parseLong(value);
				if (maxRows == 0)
					maxRows = Long.MAX_VALUE;
			} catch (NumberFormatException e1) {
				// ignore invalid input
			}

			// cnt counts the records still allowed. With maxRows 3, the decrement after prepare
			// counts the first record (leaving 2), then two successful next calls bring it to 0
			// and the loop stops, giving 3 records.
			long cnt = maxRows;

			// The log is cleared first. Rows arrive only through VALUES property-change events
			// handled by InternalPropertyChangeListener, so the row count in the status message
			// reflects what the step published.
			tableModel.clear();
			WsdlDataSourceTestStep dataSourceStep = DataSourceDesktopPanel.this.getModelItem();
			// A mock runner and context let the step be prepared and iterated outside a real test
			// case run.
			MockTestRunner mockRunner = new MockTestRunner(((DataSourceContainer) dataSourceStep).getTestCase());
			MockTestRunContext mockContext = new MockTestRunContext(mockRunner, dataSourceStep);
			try {
				UISupport.setHourglassCursor();
				long start = System.nanoTime();

				try {
					dataSourceStep.prepare(mockRunner, mockContext);

					// read first record
					cnt--;

					// cnt is tested before next is called, so no record beyond the limit is read.
					while (cnt > 0 && dataSourceStep.next(mockRunner, mockContext)) {
						cnt--;
					}
				} finally {
					// finish runs even when prepare or next throws.
					dataSourceStep.finish(mockRunner, mockContext);
				}
				// The elapsed time is divided by 1,000,000 to convert nanoseconds to milliseconds;
				// for example, 2,500,000 ns is reported as 2.
				long end = System.nanoTime();

				// set status message
                EventBus.getEventBus().postAsync(
                        new StatusBarMessage(null, String.format(
                                DataSourceDesktopPanel.messages.get("DataSourceDesktopPanel.Label.GotCountRows"),
                                tableModel.getRowCount(), (end - start) / 1000000)));
			} catch (ScriptException ex) {
				// Script failures log the underlying cause and show the message combined with the
				// cause's message.
				Logging.logError(ex.getCause(), ex.getMessage());
				UISupport.showErrorMessage(ex.getMessage() + ": " + ex.getCause().getMessage());
			} catch (Exception ex) {
				Logging.logError(ex);
				UISupport.showErrorMessage(ex.getMessage());
			} finally {
				// The hourglass cursor is reset on success and on every caught failure.
				UISupport.resetCursor();
			}
		}

	}

	/**
	 * The panel depends on its step and on the step's test case, test suite and project, so
	 * removing any of these concerns it.
	 */
	public boolean dependsOn(ModelItem modelItem) {
		return modelItem == getModelItem()
				|| modelItem == ((DataSourceContainer) getModelItem()).getTestCase()
				|| modelItem == ((DataSourceContainer) getModelItem()).getTestCase().getTestSuite()
				|| modelItem == ((DataSourceContainer) getModelItem()).getTestCase().getTestSuite().getProject();
	}

	/**
	 * Unregisters the same listener instances added in the constructor, empties the configuration
	 * panel, and releases the inspector and the last installed data source before returning the
	 * result of release.
	 */
	public boolean onClose(boolean canCancel) {
		ApplicationEnvironment.getTestMonitor().removeTestMonitorListener(testMonitorListener);
		getModelItem().removePropertyChangeListener(propertyChangeListener);
		getModelItem().removeTestPropertyListener(testStepListener);
		configPanel.removeAll();

		inspectorPanel.release();

		if(dataSource != null ) {
			dataSource.release();
		}
		return release();
	}

	/**
	 * Can be null only if the configuration panel has not been built, because runAction is created
	 * there.
	 */
	@Nullable
	public Action getRunAction() {
		return runAction;
	}

	private class ClearLogAction extends AbstractAction {
		public ClearLogAction() {
			putValue(Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage("/clear.svg", SVGIconState.DEFAULT));
			putValue(Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage("/clear.svg", SVGIconState.HOVERED));
			putValue(Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage("/clear.svg", SVGIconState.DISABLED));
			putValue(AbstractAction.SHORT_DESCRIPTION, DataSourceDesktopPanel.messages
					.get("DataSourceDesktopPanel.Label.ClearsDataLog"));
		}

		public void actionPerformed(ActionEvent e) {
			// Only the displayed log is cleared; the step itself is not touched.
			tableModel.clear();
		}
	}

	/**
	 * Column count and names are read live from the step's properties. Each cell is looked up by
	 * the current column name in that row's value map.
	 */
	public class DataSourceLogTableModel extends AbstractTableModel {
		private List<StringToStringMap> data = new ArrayList<StringToStringMap>();

		public int getColumnCount() {
			return getModelItem().getPropertyCount();
		}

		@Override
		public String getColumnName(int column) {
			return getModelItem().getPropertyNameAt(column);
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex).get(getColumnName(columnIndex));
		}

		public void clear() {
			data.clear();
			fireTableDataChanged();
		}

		/**
		 * Appends one row and notifies only that index; for example, after the fourth row the
		 * event covers rows 3 to 3.
		 */
		public synchronized void addValues(StringToStringMap values) {
			data.add(values);
			fireTableRowsInserted(data.size() - 1, data.size() - 1);
		}

		public void propertyChanged() {
			// A structure change makes the table rebuild its columns after properties are added,
			// removed, renamed or moved.
			fireTableStructureChanged();
		}
	}

	private class InternalPropertyChangeListener implements PropertyChangeListener {
		private String selectedItem;

		public void propertyChange(PropertyChangeEvent evt) {
			// A change of data source clears the log and syncs the combo box. The comparison
			// avoids re-selecting an equal item, which would run the combo listener and
			// setDataSource again.
			if (evt.getPropertyName().equals(WsdlDataSourceTestStep.DATASOURCE)) {
				tableModel.clear();
				selectedItem = null;
				DataSource newValue = (DataSource) evt.getNewValue();
				if (newValue != null)
					selectedItem = newValue.getType();
				if (!StringUtils.sameString((String) dataSourceComboBox.getSelectedItem(), selectedItem)) {
					// The selection is changed later on the event thread, so the combo box
					// listener does not run nested inside the step's own notification.
					SwingUtilities.invokeLater(() -> dataSourceComboBox.setSelectedItem(selectedItem));
                }
			} else if (evt.getPropertyName().equals(WsdlDataSourceTestStep.VALUES)) {
				// Each VALUES event carries one record read from the data source and becomes one
				// log row.
				tableModel.addValues((StringToStringMap) evt.getNewValue());
			}
		}
	}

	/**
	 * Backed directly by the step's properties, so its size and elements always match the step
	 * without a separate copy.
	 */
	public class DataSourcePropertiesListModel extends AbstractListModel<String>
			implements
				DataSourcePropertiesPanel.PropertyListModel {

		public String getElementAt(int index) {
			return getModelItem().getPropertyNameAt(index);
		}

		public int getSize() {
			return getModelItem().getPropertyCount();
		}

		public void nameAdded() {
			// A new property is assumed to be the last one; with four properties, the event covers
			// index 3 only.
			fireIntervalAdded(this, getSize() - 1, getSize() - 1);
			updateCTAState();
			// The newly added property is selected in the properties panel.
			propertiesPanel.selectLastVisibleProperty();
		}

		public int getSelectedIndex() {
			return propertiesPanel.getPropertyList().getSelectedIndex();
		}

		public void nameRemoved() {
			refresh();
		}

		public void refresh() {
			fireContentsChanged(this, 0, getSize() + 1);
			updateCTAState();
		}
	}

	/**
	 * Adding or removing properties refreshes the list, the table columns and the editor state;
	 * renaming or moving refreshes only the list and the table. Value changes are ignored because
	 * the log holds captured rows.
	 */
	private class InternalTestPropertyListener implements MultiOperationTestPropertyListener {
		public void propertyAdded(String name) {
			oneOrMorePropertiesAdded();
		}

		public void propertiesAdded(List<String> name) {
			oneOrMorePropertiesAdded();
		}

		public void propertyRemoved(String name) {
			oneOrMorePropertiesRemoved();
		}

		public void propertiesRemoved(List<String> name) {
			oneOrMorePropertiesRemoved();
		}

		public void propertyRenamed(String oldName, String newName) {
			listModel.refresh();
			tableModel.propertyChanged();
		}

		public void propertyValueChanged(String name, String oldValue, String newValue) {
		}

		@Override
		public void propertyMoved(String name, int oldIndex, int newIndex) {
			listModel.refresh();
			tableModel.propertyChanged();
		}

		private void oneOrMorePropertiesAdded() {
			listModel.nameAdded();
			tableModel.propertyChanged();
			updatePropertiesEditorState();
		}

		private void oneOrMorePropertiesRemoved() {
			listModel.nameRemoved();
			tableModel.propertyChanged();
			updatePropertiesEditorState();
		}

	}

	private class InternalTestMonitorListener extends TestMonitorListenerAdapter {
		public void testCaseStarted(TestCaseRunner runner) {
			// Clears the log when a run starts for a test case whose id matches this step's test
			// case, so the log shows only that run's rows; runs without a model item are skipped.
			if (runner.getTestCase().getModelItem() != null
					&& runner
							.getTestCase()
							.getModelItem()
							.getId()
							.equals(((DataSourceContainer) getModelItem()).getTestCase().getId()))
				tableModel.clear();
		}
	}

}
