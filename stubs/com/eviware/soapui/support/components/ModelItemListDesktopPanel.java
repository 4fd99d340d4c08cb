package com.eviware.soapui.support.components;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModelItemListDesktopPanel extends DefaultDesktopPanel {
    private final ModelItem[] modelItems;

    public ModelItemListDesktopPanel(String title, String description, ModelItem[] modelItems) {
        super(title, description, new JPanel(new BorderLayout()));
        this.modelItems = modelItems;
        DefaultListModel<ModelItem> model = new DefaultListModel<>();
        for (ModelItem item : modelItems) {
            model.addElement(item);
            addDependency(item);
        }
        JList<ModelItem> list = new JList<>(model);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    UISupport.selectAndShow(list.getSelectedValue());
                }
            }
        });
        getComponent().add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public ModelItem[] getModelItems() {
        return modelItems;
    }
}
