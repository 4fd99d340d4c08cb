/*
 * Limits modal dialog actions to a WsdlProjectPro target that is open while the active UI module
 * is not the starter page. The same check decides both whether the action is enabled and whether a
 * target item is returned.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.UISupport;

/**
 * This class parent for all toolbar actions able to show modal popup.
 * <p/>
 */
public abstract class OpenProjectDependentModalDialogToolbarAction extends
        AbstractModalDialogToolbarAction<WsdlProjectPro> {

    /**
     * Compared with UISupport.getActiveModuleId, so while the starter page module is active every
     * such action is disabled.
     */
    public static final String STARTER_PAGE_MODULE_ID = "StarterPageModule";

    public OpenProjectDependentModalDialogToolbarAction(String name,
                                                        String description) {
        super(name, description, WsdlProjectPro.class);
    }

    @Override
    public boolean shouldBeEnabledFor(WsdlProjectPro selectedProject) {
        if (selectedProject != null) {
            // Both conditions must hold; a closed project, or an open one viewed from the starter
            // page, returns false.
            if (selectedProject.isOpen() && !STARTER_PAGE_MODULE_ID.equals(UISupport.getActiveModuleId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public WsdlProjectPro getTargetModelItem() {
        WsdlProjectPro projectPro = super.getTargetModelItem();
        // A project that fails the check comes back as null, matching the disabled state, and
        // perform returns early on a null target.
        return shouldBeEnabledFor(projectPro) ? projectPro : null;
    }
}
