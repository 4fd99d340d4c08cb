package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a property transfer step: the list of transfers with Add and Remove and,
 * for the selected one, its source and target step, property, path language and path.
 */
public class PropertyTransfersDesktopPanel extends ModelItemDesktopPanel<PropertyTransfersTestStep> {
    private final DefaultListModel<PropertyTransfer> transferListModel = new DefaultListModel<>();
    private final JList<PropertyTransfer> transferList = new JList<>(transferListModel);
    private JTextArea sourceArea;
    private JTextArea targetArea;
    private PropertyTransfer currentTransfer;
    private final JComboBox<String> sourceStepCombo = new JComboBox<>();
    private final JComboBox<String> sourcePropertyCombo = new JComboBox<>();
    private final JComboBox<PathLanguage> sourceLanguageCombo = new JComboBox<>(PathLanguage.values());
    private final JComboBox<String> targetStepCombo = new JComboBox<>();
    private final JComboBox<String> targetPropertyCombo = new JComboBox<>();
    private final JComboBox<PathLanguage> targetLanguageCombo = new JComboBox<>(PathLanguage.values());
    private boolean updating;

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
        addEndpointFields(sourceToolbar, "Source:", sourceStepCombo, sourcePropertyCombo, sourceLanguageCombo);
        customizeSourceToolbar(sourceToolbar);
        JPanel targetToolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addEndpointFields(targetToolbar, "Target:", targetStepCombo, targetPropertyCombo, targetLanguageCombo);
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

        JPanel listPanel = new JPanel(new BorderLayout());
        JPanel listToolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> addTransfer());
        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(e -> removeTransfer());
        listToolbar.add(addButton);
        listToolbar.add(removeButton);
        listPanel.add(listToolbar, BorderLayout.NORTH);
        listPanel.add(new JScrollPane(transferList), BorderLayout.CENTER);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, editors), BorderLayout.CENTER);

        sourceStepCombo.addActionListener(e -> edit(() -> {
            currentTransfer.setSourceStepName((String) sourceStepCombo.getSelectedItem());
            fillProperties(sourcePropertyCombo, currentTransfer.getSourceStepName(), currentTransfer.getSourcePropertyName());
        }));
        sourcePropertyCombo.addActionListener(e -> edit(() -> currentTransfer.setSourcePropertyName((String) sourcePropertyCombo.getSelectedItem())));
        sourceLanguageCombo.addActionListener(e -> edit(() -> {
            currentTransfer.setSourcePathLanguage((PathLanguage) sourceLanguageCombo.getSelectedItem());
            pathLanguageSelectedHandler(Context.SOURCE);
        }));
        targetStepCombo.addActionListener(e -> edit(() -> {
            currentTransfer.setTargetStepName((String) targetStepCombo.getSelectedItem());
            fillProperties(targetPropertyCombo, currentTransfer.getTargetStepName(), currentTransfer.getTargetPropertyName());
        }));
        targetPropertyCombo.addActionListener(e -> edit(() -> currentTransfer.setTargetPropertyName((String) targetPropertyCombo.getSelectedItem())));
        targetLanguageCombo.addActionListener(e -> edit(() -> {
            currentTransfer.setTargetPathLanguage((PathLanguage) targetLanguageCombo.getSelectedItem());
            pathLanguageSelectedHandler(Context.TARGET);
        }));
        sourceArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                edit(() -> currentTransfer.setSourcePath(sourceArea.getText()));
            }
        });
        targetArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                edit(() -> currentTransfer.setTargetPath(targetArea.getText()));
            }
        });
    }

    private static void addEndpointFields(JPanel toolbar, String label, JComboBox<String> step, JComboBox<String> property,
                                          JComboBox<PathLanguage> language) {
        toolbar.add(new JLabel(label));
        toolbar.add(step);
        toolbar.add(new JLabel("Property:"));
        toolbar.add(property);
        toolbar.add(new JLabel("Path language:"));
        toolbar.add(language);
    }

    /** Applies a change of the user to the selected transfer; changes made while filling are not. */
    private void edit(Runnable change) {
        if (!updating && currentTransfer != null) {
            updating = true;
            try {
                change.run();
            } finally {
                updating = false;
            }
        }
    }

    private void addTransfer() {
        String name = UISupport.prompt("Specify name for the transfer", "Add Transfer", "Transfer " + (transferListModel.size() + 1));
        if (name != null) {
            PropertyTransfer transfer = getModelItem().addTransfer(name);
            transferListModel.addElement(transfer);
            selectTransfer(transfer);
        }
    }

    private void removeTransfer() {
        int index = transferList.getSelectedIndex();
        // In this stub the transfer is removed without asking; the platform's panel asks for
        // confirmation first.
        if (index >= 0) {
            getModelItem().removeTransferAt(index);
            transferListModel.remove(index);
        }
    }

    private void fillSteps(JComboBox<String> combo, String selected) {
        combo.removeAllItems();
        combo.addItem(null);
        for (TestStep step : getModelItem().getTestCase().getTestStepList()) {
            if (step != getModelItem()) {
                combo.addItem(step.getName());
            }
        }
        combo.setSelectedItem(selected);
    }

    private void fillProperties(JComboBox<String> combo, String stepName, String selected) {
        combo.removeAllItems();
        combo.addItem(null);
        TestStep step = stepName == null ? null : getModelItem().getTestCase().getTestStepByName(stepName);
        if (step != null) {
            for (String name : step.getPropertyNames()) {
                combo.addItem(name);
            }
        }
        combo.setSelectedItem(selected);
    }

    protected void customizeSourceToolbar(JPanel toolbar) {
    }

    protected void customizeTargetToolbar(JPanel toolbar) {
    }

    protected void pathLanguageSelectedHandler(Context context) {
    }

    protected void setSelectedTransfer(PropertyTransfer transfer) {
        currentTransfer = transfer;
        boolean wasUpdating = updating;
        updating = true;
        try {
            sourceArea.setText(transfer == null ? "" : transfer.getSourcePath());
            targetArea.setText(transfer == null ? "" : transfer.getTargetPath());
            fillSteps(sourceStepCombo, transfer == null ? null : transfer.getSourceStepName());
            fillProperties(sourcePropertyCombo, transfer == null ? null : transfer.getSourceStepName(),
                    transfer == null ? null : transfer.getSourcePropertyName());
            sourceLanguageCombo.setSelectedItem(transfer == null ? null : transfer.getSourcePathLanguage());
            fillSteps(targetStepCombo, transfer == null ? null : transfer.getTargetStepName());
            fillProperties(targetPropertyCombo, transfer == null ? null : transfer.getTargetStepName(),
                    transfer == null ? null : transfer.getTargetPropertyName());
            targetLanguageCombo.setSelectedItem(transfer == null ? null : transfer.getTargetPathLanguage());
        } finally {
            updating = wasUpdating;
        }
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
