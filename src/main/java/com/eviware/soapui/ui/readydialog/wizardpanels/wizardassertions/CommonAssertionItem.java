/*
 * Base for one checkbox-with-options entry in a wizard's assertion list. getComponent builds the
 * bordered panel, creates the checkbox and calls the fillContent hook, so it must run before
 * setSelected, isSelected or copyFrom, which all use that checkbox. The checkbox listens to itself
 * and shows the options panel only while ticked. applyAssertionTo adds the assertion by its id to
 * the target and hands the new assertion to the applyExtraInfo hook. Subclasses override
 * fillContent, verifyParams, applyExtraInfo and copyFrom to add their fields.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CommonAssertionItem implements ItemListener {
    final static Color BACKGROUND = GlobalStyles.Wizard.COMMON_ASSERTION_ITEM_BACKGROUND;
    private String assertionName;
    /**
     * Passed to addAssertion as the assertion's identifier; each subclass supplies a fixed value
     * such as "Response SLA".
     */
    private String assertionId;
    private JCheckBox item;
    private JPanel contentPanel;
    private MigLayout contentLayoutDefault = new MigLayout("wrap 1, left", "20[grow, fill]16", "0[grow, fill]0");
    /**
     * Package-visible layouts that subclasses install in fillContent in place of
     * contentLayoutDefault.
     */
    MigLayout contentLayoutStatusCodes = new MigLayout("wrap 1, left", "20[grow, fill]16", "0[]8[]0");
    MigLayout contentLayoutResponseSLA = new MigLayout("wrap 3, left", "20[]16[80!,fill]8[]16", "0[]0");
    MigLayout contentLayoutSwaggerCompliance = new MigLayout("wrap 3, left", "20[]8[grow, fill]8[88!]16", "0[32!]0");

    CommonAssertionItem(String assertionName, String assertionId) {
        this.assertionName = assertionName;
        this.assertionId = assertionId;
    }

    public void setSelected(boolean value) {
        item.setSelected(value);
    }

    public boolean isSelected() {
        return item.isSelected();
    }

    /**
     * Base items have no inputs, so they always pass.
     */
    public boolean verifyParams() {
        return true;
    }

    public void applyAssertionTo(Assertable assertableItem) {
        TestAssertion testAssertion = assertableItem.addAssertion(assertionId);
        applyExtraInfo(testAssertion);
    }

    protected void applyExtraInfo(TestAssertion testAssertion) {
    }

    public JPanel getComponent() {
        JPanel assertionItemPanel = new JPanel();
        assertionItemPanel.setBorder(BorderFactory.createLineBorder(GlobalStyles.Wizard.COMMON_ASSERTION_ITEM_BORDER_COLOR, 1));
        assertionItemPanel.setLayout(new MigLayout("wrap 1, left, hidemode 1", "16[grow, fill]16", "16[]8[]8"));
        assertionItemPanel.setBackground(BACKGROUND);

        item = ButtonFactory.createCheckBox(assertionName);
        // Entries start ticked, so a freshly built item is applied unless the user unticks it.
        item.setSelected(true);
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        item.addItemListener(this);
        item.setFocusable(true);
        UISupport.setFocusLineBorder(item);

        assertionItemPanel.add(item);

        contentPanel = new JPanel();
        contentPanel.setLayout(contentLayoutDefault);
        contentPanel.setBackground(BACKGROUND);
        assertionItemPanel.add(contentPanel);
        // Mirrors the initial tick state; later changes arrive through itemStateChanged.
        contentPanel.setVisible(item.isSelected());
        fillContent(contentPanel);
        return assertionItemPanel;
    }

    /**
     * Copies only the tick state. Subclasses add their own fields and cast srcItem to their own
     * type, so both items must be of the same class.
     */
    public void copyFrom(CommonAssertionItem srcItem) {
        boolean selected = srcItem.isSelected();
        item.setSelected(selected);
    }

    protected void fillContent(JPanel panel) {

    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        contentPanel.setVisible(((JCheckBox) e.getSource()).isSelected());
    }
}
