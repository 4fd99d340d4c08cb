package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.ui.ContextModelItemProvider;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractToolBarAction<T extends ModelItem> extends AbstractSoapUIAction<T> {
    private final Class<T> targetType;
    private final ContextModelItemProvider<T> modelItemProvider;

    public AbstractToolBarAction(String name, String description, Class<T> targetType) {
        super(name, description);
        this.targetType = targetType;
        this.modelItemProvider = new ContextModelItemProvider<>(targetType);
    }

    public Class<T> getTargetType() {
        return targetType;
    }

    /** The selected model item this action works on, or null when none fits. */
    public T getTargetModelItem() {
        return modelItemProvider.getTargetModelItem();
    }

    public boolean shouldBeEnabledFor(T target) {
        return target != null;
    }

    /** Whether the action needs a licence. */
    public boolean isLicenseDependent() {
        return false;
    }

    /** Whether the toolbar offers a trial next to the action; no trial starts here. */
    public boolean needShowStartTrialTooltip() {
        return false;
    }
}
