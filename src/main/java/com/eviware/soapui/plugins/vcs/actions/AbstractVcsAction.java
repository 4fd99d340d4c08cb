/*
 * Base for the project actions that work on Git. Enablement is delegated to the Git integration's
 * activation check for the project. The project resolved from the UI context is returned as the
 * target only when that same check passes, and null otherwise.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.welvitro.ready.ui.ContextModelItemProvider;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

public abstract class AbstractVcsAction extends AbstractSoapUIAction<WsdlProjectPro>
        implements TargetProvider<WsdlProjectPro> {
    /**
     * Resolves the project from the current UI context; getTargetModelItem filters what it
     * returns.
     */
    private ContextModelItemProvider<WsdlProjectPro> modelItemProvider =
            new ContextModelItemProvider<>(WsdlProjectPro.class);

    public AbstractVcsAction(String name, String description) {
        super(name, description);
    }

    @Override
    public boolean shouldBeEnabledFor(WsdlProjectPro projectPro) {
        return GitIntegration.INSTANCE.isActivatedFor(projectPro);
    }

    @Override
    public WsdlProjectPro getTargetModelItem() {
        WsdlProjectPro projectPro = modelItemProvider.getTargetModelItem();
        // Null when Git is not activated for the resolved project.
        return shouldBeEnabledFor(projectPro) ? projectPro : null;
    }
}
