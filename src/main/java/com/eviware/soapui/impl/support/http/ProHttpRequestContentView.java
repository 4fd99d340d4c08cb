/*
 * Extends the HTTP request content view with a JSON-format action at the top of the content
 * editor's popup menu, enabled only while the request's media type contains "json". buildComponent
 * creates the action after the superclass has built the editor, and propertyChange re-checks its
 * enabled state on every "mediaType" event before delegating to the superclass. For TestRequest
 * instances, the property-expansion popup gets a get-data menu item instead of the superclass's
 * default popup.
 */
package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.impl.rest.panels.request.views.json.actions.FormatJsonAction;
import com.eviware.soapui.impl.rest.panels.request.views.json.actions.HttpRequestFormatJsonAction;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;

import java.beans.PropertyChangeEvent;

import javax.swing.JPopupMenu;

public class ProHttpRequestContentView extends HttpRequestContentView {
    /**
     * Stays null until buildComponent runs, and propertyChange dereferences it on "mediaType"
     * events, so the component must be built before those events arrive.
     */
    FormatJsonAction formatJsonAction;

    public ProHttpRequestContentView(AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor httpRequestMessageEditor, HttpRequestInterface<?> httpRequest) {
        super(httpRequestMessageEditor, httpRequest);
    }

    @Override
    protected void addPropertyExpansionPopup() {
        if (httpRequest instanceof TestRequest) {
            PropertyExpansionUI.addGetDataMenuItem(contentEditor, getRestRequest());
        } else {
            super.addPropertyExpansionPopup();
        }
    }

    @Override
    protected void buildComponent() {
        super.buildComponent();
        this.formatJsonAction = new HttpRequestFormatJsonAction(contentEditor);
        this.formatJsonAction.setEnabled(isFormatJsonEnable());
        // Inserting the action at index 0 and the separator at index 1 puts the action first,
        // followed by a divider above the editor's existing items.
        contentEditor.getPopupMenu().insert(formatJsonAction, 0);
        contentEditor.getPopupMenu().insert(new JPopupMenu.Separator(), 1);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("mediaType")) {
            formatJsonAction.setEnabled(isFormatJsonEnable());
        }
        super.propertyChange(evt);
    }

    private boolean isFormatJsonEnable() {
        // Case-sensitive substring test: "application/json" enables the action, while "text/xml"
        // leaves it disabled.
        return getRestRequest().getMediaType().contains("json");
    }
}
