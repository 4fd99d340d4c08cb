/*
 * Builds the Swing panel for editing a project's requirements. A table lists the requirements,
 * with inspectors below it for the selected requirement's test cases, links and description, and
 * toolbar actions add, clone, remove, import and export requirements. When a test case is given,
 * the table shows only the requirements that contain it, so rows are mapped to requirements by
 * scanning the full list and counting matches. The panel listens for property changes on the
 * requirements collection and on each requirement, and refreshes table rows and inspectors when
 * they fire. A shared updating flag keeps description edits from echoing back, and release
 * detaches the listeners and disposes the dialogs the actions build on demand.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.project.WsdlProjectRequirements;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.dnd.AbstractSoapUIDropTarget;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.swing.ModelItemListMouseListener;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;

import org.jdesktop.swingx.JXTable;

public class RequirementsPanel extends JPanel implements PropertyChangeListener {

	/**
	 * Null when no valid license was present at construction; in that case no table, list or
	 * action field is created either, which is why release checks these fields before use.
	 */
	private WsdlProjectRequirements requirements;
	private JXTable reqTable;
	private RequirementsTableModel reqTableModel;

	private RequirementLinksListModel reqLinksListModel;
	private JList reqLinksList;
	private JUndoableTextArea descriptionTextArea;
	private RequirementTestCasesListModel reqTestCasesListModel;
	private JList reqTestCasesList;
	/**
	 * Both inspector fields are kept so updateInspectors can put the selected requirement's counts
	 * into their titles.
	 */
	private JComponentInspector<?> testCasesInspector;
	private JComponentInspector<?> linksInspector;
	private RunTestCasesAction runTestCasesAction;
	private RemoveTestCaseAction removeTestCaseAction;
	private JInspectorPanel inspectors;
	/**
	 * Null for the project-wide view; when set, it filters the table rows and replaces the import
	 * and export buttons with the link action.
	 */
	private final WsdlTestCase testCase;
	private RemoveRequirementAction removeRequirementAction;
	private RemoveLinkAction removeLinkAction;
	private EditLinkAction editLinkAction;
	private AddLinkAction addLinkAction;
	/**
	 * Set while the description area writes its text into the current requirement, so that the
	 * document listener and propertyChange ignore the change events this write causes.
	 */
	private boolean updating;
	private final WsdlProjectPro project;
	private AddTestCasesAction addTestCasesAction;
	/**
	 * Created only when testCase is set, so it stays null in the project-wide view; release checks
	 * for that.
	 */
	private LinkTestCaseAction linkTestCaseAction;
	private CloneRequirementAction cloneRequirementAction;

	/**
	 * Without a valid license, only a button for entering one is added and no listeners are
	 * registered. The toolbar is built before the content because the table's selection listener
	 * enables the clone and remove actions that buildToolbar creates.
	 */
	public RequirementsPanel(WsdlProjectPro project, WsdlTestCase testCase) {
		super(new BorderLayout());
		this.project = project;
		this.testCase = testCase;

		if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
			requirements = project.getRequirements();

			add(buildToolbar(), BorderLayout.NORTH);
			add(buildRequirementsContent(), BorderLayout.CENTER);

			requirements.addPropertyChangeListener(this);

			// Listening on every existing requirement lets edits to any of them refresh its row;
			// requirements added later are hooked up in propertyChange.
			for (WsdlRequirement requirement : requirements.getRequirementsList()) {
				requirement.addPropertyChangeListener(this);
			}
		} else {
			add(new JButton(EnterMissingLicenseAction.getInstance()));
		}
	}

	/**
	 * Walks the current requirements list, so it also detaches listeners that propertyChange
	 * added. It then releases each dialog that was built and clears its field, so a later action
	 * would build a new one.
	 */
	public void release() {
		if (requirements != null) {
			requirements.removePropertyChangeListener(RequirementsPanel.this);
			for (WsdlRequirement requirement : requirements.getRequirementsList()) {
				requirement.removePropertyChangeListener(this);
			}
		}

		// Each dialog field is null until its action has run once, since dialogs are built on
		// first use.
		if (addLinkAction != null && addLinkAction.dialog != null) {
			addLinkAction.dialog.release();
			addLinkAction.dialog = null;
		}

		if (addTestCasesAction != null && addTestCasesAction.dialog != null) {
			addTestCasesAction.dialog.release();
			addTestCasesAction.dialog = null;
		}

		if (editLinkAction != null && editLinkAction.dialog != null) {
			editLinkAction.dialog.release();
			editLinkAction.dialog = null;
		}

		if (linkTestCaseAction != null && linkTestCaseAction.dialog != null) {
			linkTestCaseAction.dialog.release();
			linkTestCaseAction.dialog = null;
		}
	}

	private JComponent buildRequirementsContent() {
		// Wraps the requirements table in an inspector panel and docks three inspectors below it.
		// The test case inspector is stored so the table drop target can bring it to the front.
		inspectors = JInspectorPanelFactory.build(buildRequirementsTable());
		testCasesInspector = new JComponentInspector(buildTestCasesInspector(), "Test Cases",
				"Shows details for the selected requirement", true);

		inspectors.addInspector(testCasesInspector);

		linksInspector = new JComponentInspector(buildLinksInspector(), "Links",
				"Shows details for the selected requirement", true);
		inspectors.addInspector(linksInspector);

		inspectors.addInspector(new JComponentInspector(buildDescriptionInspector(), "Description",
				"Shows details for the selected requirement", true));

		return inspectors.getComponent();
	}

	private JComponent buildDescriptionInspector() {
		return buildDescription();
	}

	private JComponent buildLinksInspector() {
		return buildLinks();
	}

	private JComponent buildTestCasesInspector() {
		return buildTestCaseList();
	}

	private JComponent buildLinks() {
		JXToolBar toolbar = UISupport.createToolbar();

		// The model reads from getCurrentRequirement on each call, so the list always reflects the
		// selected row; updateInspectors installs a new model to make the list redraw after a
		// selection change.
		reqLinksListModel = new RequirementLinksListModel();
		reqLinksList = new JList(reqLinksListModel);
		reqLinksList.setCursor(new Cursor(Cursor.HAND_CURSOR));
		reqLinksList.setCellRenderer(new LinksListCellRenderer());
		reqLinksList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				WsdlRequirement req = getCurrentRequirement();

				// A double click opens the link under the pointer. locationToIndex gives -1 for an
				// empty list, and the clicked entry is selected first so the selection matches the
				// link being opened.
				if (req != null && e.getClickCount() > 1) {
					int ix = reqLinksList.locationToIndex(e.getPoint());
					if (ix != -1) {
						if (reqLinksList.getSelectedIndex() != ix) {
							reqLinksList.setSelectedIndex(ix);
						}

						SoapUITools.openURL(req.getLinkAt(ix));
					}
				}
			}
		});
		reqLinksList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// The link actions are created further down in this method; this listener only
				// fires after construction, so they exist by then.
				addLinkAction.setEnabled(getCurrentRequirement() != null);
				removeLinkAction.setEnabled(reqLinksList.getSelectedIndex() != -1);
				editLinkAction.setEnabled(reqLinksList.getSelectedIndex() != -1);
			}
		});

		addLinkAction = new AddLinkAction();

		toolbar.add(UISupport.createToolbarButton(addLinkAction));

		removeLinkAction = new RemoveLinkAction();
		toolbar.add(UISupport.createToolbarButton(removeLinkAction));

		editLinkAction = new EditLinkAction();
		toolbar.add(UISupport.createToolbarButton(editLinkAction));

		CommonJScrollPane scrollPane = new CommonJScrollPane(reqLinksList);
		JPanel p = new JPanel(new BorderLayout());
		p.add(toolbar, BorderLayout.NORTH);
		p.add(scrollPane, BorderLayout.CENTER);

		return p;
	}

	private JComponent buildDescription() {
		descriptionTextArea = new JUndoableTextArea();
		// Stays disabled until a table row is selected; the table's selection listener enables it.
		descriptionTextArea.setEnabled(false);
		descriptionTextArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {

			@Override
			public void update(Document document) {
				// Skips re-entry while the text is being pushed, so the write into the requirement
				// does not trigger another write.
				if (updating) {
					return;
				}

				updating = true;

				WsdlRequirement req = getCurrentRequirement();
				// With no row selected, the typed text is not stored anywhere.
				if (req != null) {
					req.setDetails(descriptionTextArea.getText());
				}

				updating = false;
			}

		});

		return UISupport.addTitledBorder(new CommonJScrollPane(descriptionTextArea), "Requirement Description");

	}

	private JComponent buildTestCaseList() {
		JXToolBar toolbar = UISupport.createToolbar();

		runTestCasesAction = new RunTestCasesAction();
		removeTestCaseAction = new RemoveTestCaseAction();
		addTestCasesAction = new AddTestCasesAction();

		toolbar.add(UISupport.createToolbarButton(addTestCasesAction));
		toolbar.add(UISupport.createToolbarButton(removeTestCaseAction));

		reqTestCasesListModel = new RequirementTestCasesListModel();
		reqTestCasesList = new JList(reqTestCasesListModel);
		reqTestCasesList.setCellRenderer(new TestCaseListCellRenderer());
		reqTestCasesList.addMouseListener(new ModelItemListMouseListener(false));
		reqTestCasesList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Running and removing need at least one selected test case in the list.
				boolean enable = reqTestCasesList.getSelectedIndex() != -1;
				runTestCasesAction.setEnabled(enable);
				removeTestCaseAction.setEnabled(enable);
			}
		});

		// Lets test cases or whole test suites be dropped onto the list to link them to the
		// selected requirement.
		TestCaseListDropTarget.addDropTarget(reqTestCasesList, new TestCaseListDropTarget());
		CommonJScrollPane scrollPane = new CommonJScrollPane(reqTestCasesList);

		JPanel p = new JPanel(new BorderLayout());
		p.add(toolbar, BorderLayout.NORTH);
		p.add(scrollPane, BorderLayout.CENTER);

		return p;
	}

	private JComponent buildRequirementsTable() {
		reqTableModel = new RequirementsTableModel();
		reqTable = JTableFactory.getInstance().makeJXTable(reqTableModel);
		reqTable.setColumnControlVisible(true);
		reqTable.setHorizontalScrollEnabled(true);

		// getColumnClass reports String for every column, so this renderer covers every cell. It
		// sets each cell's full text as its tooltip, so truncated descriptions can still be read.
		reqTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				JComponent result = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
						row, column);
				result.setToolTipText(value == null ? null : value.toString());
				return result;
			}
		});

		// Lets a test case be dropped onto a row to link it to that row's requirement.
		RequirementsTableTarget.addDropTarget(reqTable, new RequirementsTableTarget());

		TableColumnModel cm = reqTable.getColumnModel();
		// The column constants index the model; right after the table is built, the view columns
		// are still in that order.
		cm.getColumn(RequirementsTableModel.ID_COLUMN).setPreferredWidth(100);
		cm.getColumn(RequirementsTableModel.NAME_COLUMN).setPreferredWidth(150);
		cm.getColumn(RequirementsTableModel.DESCRIPTION_COLUMN).setPreferredWidth(250);

		cm.getColumn(RequirementsTableModel.STATUS_COLUMN).setPreferredWidth(100);
		// The combo box is editable, so a status cell accepts either preset value or any typed
		// text.
		JComboBox comboBox = new JComboBox(new String[] { "In Scope", "Out of Scope" });
		comboBox.setEditable(true);
		cm.getColumn(RequirementsTableModel.STATUS_COLUMN).setCellEditor(new DefaultCellEditor(comboBox));

		// Keeps the count column narrow; its header shows an icon in place of the "TC" name.
		cm.getColumn(RequirementsTableModel.COUNT_COLUMN).setPreferredWidth(15);
		cm.getColumn(RequirementsTableModel.COUNT_COLUMN).setHeaderRenderer(new TestCaseCountTableHeaderRenderer());

		reqTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Runs on every selection change, including a cleared selection, where
				// updateInspectors shows empty values and all the actions below are disabled.
				updateInspectors();

				boolean enable = reqTable.getSelectedRow() != -1;
				removeRequirementAction.setEnabled(enable);
				addLinkAction.setEnabled(enable);
				descriptionTextArea.setEnabled(enable);
				addTestCasesAction.setEnabled(enable);
				cloneRequirementAction.setEnabled(enable);
			}
		});

		return new CommonJScrollPane(reqTable);
	}

	private Component buildToolbar() {
		JXToolBar toolbar = UISupport.createToolbar();

		toolbar.add(UISupport.createToolbarButton(new AddRequirementAction()));

		cloneRequirementAction = new CloneRequirementAction();
		toolbar.add(UISupport.createToolbarButton(cloneRequirementAction));

		removeRequirementAction = new RemoveRequirementAction();
		JButton removePropertyButton = UISupport.createToolbarButton(removeRequirementAction);
		toolbar.add(removePropertyButton);

		toolbar.addSeparator();

		// Import and export are offered only in the project-wide view; with a test case, the link
		// action takes their place.
		if (testCase == null) {
			toolbar.add(UISupport.createToolbarButton(new ImportRequirementsAction()));
			toolbar.add(UISupport.createToolbarButton(new ExportRequirementsAction()));
		} else {
			toolbar.add(UISupport.createToolbarButton(linkTestCaseAction = new LinkTestCaseAction()));
		}

		toolbar.add(Box.createHorizontalGlue());
		// The argument is a help page path passed to the online help action.
		toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction("/soapui/requirements.html")));

		return toolbar;
	}

	/**
	 * Shows either every requirement or, when testCase is set, only those that contain it. In the
	 * filtered case each lookup walks the whole list, so row access grows with the number of
	 * requirements.
	 */
	private class RequirementsTableModel extends AbstractTableModel {
		public static final int ID_COLUMN = 0;
		public static final int NAME_COLUMN = 1;
		public static final int DESCRIPTION_COLUMN = 2;
		public static final int STATUS_COLUMN = 3;
		public static final int COUNT_COLUMN = 4;

		@Override
		public int getColumnCount() {
			return 5;
		}

		public int getIndexOfRequirement(WsdlRequirement requirement) {
			// In the filtered case the row is the number of earlier requirements that contain
			// testCase. For example, with A (linked), B (not) and C (linked), C maps to row 1. The
			// result is -1 if the requirement is not in the list.
			if (testCase == null) {
				return requirements.getIndexOfRequirement(requirement);
			} else {
				int index = 0;
				for (WsdlRequirement req : requirements.getRequirementsList()) {
					if (req == requirement) {
						return index;
					}

					if (req.hasTestCase(testCase)) {
						index++;
					}
				}

				return -1;
			}
		}

		@Override
		public int getRowCount() {
			// In the filtered case the rows are counted as the requirements that contain testCase.
			if (testCase == null) {
				return requirements.getRequirementCount();
			} else {
				int size = 0;
				for (WsdlRequirement requirement : requirements.getRequirementsList()) {
					if (requirement.hasTestCase(testCase)) {
						size++;
					}
				}

				return size;
			}
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
				case ID_COLUMN:
					return "ID";
				case NAME_COLUMN:
					return "Name";
				case DESCRIPTION_COLUMN:
					return "Short Description";
				case STATUS_COLUMN:
					return "Status";
				case COUNT_COLUMN:
					return "TC";
			}

			return null;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// ID, name, description and status are editable; the count column is read-only, which
			// is why setValueAt has no case for it.
			if (columnIndex < COUNT_COLUMN) {
				return true;
			}

			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// rowIndex is a model index; callers convert view rows before reaching here.
			WsdlRequirement requirement = getFilteredRequirement(rowIndex);
			Object value = null;
			switch (columnIndex) {
				case ID_COLUMN:
					value = requirement.getId();
					break;
				case NAME_COLUMN:
					value = requirement.getName();
					break;
				case DESCRIPTION_COLUMN:
					value = requirement.getDescription();
					break;
				case STATUS_COLUMN:
					value = requirement.getStatus();
					break;
				case COUNT_COLUMN:
					value = requirement.getTestCaseCount();
					break;
			}

			return value;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public WsdlRequirement getFilteredRequirement(int rowIndex) {
			// Walks the list and decrements rowIndex at each requirement that contains testCase,
			// returning the one reached at zero. With A (linked), B (not) and C (linked), row 1
			// skips A, passes over B and returns C. Returns null when the index is past the
			// filtered rows.
			if (testCase == null) {
				return requirements.getRequirementAt(rowIndex);
			} else {
				for (WsdlRequirement req : requirements.getRequirementsList()) {
					if (req.hasTestCase(testCase)) {
						if (rowIndex == 0) {
							return req;
						} else {
							rowIndex--;
						}
					}
				}

				return null;
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			WsdlRequirement requirement = getFilteredRequirement(rowIndex);

			switch (columnIndex) {
				case ID_COLUMN:
					// A blank ID is ignored. An ID already used by any requirement, including this
					// one, is rejected with a message, so IDs stay unique.
					String strValue = StringUtils.toStringOrNull(aValue);
					if (StringUtils.hasContent(strValue)) {
						if (requirements.getRequirementById(strValue) == null) {
							requirement.setId(strValue);
						} else {
							UISupport.showErrorMessage("Requirement [ " + strValue + " ] already exists...");
						}
					}
					break;
				case NAME_COLUMN:
					requirement.setName(StringUtils.toStringOrNull(aValue));
					break;
				case DESCRIPTION_COLUMN:
					requirement.setDescription(StringUtils.toStringOrNull(aValue));
					break;
				case STATUS_COLUMN:
					requirement.setStatus(StringUtils.toStringOrNull(aValue));
					break;
			}
		}
	}

	private class AddRequirementAction extends AbstractAction {
		public AddRequirementAction() {
			SVGIconUtils.setStateImagesToAction(this, "/add.svg");
			putValue(SHORT_DESCRIPTION, "Adds a requirement");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Empty input adds nothing and shows no message; an ID that already exists shows an
			// error and adds nothing.
			String id = UISupport.prompt("Specify ID of requirement", "Add Requirement", "");
			if (StringUtils.hasContent(id) && requirements.getRequirementById(id) == null) {
				// testCase is passed along and is null in the project-wide view.
				WsdlRequirement addRequirement = requirements.addRequirement(id, testCase);

				// The new requirement is located through the model and converted to a view row,
				// because sorting may place it anywhere. It is then selected so the inspectors
				// show it.
				int ix = reqTableModel.getIndexOfRequirement(addRequirement);
				int rowIndex = reqTable.convertRowIndexToView(ix);
				reqTable.setRowSelectionInterval(rowIndex, rowIndex);

				Analytics.trackAction(ReadyApiActions.ADD_REQUIREMENTS);
			} else if (!StringUtils.isNullOrEmpty(id)) {
				UISupport.showErrorMessage("Requirement [ " + id + " ] already exists...");
			}

		}
	}

	private class CloneRequirementAction extends AbstractAction {
		public CloneRequirementAction() {
			putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/clone.svg", SVGIconState.DEFAULT));
			putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/clone.svg", SVGIconState.HOVERED));
			putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/clone.svg", SVGIconState.DISABLED));
			putValue(SHORT_DESCRIPTION, "Clones the selected requirement");

			// Stays disabled until a row is selected; the table's selection listener enables it.
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int selectedRow = reqTable.getSelectedRow();
			if (selectedRow == -1) {
				return;
			}

			// the selected row is a view index into the possibly filtered and sorted table
			WsdlRequirement req = reqTableModel.getFilteredRequirement(reqTable.convertRowIndexToModel(selectedRow));
			// The prompt starts with the source's ID, which the duplicate check below rejects
			// unless the user changes it.
			String id = UISupport.prompt("Specify ID of cloned requirement", "Clone Requirement", req.getId());
			// A null ID means the prompt was cancelled; as when adding, the ID is checked for
			// content and duplicates here.
			if (StringUtils.hasContent(id) && requirements.getRequirementById(id) == null) {
				WsdlRequirement newReq = requirements.cloneRequirement(req, id);

				// As when adding, the clone is found by model index, converted to a view row and
				// selected.
				int ix = reqTableModel.getIndexOfRequirement(newReq);
				int rowIndex = reqTable.convertRowIndexToView(ix);

				reqTable.setRowSelectionInterval(rowIndex, rowIndex);
			} else if (!StringUtils.isNullOrEmpty(id)) {
				UISupport.showErrorMessage("Requirement [ " + id + " ] already exists...");
			}

		}
	}

	private class RemoveRequirementAction extends AbstractAction {
		public RemoveRequirementAction() {
			SVGIconUtils.setStateImagesToAction(this, "/delete.svg");
			putValue(SHORT_DESCRIPTION, "Removes the selected requirement");
			// Enabled by the table's selection listener once a row is selected.
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WsdlRequirement req = getCurrentRequirement();
			if (req != null && UISupport.confirm("Remove selected requirement", "Remove Requirement")) {
				// The removal event reaches propertyChange, which unhooks the requirement's
				// listener and redraws the table.
				requirements.removeRequirement(req);
				Analytics.trackAction(ReadyApiActions.REMOVE_REQUIREMENTS);
			}
		}

	}

	private class ImportRequirementsAction extends AbstractAction {
		public ImportRequirementsAction() {
			putValue(SMALL_ICON, UISupport.createImageIcon("/set_properties_source.gif"));
			putValue(SHORT_DESCRIPTION, "Imports requirements from an external source");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Null means the file dialog was cancelled. The count shown comes from
			// importRequirements, and an IOException is reported in an error dialog.
			File file = UISupport.getFileDialogs().open(this, "Import Requirements", ".csv",
					"Comma-separated files (*.csv)", null);
			if (file != null) {
				try {
					int cnt = requirements.importRequirements(file);
					UISupport.showInfoMessage("Imported " + cnt + " requirements");
				} catch (IOException e1) {
					UISupport.showErrorMessage(e1);
				}
			}
		}
	}

	private class ExportRequirementsAction extends AbstractAction {
		public ExportRequirementsAction() {
			putValue(SMALL_ICON, UISupport.createImageIcon("/set_properties_target.gif"));
			putValue(SHORT_DESCRIPTION, "Exports requirements to an external source");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Mirrors the import: null means cancelled, the count comes from exportRequirements,
			// and an IOException is reported in an error dialog.
			File file = UISupport.getFileDialogs().saveAs(this, "Export Requirements", ".csv",
					"Comma-separated files (*.csv)", null);
			if (file != null) {
				try {
					int cnt = requirements.exportRequirements(file);
					UISupport.showInfoMessage("Exported " + cnt + " requirements");
				} catch (IOException e1) {
					UISupport.showErrorMessage(e1);
				}
			}

		}
	}

	/**
	 * Holds no data of its own; each call asks the currently selected requirement and reports an
	 * empty list when no row is selected.
	 */
	private class RequirementTestCasesListModel extends AbstractListModel {
		@Override
		public Object getElementAt(int index) {
			WsdlRequirement requirement = getCurrentRequirement();

			return requirement == null ? null : requirement.getTestCaseAt(index);
		}

		@Override
		public int getSize() {
			WsdlRequirement requirement = getCurrentRequirement();

			return requirement == null ? 0 : requirement.getTestCaseCount();
		}
	}

	/**
	 * Like the test case model, it reads link labels from the selected requirement on each call
	 * and is empty without a selection.
	 */
	private class RequirementLinksListModel extends AbstractListModel {
		@Override
		public Object getElementAt(int index) {
			WsdlRequirement requirement = getCurrentRequirement();

			return requirement == null ? null : requirement.getLinkLabelAt(index);
		}

		@Override
		public int getSize() {
			WsdlRequirement requirement = getCurrentRequirement();

			return requirement == null ? 0 : requirement.getLinkCount();
		}
	}

	/**
	 * Converts the selected view row to a model row before the lookup, because the table can be
	 * sorted. Returns null when there is no selection or when the filtered lookup finds no
	 * requirement.
	 */
	public WsdlRequirement getCurrentRequirement() {
		int rowIndex = reqTable.getSelectedRow();
		return rowIndex == -1 ? null : reqTableModel.getFilteredRequirement(reqTable.convertRowIndexToModel(rowIndex));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(WsdlProjectRequirements.REQUIREMENTS_PROPERTY)) {
			if (evt.getOldValue() == null && evt.getNewValue() != null) {
				((WsdlRequirement) evt.getNewValue()).addPropertyChangeListener(this);

				// Assumes an added requirement is appended at the end of the full list; with a
				// test case filter the model rows differ, so the whole table is refreshed.
				if (testCase == null) {
					reqTableModel.fireTableRowsInserted(requirements.getRequirementCount() - 1,
							requirements.getRequirementCount() - 1);
				} else {
					reqTableModel.fireTableDataChanged();
				}
			} else if (evt.getOldValue() != null && evt.getNewValue() == null) {
				((WsdlRequirement) evt.getOldValue()).removePropertyChangeListener(this);
				// Row positions shift after a removal, so the whole table is redrawn.
				reqTableModel.fireTableDataChanged();
			}
		} else if (evt.getSource() instanceof WsdlRequirement) {
			// Events raised while the description area is writing are skipped, so the text area is
			// not rewritten from inside its own document listener.
			if (updating) {
				return;
			}

			if (evt.getSource() == getCurrentRequirement()) {
				updateInspectors();
			}

			// Rows are refreshed by model index; -1 means the requirement has no row in the
			// current view.
			int ix = reqTableModel.getIndexOfRequirement((WsdlRequirement) evt.getSource());
			if (ix != -1) {
				reqTableModel.fireTableRowsUpdated(ix, ix);
			}
		}
	}

	/**
	 * Reloads all three inspectors for the selected requirement. New list models are set instead
	 * of firing events, because the models send no change notifications of their own when the
	 * selection changes.
	 */
	private void updateInspectors() {
		WsdlRequirement req = getCurrentRequirement();

		descriptionTextArea.setText(req == null ? "" : req.getDetails());
		// Moves the caret to the start so long details show from the top.
		descriptionTextArea.setCaretPosition(0);

		reqTestCasesList.setModel(new RequirementTestCasesListModel());
		reqLinksList.setModel(new RequirementLinksListModel());

		testCasesInspector.setTitle("Test Cases (" + (req == null ? "0" : req.getTestCaseCount()) + ")");
		linksInspector.setTitle("Links (" + (req == null ? "0" : req.getLinkCount()) + ")");
	}

	public final class RequirementsTableTarget extends AbstractSoapUIDropTarget {
		@Override
		protected boolean handleDrop(Object target, Point point) {
			// The row is a view index and is converted to a model index before the lookup, since
			// the table may be sorted.
			int row = reqTable.rowAtPoint(point);
			if (row == -1) {
				return false;
			}

			WsdlRequirement req = reqTableModel.getFilteredRequirement(reqTable.convertRowIndexToModel(row));
			// The cast relies on isAcceptable having accepted only WsdlTestCase targets.
			req.addTestCase((WsdlTestCase) target);

			// Selects the drop row and brings the test case inspector forward so the new link is
			// visible, then selects the first entry in the list.
			reqTable.setRowSelectionInterval(row, row);

			inspectors.activate(testCasesInspector);
			reqTestCasesList.setSelectedIndex(0);

			return true;
		}

		@Override
		public boolean isAcceptable(Object testCase, Point point) {
			if (!(testCase instanceof WsdlTestCase)) {
				return false;
			}

			int row = reqTable.rowAtPoint(point);
			if (row == -1) {
				return false;
			}

			WsdlRequirement req = RequirementsPanel.this.reqTableModel.getFilteredRequirement(reqTable.convertRowIndexToModel(row));

			// While dragging, the row under the pointer becomes selected, so the inspectors follow
			// the hover.
			if (!reqTable.isRowSelected(row)) {
				reqTable.setRowSelectionInterval(row, row);
			}

			// Refuses the drop when the row has no requirement, when the test case is already
			// linked to it, or when the test case belongs to a different project than the
			// requirements.
			return req == null || testCase == null || req.hasTestCase((WsdlTestCase) testCase)
					|| ((WsdlTestCase) testCase).getTestSuite().getProject() != requirements.getProject() ? false : true;
		}
	}

	public final class TestCaseListDropTarget extends AbstractSoapUIDropTarget {
		@Override
		protected boolean handleDrop(Object target, Point point) {
			// A single test case is linked directly. A test suite opens the add dialog with that
			// suite preselected, so the user picks which of its test cases to add.
			WsdlRequirement req = getCurrentRequirement();
			if (target instanceof WsdlTestCase) {
				req.addTestCase((WsdlTestCase) target);
			}
			if (target instanceof WsdlTestSuite) {
				addTestCasesAction.perform((WsdlTestSuite) target);
			}

			// isAcceptable has already limited targets to these two types with a selected
			// requirement.
			return true;
		}

		@Override
		public boolean isAcceptable(Object testCase, Point point) {
			// Dropping needs a selected requirement. A test case must be unlinked and from the
			// same project, and a suite only needs to be from the same project.
			if (getCurrentRequirement() == null || testCase == null) {
				return false;
			}

			if (testCase instanceof WsdlTestCase) {
				return !getCurrentRequirement().hasTestCase((WsdlTestCase) testCase)
						&& ((WsdlTestCase) testCase).getTestSuite().getProject() == requirements.getProject();
			} else if (testCase instanceof WsdlTestSuite) {
				return ((WsdlTestSuite) testCase).getProject() == requirements.getProject();
			} else {
				return false;
			}
		}
	}

	private class TestCaseListCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// A null element means the requirement refers to a test case that no longer resolves;
			// the row is labelled as removed and syncTestCases is called on the selected
			// requirement.
			WsdlTestCase testCase = (WsdlTestCase) value;
			if (testCase == null) {
				setText("- removed -");
				getCurrentRequirement().syncTestCases();
			} else {
				setIcon(testCase.getIcon());

				// The label joins the suite name, the test case name and the last run status from
				// the application's test monitor, or "- not run -" when no status is recorded.
				TestRunner.Status lastRunStatus = ApplicationEnvironment.getTestMonitor().getLastRunStatus(testCase);

				setText(testCase.getTestSuite().getName() + " - " + testCase.getName() + " ["
						+ (lastRunStatus == null ? "- not run -" : lastRunStatus.toString()) + "]");
			}

			return comp;
		}
	}

	private class TestCaseCountTableHeaderRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Replaces the header text with an icon and explains the column in a tooltip.
			setText("");
			setIcon(UISupport.createImageIcon("/test_case.png"));
			setToolTipText("The number of Test Cases associated with the Requirement");

			return comp;
		}
	}

	private class RemoveTestCaseAction extends AbstractAction {
		public RemoveTestCaseAction() {
			SVGIconUtils.setStateImagesToAction(this, "/delete.svg");
			putValue(SHORT_DESCRIPTION, "Removes the selected Test Case from this requirement");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// JList returns the selected indices in ascending order, and the loop removes from
			// last to first so earlier removals do not shift positions still to be removed. For
			// example, selection [1, 3] removes 3 and then 1.
			int[] indices = reqTestCasesList.getSelectedIndices();

			if (indices.length > 0) {
				if (!UISupport.confirm("Remove selected Test Cases from this requirement?", "Remove Test Case")) {
					return;
				}

				WsdlRequirement req = getCurrentRequirement();
				for (int c = 0; c < indices.length; c++) {
					WsdlTestCase tc = req.removeTestCaseAt(indices[indices.length - c - 1]);

					// Unlinking the panel's own test case drops this requirement from the filtered
					// table, so the whole table is refreshed.
					if (testCase != null && testCase.equals(tc)) {
						reqTableModel.fireTableDataChanged();
					}
				}
			}
		}
	}

	private class RunTestCasesAction extends AbstractAction {

		public RunTestCasesAction() {
			SVGIconUtils.setStateImagesToAction(this, "/start.svg");
			putValue(SHORT_DESCRIPTION, "Runs all test cases for this requirement");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	/**
	 * ADialogBuilder builds the dialog from these AForm and AField annotations, and the field
	 * constants double as the keys for reading values. The dialog is built on first use and reused
	 * until release.
	 */
	@AForm(description = "Adds a Link to this Requirement", name = "Add Link")
	private class AddLinkAction extends AbstractAction {
		@AField(description = "The label for the Link", name = "Label", type = AFieldType.STRING)
		public final static String LABEL = "Label";

		@AField(description = "The URL for the Link", name = "URL", type = AFieldType.STRING)
		public final static String URL = "URL";

		private XFormDialog dialog;

		public AddLinkAction() {
			SVGIconUtils.setStateImagesToAction(this, "/add.svg");
			putValue(SHORT_DESCRIPTION, "Adds a Link to this requirement");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WsdlRequirement req = getCurrentRequirement();
			if (req == null) {
				return;
			}

			if (dialog == null) {
				dialog = ADialogBuilder.buildDialog(getClass());
			}
			if (dialog.show()) {
				// Label and URL are stored as entered; this method does not check them.
				req.addLink(dialog.getValue(LABEL), dialog.getValue(URL));
			}
		}
	}

	private class RemoveLinkAction extends AbstractAction {
		public RemoveLinkAction() {
			SVGIconUtils.setStateImagesToAction(this, "/delete.svg");
			putValue(SHORT_DESCRIPTION, "Removes the selected Link from this requirement");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WsdlRequirement req = getCurrentRequirement();
			if (req == null) {
				return;
			}

			int ix = reqLinksList.getSelectedIndex();
			if (ix == -1) {
				return;
			}

			if (UISupport.confirm("Remove selected Link", "Remove Link")) {
				req.removeLinkAt(ix);
			}
		}

	}

	/**
	 * Ignores the list value and reads the label and URL from the selected requirement by index.
	 * Entries are drawn in blue, and paint adds an underline across the text width so they look
	 * like hyperlinks.
	 */
	private class LinksListCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			WsdlRequirement req = getCurrentRequirement();

			setForeground(Color.BLUE);
			setText(req.getLinkLabelAt(index) + " - [" + req.getLinkAt(index) + "]");

			return comp;
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			g.setColor(getForeground());
			// Draws the underline on the bottom pixel row, up to the preferred width rather than
			// the full cell width.
			g.drawLine(0, getHeight() - 1, (int) getPreferredSize().getWidth(), getHeight() - 1);
		}
	}

	/**
	 * Offers only the requirements not yet linked to the panel's test case, then links it to each
	 * one the user picks.
	 */
	@AForm(description = "Select Requirements that this Test Case should link to", name = "Link Test Case")
	private class LinkTestCaseAction extends AbstractAction {
		@AField(description = "Select Requirements", name = "Requirements", type = AFieldType.MULTILIST)
		public final static String REQUIREMENTS = "Requirements";

		private XFormDialog dialog;

		public LinkTestCaseAction() {
			putValue(SMALL_ICON, UISupport.createImageIcon("/link.png"));
			putValue(SHORT_DESCRIPTION, "Links this Test Case to other requirements");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (requirements.getRequirementCount() == 0) {
				UISupport.showErrorMessage("No Requirements in project");
				return;
			}

			if (dialog == null) {
				dialog = ADialogBuilder.buildDialog(getClass());
			}

			// allNames follows the full requirements list in order, so an option's position in it
			// is the requirement's index. names holds only the unlinked requirements and feeds the
			// dialog. For example, with R1, R2 and R3 where R2 is linked, the options are R1 and
			// R3, and picking R3 finds index 2 in allNames.
			StringList names = new StringList();
			StringList allNames = new StringList();

			for (WsdlRequirement requirement : requirements.getRequirementsList()) {
				allNames.add(requirement.getId() + ": " + requirement.getName());

				if (!requirement.hasTestCase(testCase)) {
					names.add(requirement.getId() + ": " + requirement.getName());
				}
			}

			if (names.isEmpty()) {
				UISupport.showErrorMessage("Test Case is already linked to all requirements");
				return;
			}

			((XFormOptionsField) dialog.getFormField(REQUIREMENTS)).setOptions(names.toStringArray());

			if (dialog.show()) {
				String[] options = StringUtils.toStringArray(((XFormOptionsField) dialog.getFormField(REQUIREMENTS))
						.getSelectedOptions());
				if (options.length == 0) {
					UISupport.showErrorMessage("No Requirements Selected");
					return;
				}

				for (String option : options) {
					requirements.getRequirementAt(allNames.indexOf(option)).addTestCase(testCase);
				}

				// Adds a plural "s" when more than one requirement was chosen.
				UISupport.showInfoMessage("Added Test Case to " + options.length + " requirement"
						+ (options.length > 1 ? "s" : ""));
			}
		}
	}

	/**
	 * Fills the dialog with the selected link's current label and URL; on OK, both values are
	 * written back at the same index.
	 */
	@AForm(description = "Edit the Link below", name = "Edit Link")
	private class EditLinkAction extends AbstractAction {
		@AField(description = "The label for the Link", name = "Label", type = AFieldType.STRING)
		public final static String LABEL = "Label";

		@AField(description = "The URL for the Link", name = "URL", type = AFieldType.STRING)
		public final static String URL = "URL";

		private XFormDialog dialog;

		public EditLinkAction() {
			SVGIconUtils.setStateImagesToAction(this, "/options.svg");
			putValue(SHORT_DESCRIPTION, "Edits the selected Link in this requirement");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WsdlRequirement req = getCurrentRequirement();
			if (req == null) {
				return;
			}

			int ix = reqLinksList.getSelectedIndex();
			if (ix == -1) {
				return;
			}

			if (dialog == null) {
				dialog = ADialogBuilder.buildDialog(getClass());
			}
			dialog.setValue(LABEL, req.getLinkLabelAt(ix));
			dialog.setValue(URL, req.getLinkAt(ix));
			if (dialog.show()) {
				req.setLinkLabelAt(dialog.getValue(LABEL), ix);
				req.setLinkAt(dialog.getValue(URL), ix);
			}
		}
	}

	/**
	 * Links several test cases from one suite to the selected requirement; it is used from the
	 * toolbar and, through perform, from suite drops on the list.
	 */
	@AForm(description = "Adds a number of Test Cases to the selected Requirement", name = "Add Test Cases")
	private class AddTestCasesAction extends AbstractAction {
		@AField(description = "The containing Test Suite", name = "Test Suite", type = AFieldType.ENUMERATION)
		public final static String TESTSUITE = "Test Suite";

		@AField(description = "The Test Cases to add", name = "Test Cases", type = AFieldType.MULTILIST)
		public final static String TESTCASES = "Test Cases";

		private XFormDialog dialog;

		public AddTestCasesAction() {
			SVGIconUtils.setStateImagesToAction(this, "/add.svg");
			putValue(SHORT_DESCRIPTION, "Adds Test Cases to this requirement");
			setEnabled(false);
		}

		/**
		 * A null suite keeps whichever suite the dialog last showed. On OK the suite is looked up
		 * again by the name chosen in the dialog, since the user may have switched it, and only
		 * named test cases that are not yet linked are added.
		 */
		public void perform(WsdlTestSuite testSuite) {
			initDialogValues(testSuite);

			if (dialog.show()) {
				WsdlRequirement cr = getCurrentRequirement();

				testSuite = project.getTestSuiteByName(dialog.getValue(TESTSUITE));
				if (testSuite != null) {
					for (String option : StringUtils.toStringArray(((XFormOptionsField) dialog
							.getFormField(TESTCASES)).getSelectedOptions())) {
						WsdlTestCase testCase = testSuite.getTestCaseByName(option);
						if (testCase != null && !cr.hasTestCase(testCase)) {
							cr.addTestCase(testCase);
						}
					}
				}
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			perform(null);
		}

		private void initDialogValues(WsdlTestSuite testSuite) {
			// The dialog and its suite listener are created once. The listener refreshes the test
			// case options whenever the chosen suite changes.
			if (dialog == null) {
				dialog = ADialogBuilder.buildDialog(AddTestCasesAction.class);
				dialog.getFormField(TESTSUITE).addFormFieldListener(new XFormFieldListener() {
					@Override
					public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
						dialog.setOptions(TESTCASES,
								ModelSupport.getNames(project.getTestSuiteByName(newValue).getTestCaseList()));
					}
				});
			}

			// Suite options are rebuilt on each call so suites added or removed since the last use
			// are reflected.
			String[] names = ModelSupport.getNames(project.getTestSuiteList());
			dialog.setOptions(TESTSUITE, names);

			String testSuiteName = testSuite == null ? null : testSuite.getName();
			// Without a passed suite, the name falls back to the suite the dialog currently shows;
			// if that is also null, no suite or test case options are set.
			if (testSuiteName == null) {
				testSuiteName = dialog.getValue(TESTSUITE);
			}

			if (testSuiteName != null) {
				dialog.setValue(TESTSUITE, testSuiteName);
				dialog.setOptions(TESTCASES,
						ModelSupport.getNames(project.getTestSuiteByName(testSuiteName).getTestCaseList()));
			}
		}
	}
}
