/*
 * Shows a project's test suites and test cases in a tree table whose second column holds, for each
 * test case, a searchable combo box of Zephyr tests. The panel filters the tree through its own
 * accepts method, builds each row's combo box the first time it is needed and caches it per test
 * case. When setZephyrParameters receives a new project name, it fetches that project's Zephyr
 * tests, puts a blank entry first and gives one shared model to every cached combo box.
 * applyChanges writes each selection back to its test case, and getMappedTestCaseCount counts the
 * selections that are not blank.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.monitor.swingxfixes.ReadyAPIJXTreeTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.tree.nodes.ProjectTreeNodeFactoryRegistry;
import com.eviware.soapui.model.tree.nodes.TestCaseTreeNode;
import com.eviware.soapui.plugins.zephyr.RestClient;
import com.eviware.soapui.plugins.zephyr.ZephyrTestItem;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.ui.FilteredModelItemTreeModel;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import jakarta.validation.constraints.NotNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.autocomplete.ComboBoxCellEditor;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

public class TestCasesToZephyrMapPanel extends JPanel implements NavigatorModelItemFilter, ProjectZephyrConfigurationAction.ZephyrParametersUpdater {
    private static final MessageSupport messages = MessageSupport.getMessages(TestCasesToZephyrMapPanel.class);
    private static final String ZEPHYR_TEST_COMBO_BOX_NAME = "ZephyrTestComboBox";
    private static final String EMPTY_ROW = "";
    private static final int SPACE_BETWEEN_ITEMS = 1;
    private static final int MODEL_ITEM_COLUMN_INDEX = 0;
    private static final int ZEPHYR_ID_COLUMN_INDEX = 1;

    private final int SIDE_MARGIN = 8;
    public static final int ROW_HEIGHT = 26;
    private final WsdlProjectPro project;
    private TestCasesTree mainTree;
    /**
     * Model given to combo boxes whose test case has no matching Zephyr test. A JComboBox keeps
     * its selection in its model, so every combo box holding this model shows the same selection.
     * Null until setZephyrParameters first runs.
     */
    private DefaultComboBoxModel<ZephyrTestItem> sharedComboBoxModel = null;
    /**
     * One combo box per test case, in insertion order; entries are created the first time a row is
     * rendered and never removed, so they keep the user's choice across repaints.
     */
    private Map<WsdlTestCase, ComboBox<?>> testCaseToZephyrMap = new LinkedHashMap<>();
    /**
     * Lets setZephyrParameters skip a refetch; it starts equal to EMPTY_ROW, so a call with that
     * same name is ignored.
     */
    private String currentZephyrProjectName = EMPTY_ROW;

    /**
     * Zephyr tests of the current project, with a blank item at index 0 whenever a project id was
     * found; empty before any fetch or when the name is unknown.
     */
    private List<ZephyrTestItem> zephyrTests = Collections.emptyList();

    TestCasesToZephyrMapPanel(WsdlProjectPro project) {
        super(new BorderLayout());
        setName("TestCasesToZephyrMapPanel");
        this.project = project;
        buildUI();
    }

    private void buildUI() {
        TestCasesTreeModel treeModel = new TestCasesTreeModel(this);
        mainTree = new TestCasesTree(treeModel);
        CommonJScrollPane scrollPane = new CommonJScrollPane(mainTree);

        Border outsideBorder = BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.Common.HORIZONTAL_LINE_COLOR);
        Border insideBorder = BorderFactory.createEmptyBorder(0, SIDE_MARGIN, 0, SIDE_MARGIN);
        CompoundBorder compoundBorder = new CompoundBorder(outsideBorder, insideBorder);
        scrollPane.setBorder(compoundBorder);
        scrollPane.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Returns the cached combo box or builds a new one. A test case whose stored Zephyr id matches
     * a fetched item gets its own model with that item selected; otherwise it reuses the shared
     * model if one exists. Before any fetch the list is empty and the shared model null, so the
     * new combo box has no items.
     */
    @NotNull
    private ComboBox<?> getComboBox(WsdlTestCase testCase) {
        ComboBox<?> comboBox = testCaseToZephyrMap.get(testCase);
        if (comboBox != null) {
            return comboBox;
        }
        ZephyrTestItem zephyrTest = null;
        for (ZephyrTestItem item : zephyrTests) {
            if (item.getId().equals(testCase.getZephyrTestId())) {
                zephyrTest = item;
                break;
            }
        }

        ComboBoxModel<ZephyrTestItem> model = null;
        if (zephyrTest == null) {
            model = sharedComboBoxModel;
        }
        if (model == null) {
            model = new DefaultComboBoxModel<>(zephyrTests.toArray(new ZephyrTestItem[0]));
        }

        comboBox = ComboBoxFactory.createComboBox(ZEPHYR_TEST_COMBO_BOX_NAME, model);
        comboBox.withSearch();
        comboBox.setSelectedItem(zephyrTest);
        comboBox.withHintText(messages.get("TestCasesToZephyrMapPanel.Combobox.Hint.Issue"));

        // With nothing to choose, the box is disabled; setZephyrParameters enables it again once
        // tests arrive.
        if (comboBox.getItemCount() == 0) {
            comboBox.setEnabled(false);
        }
        testCaseToZephyrMap.put(testCase, comboBox);
        return comboBox;
    }

    @Override
    public void setZephyrParameters(String projectName, String version, String cycle) {
        // A repeat of the current project name returns at once and keeps the user's selections;
        // only a new name triggers a REST lookup.
        if (projectName.equals(currentZephyrProjectName)) {
            return;
        }

        currentZephyrProjectName = projectName;
        RestClient restClient = RestClient.getInstance();
        Map<String, String> jiraProjectsList = restClient.getJiraProjects();
        // The project name is resolved to an id through the map of Jira projects; an unknown name
        // yields an empty test list.
        String zephyrProjectId = jiraProjectsList.get(projectName);

        if (zephyrProjectId == null) {
            zephyrTests = Collections.emptyList();
        } else {
            zephyrTests = restClient.getZephyrTests(zephyrProjectId);
            // The blank item at index 0 lets the user clear a mapping, and it keeps the list
            // non-empty whenever an id was found.
            zephyrTests.add(0, new ZephyrTestItem(EMPTY_ROW, EMPTY_ROW));
        }

        // A DefaultComboBoxModel built from a non-empty array selects its first element, so after
        // a project change every cached combo box shows the blank item until the user picks
        // another.
        sharedComboBoxModel = new DefaultComboBoxModel<>(zephyrTests.toArray(new ZephyrTestItem[0]));

        // Each existing combo box is moved onto the shared model, which drops any private model
        // and earlier selection; with no tests, each box is cleared to index -1 and disabled.
        for (Map.Entry<WsdlTestCase, ComboBox<?>> entry : testCaseToZephyrMap.entrySet()) {
            ((ComboBox) entry.getValue()).setModel(sharedComboBoxModel);
            if (zephyrTests.isEmpty()) {
                entry.getValue().setSelectedIndex(-1);
                entry.getValue().setEnabled(false);
                continue;
            }
            entry.getValue().setEnabled(true);
        }
        mainTree.repaint();
    }

    /**
     * Writes the key and id of each selected item into its test case. The blank item writes empty
     * strings, and a combo box with no selection leaves its test case unchanged. Only test cases
     * whose row has been rendered have an entry in the map.
     */
    void applyChanges() {
        for (Map.Entry<WsdlTestCase, ComboBox<?>> entry : testCaseToZephyrMap.entrySet()) {
            Object selectedItem = entry.getValue().getSelectedItem();
            if (selectedItem instanceof ZephyrTestItem item) {
                entry.getKey().setZephyrTestName(item.getKey());
                entry.getKey().setZephyrTestId(item.getId());
            }
        }
    }

    /**
     * Counts combo boxes whose selection is a non-blank Zephyr test. Example: three cached boxes
     * showing the blank item, a test and nothing give a count of 1.
     */
    public int getMappedTestCaseCount() {
        int result = 0;
        for (Map.Entry<WsdlTestCase, ComboBox<?>> entry : testCaseToZephyrMap.entrySet()) {
            Object selectedItem = entry.getValue().getSelectedItem();
            if (selectedItem instanceof ZephyrTestItem item && !EMPTY_ROW.equals(item.getId())) {
                result++;
            }
        }
        return result;
    }

    private ModelItem getModelItemFromTreeNode(Object node) {
        SoapUITreeNode treeNode = (SoapUITreeNode) node;
        return treeNode.getModelItem();
    }

    private WsdlTestCase getTestCaseFromTreeNode(Object node) {
        TestCaseTreeNode treeNode = (TestCaseTreeNode) node;
        return (WsdlTestCase) treeNode.getModelItem();
    }

    @Override
    public boolean accepts(ModelItem modelItem) {
        // Used as the tree filter, so only test suites and test cases appear under the project
        // root.
        if (!(modelItem instanceof WsdlTestSuite) && !(modelItem instanceof WsdlTestCase)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canExclude(Class<? extends ModelItem> itemClass) {
        return false;
    }

    /**
     * Tree-table model whose root node comes from the project tree factory, while child counts,
     * children and leaf checks go to a separate FilteredModelItemTreeModel with the same filter.
     */
    protected class TestCasesTreeModel extends AbstractTreeTableModel {
        private final String[] COLUMN_NAMES = {"Test suite name", "Zephyr Id"};
        private final NavigatorModelItemFilter filter;
        private final FilteredModelItemTreeModel innerModel;

        TestCasesTreeModel(NavigatorModelItemFilter filter) {
            super(ProjectTreeNodeFactoryRegistry.getFactory().createProjectTreeNode(project, new FilteredModelItemTreeModel(project, filter)));
            this.filter = filter;
            innerModel = new FilteredModelItemTreeModel(project, this.filter);
        }

        @Override
        public int getColumnCount() {
            return COLUMN_NAMES.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMN_NAMES[column];
        }

        @Override
        public boolean isCellEditable(Object node, int column) {
            if (column == ZEPHYR_ID_COLUMN_INDEX) {
                return true;
            }
            return false;
        }

        @Override
        public boolean isLeaf(Object node) {
            return innerModel.isLeaf(node);
        }

        @Override
        public Object getValueAt(Object node, int column) {
            // The Zephyr column returns a value only for test case rows. A test case with no
            // selection gives EMPTY_ROW rather than null, because the renderer and the editor
            // treat null as a row without a combo box.
            if (column == ZEPHYR_ID_COLUMN_INDEX) {
                if (node instanceof TestCaseTreeNode) {
                    Object selectedItem = getComboBox(getTestCaseFromTreeNode(node)).getSelectedItem();
                    if (selectedItem == null) {
                        return EMPTY_ROW;
                    } else {
                        return selectedItem;
                    }
                }
            } else if (column == MODEL_ITEM_COLUMN_INDEX) {
                ModelItem modelItem = getModelItemFromTreeNode(node);
                assert modelItem != null;
                return modelItem.getName();
            }
            return null;
        }

        /**
         * Nothing is stored through the model: the selection stays in the cached combo box, where
         * applyChanges reads it.
         */
        @Override
        public void setValueAt(Object value, Object node, int column) {
        }

        @Override
        public int getChildCount(Object parent) {
            return innerModel.getChildCount(parent);
        }

        @Override
        public Object getChild(Object parent, int index) {
            return innerModel.getChild(parent, index);
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            return innerModel.getIndexOfChild(parent, child);
        }
    }

    protected class TestCasesTree extends ReadyAPIJXTreeTable {

        private final JLabel placeHolder = new JLabel();

        /**
         * Formats to "1[]1": one row with a one-pixel gap above and below.
         */
        final String comboboxCellRowConstraints = MessageFormat.format("{0}[]{0}", SPACE_BETWEEN_ITEMS);

        /**
         * Columns fill the cell width with no side gaps; rendered cells and edited cells both use
         * this layout, so they look alike.
         */
        final MigLayout comboboxCellLayout = new MigLayout(EMPTY_ROW, "0[fill, grow]0", comboboxCellRowConstraints);

        public TestCasesTree(TestCasesTreeModel testCasesTreeModel) {
            super(testCasesTreeModel);

            setRootVisible(true);
            // The two pixels added to ROW_HEIGHT leave room for the one-pixel gaps around each
            // combo box.
            setRowHeight(ROW_HEIGHT + 2);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setSelectionBackground(GlobalStyles.Table.SELECTED_BACKGROUND_COLOR);
            setTreeCellRenderer(new TestCasesTreeCellRenderer());
            setExpandsSelectedPaths(false);
            setTableHeader(null);
            expandAll();

            // For the Zephyr column, a null value gives an empty placeholder label, and a test
            // case row shows its cached combo box set to the cell value. Any other row gets an
            // empty combo box.
            getColumnModel()
                    .getColumn(ZEPHYR_ID_COLUMN_INDEX)
                    .setCellRenderer((table, value, isSelected, hasFocus, row, column) -> {
                        JPanel jPanel = new JPanel(comboboxCellLayout);
                        if (value == null) {
                            jPanel.add(placeHolder);
                            return jPanel;
                        }

                        JComboBox<?> rowComboBox = getRowComboBox(row);
                        if (rowComboBox != null) {
                            rowComboBox.setSelectedItem(value);
                            jPanel.add(rowComboBox);
                            return jPanel;
                        }

                        jPanel.add(ComboBoxFactory.createComboBox(EMPTY_ROW, new DefaultComboBoxModel<>()));
                        return jPanel;
                    });
        }

        /**
         * An editor is returned only for test case rows in the Zephyr column. If the row's combo
         * box still uses the shared model, it first gets a private copy of the tests, so picking
         * an item in one row does not change the rows still on the shared model.
         */
        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            Object value = super.getValueAt(row, column);
            if (value != null && column == ZEPHYR_ID_COLUMN_INDEX) {
                JComboBox<?> rowComboBox = getRowComboBox(row);
                if (rowComboBox != null) {
                    if (rowComboBox.getModel().equals(sharedComboBoxModel)) {
                        DefaultComboBoxModel<?> model = new DefaultComboBoxModel<>(zephyrTests.toArray());
                        ((JComboBox) rowComboBox).setModel(model);
                    }
                    return new TestCaseTreeComboBoxCellEditor(rowComboBox);

                }
            }
            return null;
        }

        /**
         * Maps a table row to its tree node; only test case nodes have a combo box, and any other
         * node gives null.
         */
        @Nullable
        private JComboBox<?> getRowComboBox(int row) {
            TreePath treePath = getPathForRow(row);
            Object node = treePath.getLastPathComponent();
            if (node instanceof TestCaseTreeNode) {
                return getComboBox(getTestCaseFromTreeNode(node));
            }
            return null;
        }

        protected class TestCasesTreeCellRenderer implements TreeCellRenderer {
            /**
             * One label is reused for every tree cell; each call sets its icon and text from the
             * node's model item.
             */
            JLabel textLabel = new JLabel();

            TestCasesTreeCellRenderer() {
            }

            private Component buildComponent(Object value) {
                ModelItem modelItem = null;
                if (value instanceof SoapUITreeNode) {
                    modelItem = getModelItemFromTreeNode(value);
                }

                if (modelItem != null) {
                    textLabel.setIcon(modelItem.getIcon());
                    textLabel.setText(modelItem.getName());
                }

                return textLabel;
            }

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                return buildComponent(value);
            }
        }

        /**
         * Wraps the editor component in a panel with the shared cell layout, so the edited cell
         * keeps the margins of the rendered one.
         */
        private class TestCaseTreeComboBoxCellEditor extends ComboBoxCellEditor {
            public TestCaseTreeComboBoxCellEditor(JComboBox<?> rowComboBox) {
                super(rowComboBox);
            }

            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
                JPanel jPanel = new JPanel(comboboxCellLayout);
                jPanel.add(component);
                return jPanel;
            }
        }
    }
}
