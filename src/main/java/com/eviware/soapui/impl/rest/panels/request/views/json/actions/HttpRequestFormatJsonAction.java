/*
 * Runs the inherited JSON formatting on the target text area and then reports an HTTP-request
 * format event to the analytics manager.
 */
package com.eviware.soapui.impl.rest.panels.request.views.json.actions;

import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.Request.HTTPRequestFormatJSONPayload;

import java.awt.event.ActionEvent;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class HttpRequestFormatJsonAction extends FormatJsonAction {
    public HttpRequestFormatJsonAction(RSyntaxTextArea target) {
        super(target);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // The event is sent only after the parent action has returned normally.
        Analytics.getAnalyticsManager().trackEvent(new HTTPRequestFormatJSONPayload());
    }
}
