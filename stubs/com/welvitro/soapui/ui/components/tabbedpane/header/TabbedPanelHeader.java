package com.welvitro.soapui.ui.components.tabbedpane.header;

import com.welvitro.soapui.ui.components.tabbedpane.TabbedPaneEventsListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TabbedPanelHeader extends JPanel {
    private final TabbedPanelHeaderType type;
    private final List<TabbedPanelHeaderItem> items = new ArrayList<>();
    private TabbedPaneEventsListener tabbedPaneEventsListener;

    public TabbedPanelHeader(TabbedPanelHeaderType type) {
        this.type = type;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }

    public TabbedPanelHeaderType getType() {
        return type;
    }

    public TabbedPanelHeaderItem addItem(String title) {
        TabbedPanelHeaderItem item = new TabbedPanelHeaderItem(title);
        items.add(item);
        item.getComponent().setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        item.getComponent().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (tabbedPaneEventsListener != null) {
                    tabbedPaneEventsListener.onTabItemClick(TabbedPanelHeader.this, items.indexOf(item));
                }
            }
        });
        add(item.getComponent());
        revalidate();
        return item;
    }

    public void removeItem(int index) {
        remove(items.remove(index).getComponent());
        revalidate();
        repaint();
    }

    public String getItemTitle(int index) {
        return index >= 0 && index < items.size() ? items.get(index).getTitle() : null;
    }

    public int getItemCount() {
        return items.size();
    }

    public void setTabbedPaneEventsListener(TabbedPaneEventsListener listener) {
        this.tabbedPaneEventsListener = listener;
    }
}
