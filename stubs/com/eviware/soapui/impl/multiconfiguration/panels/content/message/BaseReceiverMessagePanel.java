package com.eviware.soapui.impl.multiconfiguration.panels.content.message;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.listeners.DataChangedListener;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.welvitro.soapui.ui.components.panel.CollapsiblePanel;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Read-only view of a received message: a collapsible metadata section above a data section.
 * The panel is built by {@link #fillMessageArea()}, which subclasses call once their own fields
 * are set.
 */
public abstract class BaseReceiverMessagePanel extends JPanel implements DataChangedListener, Releasable {
    private static final String DATA_TITLE = "Data";

    protected final MessageType messageType;
    protected JPanel rootPanel;
    protected JPanel metadataPanel;
    protected JPanel dataPanel;
    protected JPanel dataHeader;
    protected CollapsiblePanel collapsiblePanel;
    protected RSyntaxTextArea messageArea;

    protected BaseReceiverMessagePanel(MessageType messageType) {
        super(new BorderLayout());
        this.messageType = messageType;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    protected void fillMessageArea() {
        buildUI();
    }

    protected void buildUI() {
        rootPanel = new JPanel(new BorderLayout());
        metadataPanel = new JPanel();
        metadataPanel.setLayout(new BoxLayout(metadataPanel, BoxLayout.Y_AXIS));
        buildCollapsableMetadataTablePanel();
        dataPanel = new JPanel();
        dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.Y_AXIS));
        dataHeader = new JPanel(new BorderLayout());
        dataHeader.add(new JLabel(DATA_TITLE), BorderLayout.WEST);
        dataPanel.add(dataHeader);
        initializeMessageControl();
        rootPanel.add(metadataPanel, BorderLayout.NORTH);
        rootPanel.add(dataPanel, BorderLayout.CENTER);
        add(rootPanel, BorderLayout.CENTER);
    }

    protected void buildCollapsableMetadataTablePanel() {
    }

    protected void initializeMessageControl() {
        initMessageArea();
        setMessagePanelContent();
    }

    protected void initMessageArea() {
        messageArea = SyntaxEditorUtil.createDefaultJsonSyntaxTextArea(false);
        messageArea.setEditable(false);
    }

    protected void setMessagePanelContent() {
    }

    protected CommonJScrollPane createScrollableContent(JComponent content) {
        CommonJScrollPane scrollPane = new CommonJScrollPane(content);
        scrollPane.setBorder(null);
        return scrollPane;
    }

    @Override
    public void dataChanged() {
        revalidate();
        repaint();
    }

    @Override
    public void release() {
    }
}
