package com.welvitro.ready.ui.toolbar;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.action.swing.ActionSupport;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Holds the toolbar
 * items; a module's toolbar shows the actions of its toolbar group, then the items.
 */
public class ReadyApiToolbarComponentRegistry {
    private final List<ToolbarItem> items = new CopyOnWriteArrayList<>();

    public void addToolbarItem(ToolbarItem item) {
        items.add(item);
    }

    public void removeToolbarItem(ToolbarItem item) {
        items.remove(item);
    }

    /** The registered items, ordered by their toolbar index. */
    public List<ToolbarItem> getToolbarItems() {
        List<ToolbarItem> result = new ArrayList<>(items);
        result.sort(Comparator.comparingInt(ToolbarItem::getToolbarIndex));
        return result;
    }

    /**
     * The components of a toolbar group: a button per action of the group (working on the
     * selected item), then the registered items.
     */
    public List<JComponent> getToolbarComponents(String groupId) {
        List<JComponent> components = new ArrayList<>();
        if (groupId != null) {
            ActionList actions = ActionListBuilder.buildActions(groupId, (ModelItem) null, false);
            for (int i = 0; i < actions.getActionCount(); i++) {
                Action action = actions.getActionAt(i);
                if (action == ActionSupport.SEPARATOR_ACTION) {
                    components.add(new JToolBar.Separator());
                } else {
                    components.add(new JButton(action));
                }
            }
        }
        for (ToolbarItem item : getToolbarItems()) {
            components.add(item.getComponent());
        }
        return components;
    }
}
