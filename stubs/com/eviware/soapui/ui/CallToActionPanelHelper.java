package com.eviware.soapui.ui;

import com.eviware.soapui.support.UISupport;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Shows a call-to-action card until the content is worth showing, then the content.
 */
public class CallToActionPanelHelper {
    private static final String CTA_CARD = "cta";
    private static final String CONTENT_CARD = "content";

    private final CardLayout layout = new CardLayout();
    private final JPanel component = new JPanel(layout);
    private final JPanel ctaPanel;
    private boolean contentPanelDisplayed;

    public CallToActionPanelHelper(String text, Component ctaComponent, Component contentPanel) {
        ctaPanel = new JPanel();
        ctaPanel.setLayout(new BoxLayout(ctaPanel, BoxLayout.Y_AXIS));
        JLabel label = new JLabel(text);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        ctaPanel.add(label);
        if (ctaComponent != null) {
            if (ctaComponent instanceof JComponent) {
                ((JComponent) ctaComponent).setAlignmentX(Component.CENTER_ALIGNMENT);
            }
            ctaPanel.add(ctaComponent);
        }
        init(contentPanel);
    }

    public CallToActionPanelHelper(String text, Action action, String buttonText, Component contentPanel) {
        this(text, createButton(action, buttonText), contentPanel);
    }

    public CallToActionPanelHelper(Component ctaPanel, Component contentPanel) {
        this.ctaPanel = new JPanel(new java.awt.BorderLayout());
        this.ctaPanel.add(ctaPanel, java.awt.BorderLayout.CENTER);
        init(contentPanel);
    }

    private static JButton createButton(Action action, String buttonText) {
        JButton button = new JButton(action);
        button.setText(buttonText);
        return button;
    }

    private void init(Component contentPanel) {
        component.add(ctaPanel, CTA_CARD);
        component.add(contentPanel, CONTENT_CARD);
        showContentPanel(false);
    }

    public JPanel getComponent() {
        return component;
    }

    public void showContentPanel(boolean show) {
        contentPanelDisplayed = show;
        layout.show(component, show ? CONTENT_CARD : CTA_CARD);
    }

    public boolean isContentPanelDisplayed() {
        return contentPanelDisplayed;
    }

    public Container getWalkthroughComponent() {
        return ctaPanel;
    }

    public void addHelpLink(String helpUrl, String text) {
        JLabel link = UISupport.createLabelLink(helpUrl, text);
        link.setAlignmentX(Component.CENTER_ALIGNMENT);
        ctaPanel.add(link);
    }
}
