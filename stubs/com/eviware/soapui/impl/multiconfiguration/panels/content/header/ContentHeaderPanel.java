package com.eviware.soapui.impl.multiconfiguration.panels.content.header;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Header of a message section: a title, the message type and the "view as" choice. Properties
 * "selected_message_type" (display value) and "enable_message_type" (Boolean) are set with
 * {@link #setProperty}; a user's choice of type is reported as "selected_message_type".
 */
public class ContentHeaderPanel extends JPanel {
    public static final String SELECTED_MESSAGE_TYPE = "selected_message_type";
    public static final String ENABLE_MESSAGE_TYPE = "enable_message_type";
    public static final String SELECTED_VIEW_AS = "selected_view_as";

    private final boolean isRequest;
    private final JLabel titleLabel = new JLabel();
    private final JComboBox<String> messageTypeCombo = new JComboBox<>();
    private final JComboBox<String> viewAsCombo = new JComboBox<>();
    private Object lastMessageType;
    private PropertyChangeListener propertyChangeListener;
    private boolean updating;

    public ContentHeaderPanel(boolean isRequest) {
        super(new FlowLayout(FlowLayout.LEFT, 8, 0));
        this.isRequest = isRequest;
        add(titleLabel);
        add(new JLabel("Message type:"));
        add(messageTypeCombo);
        add(new JLabel("View as:"));
        add(viewAsCombo);
        messageTypeCombo.addItemListener(e -> {
            if (!updating && e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
                fire(SELECTED_MESSAGE_TYPE, e.getItem());
            }
        });
        viewAsCombo.addItemListener(e -> {
            if (!updating && e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
                fire(SELECTED_VIEW_AS, e.getItem());
            }
        });
    }

    public boolean isRequest() {
        return isRequest;
    }

    public void initialize(Vector<String> messageTypes, Vector<String> viewAsList) {
        updating = true;
        try {
            messageTypeCombo.setModel(new DefaultComboBoxModel<>(messageTypes));
            viewAsCombo.setModel(new DefaultComboBoxModel<>(viewAsList));
        } finally {
            updating = false;
        }
    }

    public void updateViewAs(Vector<String> viewAsList) {
        updating = true;
        try {
            viewAsCombo.setModel(new DefaultComboBoxModel<>(viewAsList));
        } finally {
            updating = false;
        }
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public String getTitle() {
        return titleLabel.getText();
    }

    public void setProperty(String name, Object value) {
        updating = true;
        try {
            if (SELECTED_MESSAGE_TYPE.equals(name)) {
                messageTypeCombo.setSelectedItem(value);
                lastMessageType = value;
            } else if (ENABLE_MESSAGE_TYPE.equals(name)) {
                messageTypeCombo.setEnabled(Boolean.TRUE.equals(value));
            } else if (SELECTED_VIEW_AS.equals(name)) {
                viewAsCombo.setSelectedItem(value);
            }
        } finally {
            updating = false;
        }
    }

    public void setPropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeListener = listener;
    }

    private void fire(String name, Object newValue) {
        if (propertyChangeListener == null) {
            return;
        }
        Object oldValue = SELECTED_MESSAGE_TYPE.equals(name) ? lastMessageType : null;
        if (SELECTED_MESSAGE_TYPE.equals(name)) {
            lastMessageType = newValue;
        }
        propertyChangeListener.propertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
    }
}
