package com.eviware.soapui.model.tree.nodes.support;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The panel of a
 * project's group (security tests, performance tests, virtual services): a list of the group's
 * items, each opened by a double-click.
 */
public class ProjectTopModelItemPanelBuilder extends EmptyPanelBuilder<ProjectTopModelItem> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(ProjectTopModelItem modelItem) {
        return new GroupDesktopPanel(modelItem);
    }

    private static class GroupDesktopPanel extends ModelItemDesktopPanel<ProjectTopModelItem> {
        private final DefaultListModel<String> names = new DefaultListModel<>();
        private List<? extends ModelItem> items;

        GroupDesktopPanel(ProjectTopModelItem modelItem) {
            super(modelItem);
            JList<String> list = new JList<>(names);
            list.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int index = list.locationToIndex(e.getPoint());
                    if (e.getClickCount() == 2 && index >= 0 && index < items.size()) {
                        UISupport.selectAndShow(items.get(index));
                    }
                }
            });
            add(new JScrollPane(list), BorderLayout.CENTER);
            refresh();
        }

        /** Each time the panel is shown it lists the group's current items. */
        @Override
        public void addNotify() {
            super.addNotify();
            refresh();
        }

        private void refresh() {
            items = getModelItem().getChildren();
            names.clear();
            for (ModelItem item : items) {
                names.addElement(item.getName());
            }
        }
    }
}
