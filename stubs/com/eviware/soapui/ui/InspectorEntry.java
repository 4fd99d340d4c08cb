package com.eviware.soapui.ui;

import com.eviware.soapui.support.components.Inspector;
import com.welvitro.ready.core.EventBus;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class InspectorEntry extends JPanel {
    private final Inspector inspector;
    private final Border border;
    private final boolean postStateMessages;
    private final JPanel header = new JPanel(new BorderLayout());
    private final JLabel titleLabel;
    private boolean expanded;
    private Color headerBackgroundColor;
    private Color collapsedHeaderBackgroundColor;

    public InspectorEntry(Inspector inspector, Border border, boolean postStateMessages, boolean fillContent,
                          boolean showHeaderBorder) {
        super(new BorderLayout());
        this.inspector = inspector;
        this.border = border;
        this.postStateMessages = postStateMessages;
        titleLabel = new JLabel(inspector.getTitle(), inspector.getIcon(), JLabel.LEFT);
        header.add(titleLabel, BorderLayout.CENTER);
        if (showHeaderBorder && border != null) {
            header.setBorder(border);
        }
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (expanded) {
                    deactivate();
                } else {
                    activate();
                }
            }
        });
        add(header, BorderLayout.NORTH);
    }

    public Inspector getInspector() {
        return inspector;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void activate() {
        if (!expanded) {
            expanded = true;
            add(inspector.getComponent(), BorderLayout.CENTER);
            inspector.activate();
            updateHeader();
            stateChanged();
        }
    }

    public void deactivate() {
        if (expanded) {
            expanded = false;
            remove(inspector.getComponent());
            inspector.deactivate();
            updateHeader();
            stateChanged();
        }
    }

    private void stateChanged() {
        revalidate();
        repaint();
        if (postStateMessages) {
            EventBus.getEventBus().post(new InspectorStateChangedMessage(this, expanded));
        }
    }

    public void setHeaderBackgroundColor(Color color) {
        this.headerBackgroundColor = color;
        updateHeader();
    }

    public void setCollapsedHeaderBackgroundColor(Color color) {
        this.collapsedHeaderBackgroundColor = color;
        updateHeader();
    }

    private void updateHeader() {
        Color color = expanded ? headerBackgroundColor : collapsedHeaderBackgroundColor;
        if (color != null) {
            header.setBackground(color);
        }
    }

    public void setLastComponentBorder(boolean last) {
        setBorder(last ? BorderFactory.createEmptyBorder() : border);
    }

    public void release() {
        inspector.release();
    }
}
