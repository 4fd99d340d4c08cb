/*
 * Tracks which module the user is in and whether the last selected model item is a security test
 * or security tests node, both updated from bus messages. getCurrentModuleType combines the two.
 * It starts at DASHBOARD with no secure item selected.
 */
package com.welvitro.ready.core.utils;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.nodes.support.SecurityTestsModelItem;
import com.eviware.soapui.security.SecurityTest;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.event.ModuleSelectedMessage;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.module.ModuleType;

import net.engio.mbassy.listener.Handler;

@ReadyApiEventHandler
public class ReadyMetaDataProvider {
    private ModuleType currentModuleType = ModuleType.DASHBOARD;
    private boolean isSecureItemSelected;

    @Inject
    public ReadyMetaDataProvider() {
    }

    public ModuleType getCurrentModuleType() {
        // SECURE is derived, never stored: it is reported only while SOAPUI_NG is current and the
        // selected item is secure; switching module leaves the flag as it was.
        if (currentModuleType == ModuleType.SOAPUI_NG && isSecureItemSelected) {
            return ModuleType.SECURE;
        }
        return currentModuleType;
    }

    @Handler
    public void handleModuleSelected(ModuleSelectedMessage message) {
        currentModuleType = message.getModuleType();
    }

    @Handler
    public void handleModelItemSelected(ModelItemSelectionMessage message) {
        isSecureItemSelected = isSecureModelItem(message.getItemSelected());
    }

    private boolean isSecureModelItem(ModelItem modelItem) {
        return modelItem instanceof SecurityTestsModelItem
                || modelItem instanceof SecurityTest;
    }
}
