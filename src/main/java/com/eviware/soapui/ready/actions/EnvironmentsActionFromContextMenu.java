/*
 * Shows the same dialog as EnvironmentsAction, but records a context-menu analytics event each
 * time the dialog content is built.
 */
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.ModelItem;

import java.awt.Component;

public class EnvironmentsActionFromContextMenu extends EnvironmentsAction {
    @Override
    protected Component buildComponent(ModelItem modelItem) {
        Analytics.trackAction(ReadyApiActions.OPEN_ENVIRONMENTS_CONTEXT_MENU);

        return super.buildComponent(modelItem);
    }
}
