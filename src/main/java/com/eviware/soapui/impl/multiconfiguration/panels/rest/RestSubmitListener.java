/*
 * Forwards submit events for a REST request to the desktop panel: beforeSubmit hands the panel's
 * boolean answer back unchanged, and afterSubmit passes the finished submit on; the submit context
 * is never used.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest;

import com.eviware.soapui.impl.multiconfiguration.panels.MultiConfigurationTestStepDesktopPanel;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;

public class RestSubmitListener implements SubmitListener {

    private final MultiConfigurationTestStepDesktopPanel desktopPanel;

    public RestSubmitListener(MultiConfigurationTestStepDesktopPanel desktopPanel) {
        this.desktopPanel = desktopPanel;
    }

    @Override
    public boolean beforeSubmit(Submit submit, SubmitContext context) {
        return desktopPanel.beforeRestSubmit(submit);
    }

    @Override
    public void afterSubmit(Submit submit, SubmitContext context) {
        desktopPanel.afterRestSubmit(submit);
    }
}
