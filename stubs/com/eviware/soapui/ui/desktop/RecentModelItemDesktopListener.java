package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.Reloadable;
import com.eviware.soapui.ui.support.DesktopListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RecentModelItemDesktopListener extends DesktopListenerAdapter {
    private static final int MAX_RECENT = 10;
    private final List<ModelItem> recentItems = new ArrayList<>();
    private Reloadable reloadable;

    public void setOnChangeReloadable(Reloadable reloadable) {
        this.reloadable = reloadable;
    }

    public Reloadable getReloadable() {
        return reloadable;
    }

    public List<ModelItem> getRecentItems() {
        return recentItems;
    }

    @Override
    public void desktopPanelSelected(DesktopPanel desktopPanel) {
        ModelItem modelItem = desktopPanel == null ? null : desktopPanel.getModelItem();
        if (modelItem == null) {
            return;
        }
        recentItems.remove(modelItem);
        recentItems.add(0, modelItem);
        while (recentItems.size() > MAX_RECENT) {
            recentItems.remove(recentItems.size() - 1);
        }
        if (reloadable != null) {
            reloadable.reload();
        }
    }
}
