package com.eviware.x.form.support;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.impl.swing.AbstractSwingXFormField;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A list of options of which any number can be selected; its value is the selected texts,
 * separated by commas.
 */
public class XFormMultiSelectList extends AbstractSwingXFormField<JPanel> implements XFormOptionsField {
    private final DefaultListModel<Object> model = new DefaultListModel<>();
    private final JList<Object> list = new JList<>(model);
    private String oldValue = "";

    public XFormMultiSelectList(Object[] values) {
        super(new JPanel(new BorderLayout()));
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setVisibleRowCount(6);
        getComponent().add(new JScrollPane(list), BorderLayout.CENTER);
        setOptions(values);
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                String newValue = getValue();
                String previous = oldValue;
                oldValue = newValue;
                fireValueChanged(newValue, previous);
            }
        });
    }

    public JList<Object> getList() {
        return list;
    }

    @Override
    public String getValue() {
        return list.getSelectedValuesList().stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    @Override
    public void setValue(String value) {
        List<String> names = value == null || value.isEmpty() ? List.of() : Arrays.asList(value.split(","));
        List<Object> selected = new ArrayList<>();
        for (int i = 0; i < model.size(); i++) {
            if (names.contains(String.valueOf(model.get(i)))) {
                selected.add(model.get(i));
            }
        }
        setSelectedOptions(selected.toArray());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        list.setEnabled(enabled);
    }

    @Override
    public void addItem(Object value) {
        model.addElement(value);
    }

    @Override
    public void setOptions(Object[] values) {
        model.clear();
        if (values != null) {
            for (Object value : values) {
                model.addElement(value);
            }
        }
    }

    @Override
    public Object[] getOptions() {
        return model.toArray();
    }

    @Override
    public Object[] getSelectedOptions() {
        return list.getSelectedValuesList().toArray();
    }

    @Override
    public void setSelectedOptions(Object[] options) {
        List<Object> wanted = options == null ? List.of() : Arrays.asList(options);
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < model.size(); i++) {
            if (wanted.contains(model.get(i))) {
                indexes.add(i);
            }
        }
        list.setSelectedIndices(indexes.stream().mapToInt(Integer::intValue).toArray());
    }

    @Override
    public int[] getSelectedIndexes() {
        return list.getSelectedIndices();
    }

    @Override
    public boolean isMultiRow() {
        return true;
    }
}
