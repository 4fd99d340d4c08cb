package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a property transfer step: the list of transfers and, for the selected
 * one, its source and target path.
 */
public class PropertyTransfersDesktopPanel extends ModelItemDesktopPanel<PropertyTransfersTestStep> {
    private final DefaultListModel<PropertyTransfer> transferListModel = new DefaultListModel<>();
    private final JList<PropertyTransfer> transferList = new JList<>(transferListModel);
    private JTextArea sourceArea;
    private JTextArea targetArea;
    private PropertyTransfer currentTransfer;

    public PropertyTransfersDesktopPanel(PropertyTransfersTestStep testStep) {
        super(testStep);
        for (PropertyTransfer transfer : testStep.getTransferList()) {
            transferListModel.addElement(transfer);
        }
        transferList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                setSelectedTransfer(transferList.getSelectedValue());
            }
        });
        buildDesktopPanelUI();
    }

    protected void buildDesktopPanelUI() {
        sourceArea = new JTextArea();
        targetArea = new JTextArea();
        JPanel sourceToolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        customizeSourceToolbar(sourceToolbar);
        JPanel targetToolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        customizeTargetToolbar(targetToolbar);
        JPanel sourcePanel = new JPanel(new BorderLayout());
        sourcePanel.add(sourceToolbar, BorderLayout.NORTH);
        sourcePanel.add(new JScrollPane(sourceArea), BorderLayout.CENTER);
        JPanel targetPanel = new JPanel(new BorderLayout());
        targetPanel.add(targetToolbar, BorderLayout.NORTH);
        targetPanel.add(new JScrollPane(targetArea), BorderLayout.CENTER);
        JPanel editors = new JPanel(new GridLayout(2, 1));
        editors.add(sourcePanel);
        editors.add(targetPanel);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(transferList), editors), BorderLayout.CENTER);
    }

    protected void customizeSourceToolbar(JPanel toolbar) {
    }

    protected void customizeTargetToolbar(JPanel toolbar) {
    }

    protected void pathLanguageSelectedHandler(Context context) {
    }

    protected void setSelectedTransfer(PropertyTransfer transfer) {
        currentTransfer = transfer;
        sourceArea.setText(transfer == null ? "" : transfer.getSourcePath());
        targetArea.setText(transfer == null ? "" : transfer.getTargetPath());
    }

    public PropertyTransfer getCurrentTransfer() {
        return currentTransfer;
    }

    /** Selects the given transfer in the list, as the actions that create one do. */
    public void selectTransfer(PropertyTransfer transfer) {
        transferList.setSelectedValue(transfer, true);
    }

    public JTextArea getSourceArea() {
        return sourceArea;
    }

    public JTextArea getTargetArea() {
        return targetArea;
    }
}
