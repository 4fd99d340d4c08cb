package com.eviware.soapui.support.components;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class StringListFormComponent extends JPanel implements JFormComponent {
    private final DefaultListModel<String> listModel = new DefaultListModel<>();
    private final JList<String> list = new JList<>(listModel);
    private final JScrollPane scrollPane = new JScrollPane(list);
    private final JPanel buttonBar = new JPanel();
    private final boolean editable;

    public StringListFormComponent(String tooltip, boolean editable) {
        super(new BorderLayout(3, 3));
        this.editable = editable;
        buttonBar.setLayout(new javax.swing.BoxLayout(buttonBar, javax.swing.BoxLayout.Y_AXIS));
        list.setToolTipText(tooltip);
        add(scrollPane, BorderLayout.CENTER);
        add(buttonBar, BorderLayout.EAST);
    }

    public StringListFormComponent(String tooltip) {
        this(tooltip, true);
    }

    /**
     * This stub ignores enableOnSelect and the button stays enabled; in soapUI such a button is
     * enabled only while a list item is selected.
     */
    public JButton addButton(Action action, boolean enableOnSelect) {
        JButton button = new JButton(action);
        buttonBar.add(button);
        return button;
    }

    public boolean isEditable() {
        return editable;
    }

    public JList<String> getList() {
        return list;
    }

    public void setScrollPaneSize(Dimension size) {
        scrollPane.setPreferredSize(size);
    }

    public void setData(String[] data) {
        listModel.clear();
        if (data != null) {
            for (String value : data) {
                listModel.addElement(value);
            }
        }
    }

    public String[] getData() {
        String[] data = new String[listModel.size()];
        listModel.copyInto(data);
        return data;
    }

    @Override
    public void setValue(String value) {
        setData(value == null ? new String[0] : value.split("\n"));
    }

    @Override
    public String getValue() {
        return String.join("\n", getData());
    }
}
