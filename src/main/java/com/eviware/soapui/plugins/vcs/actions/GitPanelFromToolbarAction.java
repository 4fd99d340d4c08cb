/*
 * Toolbar button that opens the Git panel for the current project. It is enabled only for an open
 * project while the starter page module is not active. The target is filtered by the same check,
 * so a disabled state yields a null target.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

public class GitPanelFromToolbarAction extends AbstractToolBarAction<WsdlProjectPro> {

    public GitPanelFromToolbarAction() {
        super("Git", "Opens git panel", WsdlProjectPro.class);
    }

    @Override
    public void perform(WsdlProjectPro target, Object param) {
        GitPanel.showPanel(target);
    }

    @Override
    public boolean shouldBeEnabledFor(WsdlProjectPro projectPro) {
        // Null is rejected first, so isOpen is never called on null.
        if (projectPro != null
                && projectPro.isOpen()
                && !"StarterPageModule".equals(UISupport.getActiveModuleId())) {
            return true;
        }
        return false;
    }

    @Override
    public WsdlProjectPro getTargetModelItem() {
        WsdlProjectPro projectPro = super.getTargetModelItem();
        return shouldBeEnabledFor(projectPro) ? projectPro : null;
    }
}
