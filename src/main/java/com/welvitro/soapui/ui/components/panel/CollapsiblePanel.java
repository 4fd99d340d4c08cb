/*
 * Builds a vertical panel with a fixed-height clickable header above a content component, which is
 * shown or hidden when the header is clicked. Every change in the collapsed or hovered state goes
 * through updateView, which refreshes the header icon and title colour, relays out, repaints and
 * then notifies registered data listeners. The header must be built before the first toggle,
 * because the toggle path touches its label and button. Although collapsed starts as true, the
 * constructor toggles once, so a new panel is expanded.
 */
package com.welvitro.soapui.ui.components.panel;

import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.HoverMouseListener;
import com.eviware.soapui.listeners.DataChangedListener;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Hoverable;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class CollapsiblePanel extends JPanel implements Hoverable {

    private static final Icon COLLAPSED_DEFAULT_ICON = SVGCollectionManager.getOrCreateImage("/collapse_icon_default.svg", SVGIconState.DEFAULT);
    private static final Icon COLLAPSED_HOVER_ICON = SVGCollectionManager.getOrCreateImage("/collapse_icon_default.svg", SVGIconState.HOVERED);
    private static final Icon EXPANDED_DEFAULT_ICON = SVGCollectionManager.getOrCreateImage("/expand_icon_default.svg", SVGIconState.DEFAULT);
    private static final Icon EXPANDED_HOVER_ICON = SVGCollectionManager.getOrCreateImage("/expand_icon_default.svg", SVGIconState.HOVERED);
    private static final Color TITLE_COLOR = GlobalStyles.MultiConfigurationMessagePanel.COLLAPSABLE_MESSAGE_PANEL_TITLE_COLOR;
    private static final Color HOVERED_TITLE_COLOR = GlobalStyles.MultiConfigurationMessagePanel.COLLAPSABLE_MESSAGE_PANEL_HOVERED_TITLE_COLOR;
    private static final String DEFAULT_TITLE_MESSAGE = "Metadata";
    private final JComponent contentPanel;
    private final String title;
    private JLabel collapseButton;
    private JLabel collapseTitleLabel;
    private JPanel titlePanel;
    /**
     * Starts true only so that the constructor's single toggle leaves the panel expanded with its
     * content visible.
     */
    private boolean collapsed = true;
    private boolean isHovered;
    /**
     * Listeners run after every view update; a HashSet ignores a listener added twice and gives no
     * fixed call order.
     */
    private final Set<DataChangedListener> dataChangedListeners = new HashSet<>();

    public CollapsiblePanel(JComponent contentPanel) {
        // A null title makes the header show the default "Metadata" text.
        this(contentPanel, null);
    }

    public CollapsiblePanel(JComponent contentPanel, String title) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.contentPanel = contentPanel;
        this.title = title;
        setBorder(BorderFactory.createEmptyBorder());
        // The title panel must be built before collapseOrExpand, since updateView dereferences the
        // header label and button; the listener set is still empty at that first notification.
        add(buildTitlePanel());
        add(contentPanel);
        collapseOrExpand();
    }


    public void addUpdateDataListener(DataChangedListener dataChangedListener) {
        dataChangedListeners.add(dataChangedListener);
    }

    public void removeUpdateDataListener(DataChangedListener dataChangedListener) {
        if (dataChangedListener != null) {
            dataChangedListeners.remove(dataChangedListener);
        }
    }

    private Border createHeaderBorder() {
        // Inner padding insets the title from the left and the icon from the right, while the
        // outer matte border draws a one-pixel line under the header.
        Border internal = BorderFactory.createEmptyBorder(0, CollapsiblePanelStyle.SECTION_TITLE_LEFT_HORIZONTAL_OFFSET, 0, CollapsiblePanelStyle.EXPAND_SECTION_ACTION_RIGHT_OFFSET);
        Border outside = BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.MultiConfigurationMessagePanel.COLLAPSABLE_MESSAGE_PANEL_BORDER_COLOR);
        return BorderFactory.createCompoundBorder(outside, internal);
    }

    private JPanel buildTitlePanel() {
        titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBorder(createHeaderBorder());
        // Preferred, minimum and maximum heights are all pinned to the header height so the
        // vertical BoxLayout never stretches or shrinks the header, while the widths keep their
        // current values.
        titlePanel.setPreferredSize(new Dimension(titlePanel.getPreferredSize().width, CollapsiblePanelStyle.SECTION_HEADER_HEIGHT));
        titlePanel.setMinimumSize(new Dimension(titlePanel.getMinimumSize().width, CollapsiblePanelStyle.SECTION_HEADER_HEIGHT));
        titlePanel.setMaximumSize(new Dimension(titlePanel.getMaximumSize().width, CollapsiblePanelStyle.SECTION_HEADER_HEIGHT));
        titlePanel.setBackground(GlobalStyles.MultiConfigurationMessagePanel.COLLAPSABLE_MESSAGE_PANEL_TITLE_BACKGROUND_COLOR);
        collapseTitleLabel = LabelFactory.createControlHeader(title == null ? DEFAULT_TITLE_MESSAGE : title);
        collapseTitleLabel.setForeground(TITLE_COLOR);
        titlePanel.add(collapseTitleLabel, BorderLayout.WEST);

        collapseButton = new JLabel();
        // Collapsed is still true here, so the collapsed icon is set first; the constructor's
        // toggle replaces it right after.
        updateButtonState();
        titlePanel.add(collapseButton, BorderLayout.EAST);

        titlePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                collapseOrExpand();
            }
        });
        // Registers this panel as the Hoverable target for the header's hover handling.
        titlePanel.addMouseListener(new HoverMouseListener(this));
        return titlePanel;
    }

    public void addSelectionListener(MouseListener messageSelectionListener) {
        // Added alongside the toggle listener, so a header click both toggles the panel and
        // reaches this listener.
        titlePanel.addMouseListener(messageSelectionListener);
    }

    public void setTitleBackgroundColor(Color color) {
        titlePanel.setBackground(color);
    }

    private void collapseOrExpand() {
        collapsed = !collapsed;
        contentPanel.setVisible(!collapsed);
        updateView();
    }

    public void setExpanded() {
        // Does nothing when already expanded, so repeated calls never collapse the panel again.
        if (collapsed) {
            collapseOrExpand();
        }
    }

    public boolean isHovered() {
        return isHovered;
    }

    @Override
    public void setHovered(boolean isHovered) {
        this.isHovered = isHovered;
        // Hover changes also pass through updateView, so data listeners are notified on each hover
        // change, not only on collapse or expand.
        updateView();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public JComponent getContentPanel() {
        return contentPanel;
    }

    private void updateView() {
        updateButtonState();
        updateCollapseTitleState();
        // Revalidation follows the visibility change so the layout frees or restores the content's
        // space before listeners are told.
        revalidate();
        repaint();
        notifyUpdateDataListeners();
    }

    private void notifyUpdateDataListeners() {
        for (DataChangedListener dataChangedListener : dataChangedListeners){
            dataChangedListener.dataChanged();
        }

    }

    private void updateCollapseTitleState() {
        collapseTitleLabel.setForeground(isHovered ? HOVERED_TITLE_COLOR : TITLE_COLOR);
    }

    private void updateButtonState() {
        if (collapsed) {
            collapseButton.setIcon(isHovered ? COLLAPSED_HOVER_ICON : COLLAPSED_DEFAULT_ICON);
        } else {
            collapseButton.setIcon(isHovered ? EXPANDED_HOVER_ICON : EXPANDED_DEFAULT_ICON);
        }
    }
}
