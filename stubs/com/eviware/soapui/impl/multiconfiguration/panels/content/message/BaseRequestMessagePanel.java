package com.eviware.soapui.impl.multiconfiguration.panels.content.message;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.CommonJScrollPane;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Editor of a message to send: a metadata section above a data section. Subclasses call
 * {@link #buildUI()} from their constructor; it creates the message control first, then the
 * sections, then the actions.
 */
public abstract class BaseRequestMessagePanel extends JPanel implements Releasable {
    protected JPanel rootPanel;
    protected JPanel metadataPanel;
    protected JPanel dataPanel;

    protected BaseRequestMessagePanel() {
        super(new BorderLayout());
    }

    protected void buildUI() {
        initializeMessageAreaControl();
        rootPanel = new JPanel(new BorderLayout());
        metadataPanel = buildMetadataPanel();
        dataPanel = buildDataPanel();
        rootPanel.add(metadataPanel, BorderLayout.NORTH);
        rootPanel.add(dataPanel, BorderLayout.CENTER);
        initializeActions();
        add(rootPanel, BorderLayout.CENTER);
    }

    protected void initializeMessageAreaControl() {
    }

    protected void initializeActions() {
    }

    protected JPanel buildMetadataPanel() {
        return createVerticalPanel();
    }

    protected JPanel buildDataPanel() {
        return createVerticalPanel();
    }

    protected CommonJScrollPane createScrollableContent(JComponent content) {
        CommonJScrollPane scrollPane = new CommonJScrollPane(content);
        scrollPane.setBorder(null);
        return scrollPane;
    }

    /** Keeps the editor at least as tall as its preferred height allows. */
    protected void updateMinimumHeight(RSyntaxTextArea textArea) {
        Dimension preferred = textArea.getPreferredSize();
        textArea.setMinimumSize(new Dimension(0, preferred.height));
    }

    private static JPanel createVerticalPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }

    @Override
    public void release() {
    }
}
