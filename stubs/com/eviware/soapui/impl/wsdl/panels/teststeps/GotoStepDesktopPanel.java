/*
 * Shows a goto step's conditions in a list beside an editor for the selected one. Selecting a
 * condition fills the expression area and the target combo, and edits in either are written back
 * to that condition. The updating flag is set while setCurrentCondition fills those controls, so
 * the listeners that fire during the fill do not write back. Add and Remove change the step and
 * the list model at the same index, which keeps the two in step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.ComponentEnabler;
import com.eviware.soapui.support.components.JXToolBar;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JLabel;
import com.eviware.soapui.support.DocumentListenerAdapter;
import javax.swing.text.Document;
import java.awt.BorderLayout;
import java.awt.FlowLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a WsdlGotoTestStep: its conditions with Add and Remove and, for the
 * selected one, the step to go to and the XPath expression.
 */
public class GotoStepDesktopPanel extends ModelItemDesktopPanel<WsdlGotoTestStep> {
    public GotoStepDesktopPanel(WsdlGotoTestStep modelItem) {
        super(modelItem);
        add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        buildUI();
    }


    private final ComponentEnabler componentEnabler = new ComponentEnabler();
    private JTextArea expressionArea;
    private WsdlGotoTestStep.GotoCondition currentCondition;
    private final DefaultListModel<WsdlGotoTestStep.GotoCondition> conditionListModel = new DefaultListModel<>();
    private final JList<WsdlGotoTestStep.GotoCondition> conditionList = new JList<>(conditionListModel);
    private final JComboBox<String> targetCombo = new JComboBox<>();
    private boolean updating;

    /** Builds the panel's content; the constructor calls it. */
    protected void buildUI() {
        expressionArea = new JTextArea();
        expressionArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                if (currentCondition != null && !updating) {
                    currentCondition.setExpression(expressionArea.getText());
                }
            }
        });
        for (int i = 0; i < getModelItem().getConditionCount(); i++) {
            conditionListModel.addElement(getModelItem().getConditionAt(i));
        }
        conditionList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                setCurrentCondition(conditionList.getSelectedValue());
            }
        });
        targetCombo.addActionListener(e -> {
            if (currentCondition != null && !updating) {
                currentCondition.setTargetStep((String) targetCombo.getSelectedItem());
            }
        });

        JPanel listToolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> {
            String name = UISupport.prompt("Specify name for the condition", "Add Condition",
                    "Condition " + (conditionListModel.size() + 1));
            if (name != null) {
                WsdlGotoTestStep.GotoCondition condition = getModelItem().addCondition(name);
                conditionListModel.addElement(condition);
                conditionList.setSelectedValue(condition, true);
            }
        });
        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(e -> {
            int index = conditionList.getSelectedIndex();
            if (index >= 0) {
                getModelItem().removeConditionAt(index);
                conditionListModel.remove(index);
            }
        });
        listToolbar.add(addButton);
        listToolbar.add(removeButton);
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(listToolbar, BorderLayout.NORTH);
        listPanel.add(new JScrollPane(conditionList), BorderLayout.CENTER);

        JPanel targetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        targetPanel.add(new JLabel("Target step:"));
        targetPanel.add(targetCombo);
        JPanel editor = new JPanel(new BorderLayout());
        editor.add(targetPanel, BorderLayout.NORTH);
        editor.add(new JScrollPane(expressionArea), BorderLayout.CENTER);
        editor.add(buildTargetToolbar(), BorderLayout.SOUTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, editor), BorderLayout.CENTER);
        enableEditComponents(false);
    }

    protected JXToolBar buildTargetToolbar() {
        return new JXToolBar();
    }

    protected void enableEditComponents(boolean enabled) {
        expressionArea.setEnabled(enabled);
        targetCombo.setEnabled(enabled);
        componentEnabler.setEnabled(enabled);
    }

    public ComponentEnabler getComponentEnabler() {
        return componentEnabler;
    }

    /** The condition being edited, or null when none is selected. */
    public WsdlGotoTestStep.GotoCondition getCurrentCondition() {
        return currentCondition;
    }

    protected void setCurrentCondition(WsdlGotoTestStep.GotoCondition condition) {
        currentCondition = condition;
        updating = true;
        try {
            expressionArea.setText(condition == null ? "" : condition.getExpression());
            targetCombo.removeAllItems();
            targetCombo.addItem(null);
            for (TestStep step : getModelItem().getTestCase().getTestStepList()) {
                if (step != getModelItem()) {
                    targetCombo.addItem(step.getName());
                }
            }
            targetCombo.setSelectedItem(condition == null ? null : condition.getTargetStep());
        } finally {
            updating = false;
        }
        enableEditComponents(condition != null);
    }

    public JTextArea getExpressionArea() {
        return expressionArea;
    }
}
