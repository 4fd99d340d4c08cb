/*
 * A Swing panel that edits the list of strings a "Value from Set" generator draws from, and its
 * generation mode. Every table edit goes through updateProperties, which copies the one-column
 * table rows into the descriptor's ValueFromSetProperties as a String array and refreshes the
 * sample area. This applies to direct cell edits and to the six buttons: add, remove, move up,
 * move down, load from a text file and clear. The combo box writes the sequence flag directly,
 * with index 1 meaning sequence. setDefaultValue shares the needShowSample flag with the combo
 * listener to hold back sample rebuilds during a reset, and doEnabled keeps the Remove and Move
 * buttons in step with the row count and the selection.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.ValueFromSetDataGeneratorProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.ValueFromSetProperties;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ValueFromSetPanel extends PropertyTypeBasePanel {
    private static final String TYPE = "Value from Set";

    private static final String FILE_FILTER_EXT = "txt";
    private static final String FILE_FILTER_DESCRIPTION = "Text Files";

    private static final String CUSTOM_VALUES_LABEL = "Custom values";
    private static final String CUSTOM_VALUES_HINT = "Set custom value";
    /**
     * Model behind the table. Its rows, each a one-element row vector, are the single source that
     * updateProperties reads when it rebuilds the stored strings.
     */
    private customValuesTableModel customValuesTableModel;
    private JTable customValuesTable;

    private static final String ADD_BUTTON_CAPTION = "Add";
    private static final String ADD_BUTTON_HINT = "Add custom value";

    private static final String REMOVE_BUTTON_CAPTION = "Remove";
    private static final String REMOVE_BUTTON_HINT = "Use for remove value";
    private JButton removeButton;

    private static final String MOVE_UP_BUTTON_CAPTION = "Move Up";
    private static final String MOVE_UP_BUTTON_HINT = "Use for move value up";
    private JButton moveUpButton;

    private static final String MOVE_DOWN_BUTTON_CAPTION = "Move Down";
    private static final String MOVE_DOWN_BUTTON_HINT = "Use for move value down";
    private JButton moveDownButton;

    private static final String CLEAR_BUTTON_CAPTION = "Clear";
    private static final String CLEAR_BUTTON_HINT = "Clear all custom values";

    private static final String LOAD_BUTTON_CAPTION = "Load";
    private static final String LOAD_BUTTON_HINT = "Load variables from file";

    private static final String GENERATION_MODE_LABEL = "Generation mode";
    private static final String GENERATION_MODE_HINT = "Select generation mode";
    private JComboBox generationModeComboBoxField;

    /**
     * Read by the combo box listener. It is lowered only inside setDefaultValue, so the sample is
     * rebuilt once at the end of a reset rather than on each step.
     */
    private boolean needShowSample = true;

    /**
     * super must run first because init reads descriptor.getProperties() and uses the form that
     * the base class supplies.
     */
    public ValueFromSetPanel(GeneratorDescriptor descriptor) {
        super(descriptor);
        init();
    }

    @Override
    protected void setDefaultValue() {
        try {
            // Lowering the flag stops the combo box listener from rebuilding the sample while the
            // reset is in progress. The finally block restores it and rebuilds the sample, even
            // if a step throws.
            needShowSample = false;
            // Removing index 0 until the count reaches zero empties the table from the front. Each
            // removal shifts the remaining rows up.
            while (customValuesTableModel.getRowCount() > 0) {
                customValuesTableModel.removeRow(0);
            }
            updateProperties();
            // Index 1 is sequence mode, matching the listener's getSelectedIndex() == 1 test. The
            // listener still calls setSequence(true) here, but it skips the sample rebuild while
            // the flag is down.
            generationModeComboBoxField.setSelectedIndex(1);
            setDuplicateSelected(false);
            setDuplicateValue(1);
        } finally {
            needShowSample = true;
            loadSampleTestArea(descriptor);
        }
        // This runs after the finally block. With the table now empty, state is false, so Remove,
        // Move Up and Move Down are all disabled.
        doEnabled();
    }

    @Override
    protected String getPanelType() {
        return TYPE;
    }

    /**
     * The custom values panel is built first because it creates the table model and fills it from
     * the stored strings. The combo box is then preselected before its listener is attached, so
     * loading the saved mode does not write it back. The closing loadSampleTestArea shows the
     * initial sample.
     */
    private void init() {
        SimpleForm form = getForm();
        form.addSpace(10);
        form.append(CUSTOM_VALUES_LABEL, getCustomValuesPanel());
        form.addSpace(5);
        ValueFromSetProperties vp = (ValueFromSetProperties) descriptor.getProperties();
        generationModeComboBoxField = form.appendComboBox(GENERATION_MODE_LABEL, ValueFromSetDataGeneratorProvider.GENERATION_MODE_LIST, GENERATION_MODE_HINT);
        // isSequence true picks list entry 1 and false picks entry 0, the reverse of how the
        // listener maps the index back to the flag.
        generationModeComboBoxField.setSelectedItem(ValueFromSetDataGeneratorProvider.GENERATION_MODE_LIST[vp.isSequence() ? 1 : 0]);
        generationModeComboBoxField.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                ValueFromSetProperties vp = (ValueFromSetProperties) descriptor.getProperties();
                vp.setSequence(generationModeComboBoxField.getSelectedIndex() == 1);
                if (needShowSample)
                    loadSampleTestArea(descriptor);
            }
        });
        form.addSpace(5);
        appendDuplicate();
        appendSampleField(13);
        appendSetDefaultValueButton();
        loadSampleTestArea(descriptor);
    }

    /**
     * Buttons depend on both the row count and the single selected row. Example: with 3 rows and
     * row 0 selected, Remove is on, Move Up is off (0 > 0 fails) and Move Down is on (0 < 2).
     */
    private void doEnabled() {
        boolean state = customValuesTable.getRowCount() > 0;
        removeButton.setEnabled(state);
        moveUpButton.setEnabled(state && customValuesTable.getSelectedRow() > 0);
        moveDownButton.setEnabled(state && customValuesTable.getSelectedRow() < customValuesTableModel.getRowCount() - 1);
    }

    private JPanel getCustomValuesPanel() {
        JPanel panel = new JPanel();
        // Two columns: the table column grows and fills, and the button column keeps its natural
        // width. Both have zero outer insets and an 8-pixel gap.
        panel.setLayout(new MigLayout("wrap 2", "0[grow,fill]8[]0", "0[grow,fill]0"));
        customValuesTableModel = new customValuesTableModel();
        customValuesTable = new JTable(customValuesTableModel);
        customValuesTable.setTableHeader(null);
        customValuesTable.setToolTipText(CUSTOM_VALUES_HINT);
        ListSelectionModel listSelectionModel = customValuesTable.getSelectionModel();
        // Single selection guarantees getSelectedRow names the one row that the Remove and Move
        // actions work on.
        listSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listSelectionModel.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                doEnabled();
            }
        });
        CommonJScrollPane scrollPane = new CommonJScrollPane(customValuesTable);
        scrollPane.setToolTipText(CUSTOM_VALUES_HINT);
        scrollPane.setPreferredSize(new Dimension(250, 80));
        // JTable fires bean property changes, for example when a cell editor is installed or
        // removed. Finishing a cell edit therefore pushes the edited text into the properties and
        // the sample.
        customValuesTable.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateProperties();
                loadSampleTestArea(descriptor);
            }
        });
        ValueFromSetProperties vp = (ValueFromSetProperties) descriptor.getProperties();
        // A null strings array means nothing is stored yet, so the table starts empty.
        if (vp.getStrings() != null) {
            for (String value : vp.getStrings()) {
                customValuesTableModel.addRow(new Object[]{value});
            }
        }

        JPanel panelButtons = new JPanel();
        panelButtons.setOpaque(false);
        panelButtons.setLayout(new MigLayout("wrap 1", "0[]0", "0[]8"));
        panelButtons.add(getAddButtonControl());
        panelButtons.add(getRemoveButtonControl());
        panelButtons.add(getMoveUpButtonControl());
        panelButtons.add(getMoveDownButtonControl());
        panelButtons.add(getLoadButtonControl());
        panelButtons.add(getClearButtonControl());

        panel.add(scrollPane);
        panel.add(panelButtons);
        return panel;
    }

    /**
     * Clearing first and then calling changeSelection with toggle and extend both false leaves
     * exactly that row selected. Focus returns to the table so keyboard editing can continue after
     * a button press.
     */
    private void setSelection(int row) {
        customValuesTable.clearSelection();
        customValuesTable.changeSelection(row, 0, false, false);
        customValuesTable.requestFocus();
    }

    /**
     * Each row of the data vector is itself a Vector, and column 0 holds the value. Example: rows
     * "a" and "b" give {"a", "b"}. The same properties object is updated and then set back on the
     * descriptor.
     */
    private void updateProperties() {
        ValueFromSetProperties vp = (ValueFromSetProperties) descriptor.getProperties();
        Vector vv = customValuesTableModel.getDataVector();
        if (vv == null) {
            descriptor.setProperties(null);
            return;
        }
        String[] data = new String[vv.size()];
        for (int i = 0; i < vv.size(); i++) {
            Vector v = (Vector) vv.get(i);
            data[i] = (String) v.get(0);
        }
        vp.setStrings(data);
        descriptor.setProperties(vp);
        loadSampleTestArea(descriptor);
    }

    private JButton getAddButtonControl() {
        JButton button;
        button = getButton(ADD_BUTTON_CAPTION, ADD_BUTTON_HINT);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new blank row is appended at the end and selected, ready for typing.
                customValuesTableModel.addRow(new Object[]{""});
                setSelection(customValuesTableModel.getRowCount() - 1);
                doEnabled();
                updateProperties();
            }
        });
        return button;
    }

    private JButton getRemoveButtonControl() {
        removeButton = getButton(REMOVE_BUTTON_CAPTION, REMOVE_BUTTON_HINT);
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // If a cell is being edited, editing is stopped first so the editor commits and
                // detaches before its row disappears. Otherwise the selected row is removed.
                int editingRow = customValuesTable.getEditingRow();
                if (editingRow >= 0) {
                    customValuesTable.getCellEditor().stopCellEditing();
                    customValuesTableModel.removeRow(editingRow);
                } else {
                    editingRow = customValuesTable.getSelectedRow();
                    if (editingRow >= 0)
                        customValuesTableModel.removeRow(editingRow);
                }
                if (customValuesTableModel.getRowCount() > 0) {
                    // The selection stays at the same index, or moves back one when the last row
                    // was removed. Example: with 3 rows, removing index 2 leaves 2 rows and
                    // selects index 1.
                    if (editingRow >= customValuesTableModel.getRowCount()) {
                        editingRow--;
                    }
                    setSelection(editingRow);
                }
                doEnabled();
                updateProperties();
            }
        });
        return removeButton;
    }

    private JButton getMoveUpButtonControl() {
        moveUpButton = getButton(MOVE_UP_BUTTON_CAPTION, MOVE_UP_BUTTON_HINT);
        moveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The row being edited wins over the selected row. Stopping the edit commits its
                // text, so the moved value includes the edit.
                int row = customValuesTable.getEditingRow();
                if (row >= 0) {
                    customValuesTable.getCellEditor().stopCellEditing();
                } else
                    row = customValuesTable.getSelectedRow();
                // The swap is done by removing the row and reinserting its value one slot higher.
                // Example: moving row 2 of "a","b","c" gives "a","c","b", and the selection
                // follows to row 1. Row 0 is left in place and the selection is clamped at 0.
                if (row > 0) {
                    String dt = customValuesTableModel.getValueAt(row, 0).toString();
                    customValuesTableModel.removeRow(row);
                    customValuesTableModel.insertRow(row - 1, new Object[]{dt});
                }
                row--;
                if (row < 0)
                    row = 0;
                setSelection(row);
                doEnabled();
                updateProperties();
            }
        });
        return moveUpButton;
    }

    private JButton getMoveDownButtonControl() {
        moveDownButton = getButton(MOVE_DOWN_BUTTON_CAPTION, MOVE_DOWN_BUTTON_HINT);
        moveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = customValuesTable.getEditingRow();
                if (row >= 0) {
                    customValuesTable.getCellEditor().stopCellEditing();
                } else
                    row = customValuesTable.getSelectedRow();
                // The last row cannot move down. Example: moving row 0 of "a","b","c" gives
                // "b","a","c" with row 1 selected. The selection is clamped to the last index.
                if (row >= 0 && row < customValuesTableModel.getRowCount() - 1) {
                    String dt = customValuesTableModel.getValueAt(row, 0).toString();
                    customValuesTableModel.removeRow(row);
                    customValuesTableModel.insertRow(row + 1, new Object[]{dt});
                }
                row++;
                if (row > customValuesTableModel.getRowCount() - 1)
                    row = customValuesTableModel.getRowCount() - 1;
                setSelection(row);
                doEnabled();
                updateProperties();
            }
        });
        return moveDownButton;
    }

    private JButton getClearButtonControl() {
        JButton button = getButton(CLEAR_BUTTON_CAPTION, CLEAR_BUTTON_HINT);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Rows are removed from the last index down to 0, so the indices still to be
                // removed never shift.
                for (int i = customValuesTableModel.getRowCount() - 1; i >= 0; i--) {
                    customValuesTableModel.removeRow(i);
                }
                doEnabled();
                updateProperties();
            }
        });
        return button;
    }

    private JButton getLoadButtonControl() {
        JButton button = getButton(LOAD_BUTTON_CAPTION, LOAD_BUTTON_HINT);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog filters on the "txt" extension, and its parent argument is this
                // anonymous listener. A null result means the user cancelled, and nothing is read.
                File file = UISupport.getFileDialogs().open(this, null, FILE_FILTER_EXT, FILE_FILTER_DESCRIPTION, null);
                if (file != null) {
                    BufferedReader input = null;
                    try {
                        input = new BufferedReader(new FileReader(file));
                        String line = null;
                        // Each line of the file becomes one new row, appended after any existing
                        // rows. If reading fails, the lines already read stay in the table, and
                        // the exception is only printed.
                        while ((line = input.readLine()) != null) {
                            customValuesTableModel.addRow(new Object[]{line});
                        }
                        ValueFromSetProperties vp = (ValueFromSetProperties) descriptor.getProperties();
                        Object obj[] = customValuesTableModel.getDataVector().toArray();
                        String[] data = new String[obj.length];
                        for (int i = 0; i < obj.length; i++) {
                            data[i] = (String) ((Vector)obj[i]).get(0);
                        }
                        vp.setStrings(data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
                // This runs whether or not a file was chosen. It selects the first row, then
                // refreshes the buttons and stores the table contents again.
                setSelection(0);
                doEnabled();
                updateProperties();
            }
        });
        return button;
    }

    /**
     * Every action button gets the same 80x20 preferred and maximum size so the button column
     * lines up.
     */
    private JButton getButton(String caption, String tooltip) {
        JButton button = ButtonFactory.createWhiteButton().withText(caption);
        button.setToolTipText(tooltip);
        button.setPreferredSize(new Dimension(80, 20));
        button.setMaximumSize(new Dimension(80, 20));
        return button;
    }

    /**
     * A no-argument DefaultTableModel starts with zero columns. Fixing the count at 1 lets the
     * one-element rows from addRow show without column identifiers, which is enough because the
     * header is hidden.
     */
    private class customValuesTableModel extends DefaultTableModel {
        public int getColumnCount() {
            return 1;
        }
    }

    private class ExtFileFilter extends FileFilter {

        private String ext;
        private String description;

        ExtFileFilter(String ext, String description) {
            this.ext = ext;
            this.description = description;
        }

        /**
         * Directories are always accepted so the chooser can browse into them. A file is accepted
         * when its lowercased extension equals ext exactly, and a file with no extension is
         * accepted only when ext is empty.
         */
        public boolean accept(File f) {
            if (f != null) {
                if (f.isDirectory()) {
                    return true;
                }
                String extension = getExtension(f);
                if (extension == null) {
                    if (this.ext.length() == 0)
                        return true;
                    else
                        return false;
                }
                return this.ext.equals(extension);
            }
            return false;
        }

        /**
         * Returns the lowercased text after the last dot, or null when there is none. Example:
         * "data.TXT" gives "txt", while ".profile" (dot at index 0) and "name." (trailing dot)
         * both give null.
         */
        public String getExtension(File f) {
            if (f != null) {
                String filename = f.getName();
                int i = filename.lastIndexOf('.');
                if (i > 0 && i < filename.length() - 1) {
                    return filename.substring(i + 1).toLowerCase();
                }
            }
            return null;
        }

        public String getDescription() {
            return description;
        }
    }
}
