/*
 * Panel listing a project's load tests, with license state tied to the LoadUI module. Its add
 * button runs the action registered as NewLoadUITestAction on the project with model-item
 * selection switched off. The finally block restores selection even if that action throws. The
 * details link opens the project's load-tests item on the desktop.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class LoadUIModulePanel extends LicensedModulePanel {
    private static final String NO_ITEMS_LABEL_TEXT = "No load tests";

    public LoadUIModulePanel(WsdlProjectPro project, LicenseStateManager licenseStateManager) {
        // The module passed here matches getLicensedModule. The border omits the right edge.
        super(project.getLoadTestsModelItem(), licenseStateManager, LicensedModule.LoadUI);
        setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, GlobalStyles.AutomationPanel.PANEL_BORDER_COLOR));
    }

    @Override
    protected String getLabel() {
        return "Performance Tests";
    }

    @Override
    protected void onDetailsLinkPressed() {
        UISupport.showDesktopPanel(getProject().getLoadTestsModelItem());
    }

    @Override
    protected void onAddButtonPressed() {
        UISupport.setSelectModelItems(false);
        try {
            Registries.getActionRegistry().getAction("NewLoadUITestAction").perform(getProject(), null);
        } finally {
            UISupport.setSelectModelItems(true);
        }
    }

    @Override
    protected void fillAddFlyoutMenu(JComponent addFlyoutMenu) {
        addFlyoutMenu.add(new JLabel("From LoadUIModulePanel"));
    }

    @Override
    protected boolean acceptsProjectItem(ModelItem modelItem) {
        // Only load test items are shown; all other project items are filtered out.
        return ModelSupport.isOneOf( modelItem, LoadTestModelItem.class );
    }

    @Override
    protected String getNoItemsLabelText() {
        return NO_ITEMS_LABEL_TEXT;
    }

    @Override
    protected LicensedModule getLicensedModule() {
        return LicensedModule.LoadUI;
    }
}
