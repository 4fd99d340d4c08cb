/*
 * Security-test module of the project overview: a tree panel over the project's security tests
 * model item that accepts only SecurityTest items. Its details link opens the security tests
 * desktop panel, and its add button creates a new test through a registered action.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class SecureModulePanel extends ModulePanelTreeBase {

    private static final String NO_ITEMS_LABEL_TEXT = "No security tests";

    public SecureModulePanel(WsdlProjectPro project) {
        super(project.getSecurityTestsModelItem());
        // Border on top, left and bottom only.
        setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, GlobalStyles.AutomationPanel.PANEL_BORDER_COLOR));
    }

    @Override
    protected String getLabel() {
        return "Security Tests";
    }

    @Override
    protected void onDetailsLinkPressed() {
        UISupport.showDesktopPanel(getProject().getSecurityTestsModelItem());
    }

    @Override
    protected void onAddButtonPressed() {
        // Model item selection is switched off while the new-test action runs, and the finally
        // block switches it back on even if the action throws.
        UISupport.setSelectModelItems(false);
        try {
            // The action is looked up by name in the registry on every press.
            Registries.getActionRegistry().getAction("ProjectOverviewNewSecurityTestAction").perform(getProject(), null);
        } finally {
            UISupport.setSelectModelItems(true);
        }
    }

    @Override
    protected void fillAddFlyoutMenu(JComponent addFlyoutMenu) {
        addFlyoutMenu.add(new JLabel("From SecureModulePanel"));
    }

    @Override
    protected boolean acceptsProjectItem(ModelItem modelItem) {
        // Returns true only for SecurityTest items.
        return ModelSupport.isOneOf(modelItem, SecurityTest.class);
    }

    @Override
    protected String getNoItemsLabelText() {
        return NO_ITEMS_LABEL_TEXT;
    }

}
