package com.welvitro.servicev.view.virt.dispatch;

import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRule;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRuleEngine;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dialog that
 * edits one parameter dispatch rule. Deleting the rule removes it from the engine and fires
 * "ruleDeleted" with the rule's former index as the old value.
 */
public class ParameterDispatchRulesCreatorPopupView extends JDialog {
    public static final String RULE_DELETED_PROPERTY = "ruleDeleted";

    private final ParameterRuleEngine ruleEngine;
    private final ParameterRule rule;
    private final boolean newlyCreatedRule;
    private final List<String> responseNames;

    public ParameterDispatchRulesCreatorPopupView(ParameterRuleEngine ruleEngine, ParameterRule rule,
                                                  boolean newlyCreatedRule, List<String> responseNames) {
        super((Frame) null, newlyCreatedRule ? "New Dispatch Rule" : "Edit Dispatch Rule", true);
        this.ruleEngine = ruleEngine;
        this.rule = rule;
        this.newlyCreatedRule = newlyCreatedRule;
        this.responseNames = new ArrayList<>(responseNames);

        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(new JLabel("Rule: " + rule.getRuleName()), BorderLayout.NORTH);
        JComboBox<String> responses = new JComboBox<>(this.responseNames.toArray(new String[0]));
        content.add(responses, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton delete = new JButton("Delete Rule");
        delete.addActionListener(e -> deleteRule());
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        buttons.add(delete);
        buttons.add(close);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        setLocationRelativeTo(null);
    }

    public boolean isNewlyCreatedRule() {
        return newlyCreatedRule;
    }

    private void deleteRule() {
        int index = ruleEngine.getRuleList().indexOf(rule);
        ruleEngine.removeRule(rule);
        firePropertyChange(RULE_DELETED_PROPERTY, Integer.valueOf(index), null);
        dispose();
    }
}
