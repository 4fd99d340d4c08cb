/*
 * Reuses the inherited JSON formatting for a syntax text area and, once it finishes, sends a
 * REST-request format event tagged with the current module name.
 */
package com.eviware.soapui.impl.rest.panels.request.views.json.actions;

import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.Request.RestRequestFormatJSONPayload;

import java.awt.event.ActionEvent;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * Format JSON action for REST Request Editor.
 */
public class RestRequestFormatJsonAction extends FormatJsonAction{

    public RestRequestFormatJsonAction(RSyntaxTextArea target) {
        super(target);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);

        // The module name is read when the action runs, so the event names whichever module is
        // active at that moment.
        Analytics.getAnalyticsManager().trackEvent(new RestRequestFormatJSONPayload(UISupport.getLegacyActiveModuleName()));
    }
}
