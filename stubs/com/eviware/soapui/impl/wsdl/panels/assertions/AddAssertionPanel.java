package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.testsuite.Assertable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The dialog that adds an assertion: a table of categories and, on a card, the assertions of the
 * selected category.
 */
public class AddAssertionPanel extends SimpleDialog {
    protected Map<String, SortedSet<AssertionListEntry>> categoriesAssertionsMap = new TreeMap<>();
    protected final CardLayout cardLayout = new CardLayout();
    protected final JPanel cardPanel = new JPanel(cardLayout);
    protected final CategoriesTableModel categoriesTableModel = new CategoriesTableModel();
    protected final RecentAssertionHandler recentAssertionHandler = new RecentAssertionHandler();
    protected AssertionEntryPanel selectedAssertionPanel;
    protected final Map<String, AssertionEntryPanel> assertionSectionMap = new HashMap<>();
    private final CategoriesListTable categoriesListTable = new CategoriesListTable(categoriesTableModel);
    private Assertable assertable;

    public AddAssertionPanel(Assertable assertable) {
        super("Add Assertion", "Select the assertion to add", null);
        this.assertable = assertable;
    }

    @Override
    protected Component buildContent() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(categoriesListTable), BorderLayout.WEST);
        cardPanel.add(new JPanel(), "EMPTY");
        cardPanel.add(new JPanel(), "ASSERTIONS");
        panel.add(cardPanel, BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected boolean handleOk() {
        // Only reports whether an assertion panel is selected; this stub adds nothing to the
        // assertable, unlike the real dialog, which adds the chosen assertion on OK.
        return selectedAssertionPanel != null;
    }

    protected void initDialogActions() {
    }

    public Assertable getAssertable() {
        return assertable;
    }

    public void setAssertable(Assertable assertable) {
        this.assertable = assertable;
    }

    public CategoriesListTable getCategoriesListTable() {
        return categoriesListTable;
    }

    /** Each category with the number of its assertions. */
    protected SortedMap<String, Integer> createCategoryWithFilteredNumber() {
        SortedMap<String, Integer> result = new TreeMap<>();
        for (Map.Entry<String, SortedSet<AssertionListEntry>> entry : categoriesAssertionsMap.entrySet()) {
            result.put(entry.getKey(), entry.getValue().size());
        }
        return result;
    }

    protected void renderCategoriesTable() {
        categoriesTableModel.fireTableDataChanged();
    }

    protected void buildAssertionList() {
        assertionSectionMap.clear();
        JPanel list = new JPanel();
        for (SortedSet<AssertionListEntry> entries : categoriesAssertionsMap.values()) {
            for (AssertionListEntry entry : entries) {
                AssertionEntryPanel entryPanel = new AssertionEntryPanel(entry);
                assertionSectionMap.put(entry.getName(), entryPanel);
                list.add(entryPanel);
            }
        }
        cardPanel.add(new JScrollPane(list), "ASSERTIONS");
    }

    public void setOkButtonEnabled(boolean enabled) {
        if (buttons != null) {
            buttons.setEnabled(enabled);
        }
    }

    public void release() {
        dispose();
    }

    /** The categories with their counts. */
    public static class CategoriesTableModel extends AbstractTableModel {
        private final List<Map.Entry<String, Integer>> rows = new ArrayList<>();

        public void setListEntriesSet(Map<String, Integer> entries) {
            rows.clear();
            rows.addAll(entries.entrySet());
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Map.Entry<String, Integer> row = rows.get(rowIndex);
            return row.getKey() + " (" + row.getValue() + ")";
        }
    }

    /** A table whose rows can be made selectable or not. */
    public static class CategoriesListTable extends JTable {
        private boolean selectable = true;
        private List<Integer> selectableIndexes = new ArrayList<>();

        public CategoriesListTable(CategoriesTableModel model) {
            super(model);
        }

        public boolean isSelectable() {
            return selectable;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public List<Integer> getSelectableIndexes() {
            return selectableIndexes;
        }

        public void setSelectableIndexes(List<Integer> selectableIndexes) {
            this.selectableIndexes = selectableIndexes;
        }
    }

    /** One assertion type shown in the list. */
    public static class AssertionEntryPanel extends JPanel {
        private final AssertionListEntry entry;

        public AssertionEntryPanel(AssertionListEntry entry) {
            super(new BorderLayout());
            this.entry = entry;
            add(new JLabel(entry.getName()), BorderLayout.CENTER);
        }

        public AssertionListEntry getEntry() {
            return entry;
        }
    }

    /** The names of the assertions added last, newest first. */
    public static class RecentAssertionHandler {
        private static final int MAX = 5;
        private final LinkedList<String> names = new LinkedList<>();

        public void add(String name) {
            names.remove(name);
            names.addFirst(name);
            while (names.size() > MAX) {
                names.removeLast();
            }
        }

        public List<String> get() {
            return Collections.unmodifiableList(names);
        }
    }
}
