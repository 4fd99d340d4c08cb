package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.ComponentEnabler;
import com.eviware.soapui.support.components.JXToolBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JLabel;
import com.eviware.soapui.support.DocumentListenerAdapter;
import javax.swing.text.Document;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a WsdlGotoTestStep.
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

    /** Builds the panel's content; the constructor calls it. */
    protected void buildUI() {
        expressionArea = new JTextArea();
        expressionArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                if (currentCondition != null) {
                    currentCondition.setExpression(expressionArea.getText());
                }
            }
        });
        add(buildTargetToolbar(), BorderLayout.SOUTH);
        add(new JScrollPane(expressionArea), BorderLayout.CENTER);
    }

    protected JXToolBar buildTargetToolbar() {
        return new JXToolBar();
    }

    protected void enableEditComponents(boolean enabled) {
        expressionArea.setEnabled(enabled);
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
        expressionArea.setText(condition == null ? "" : condition.getExpression());
    }

    public JTextArea getExpressionArea() {
        return expressionArea;
    }
}
