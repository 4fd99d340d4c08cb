/*
 * Extends the REST request content view with a Format JSON action at the top of the payload
 * editor's popup menu. It also gives the parameter table a text cell editor with property
 * expansion. The format action is enabled only while the request's media type contains "json", and
 * propertyChange re-checks this on every "mediaType" event.
 */
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.views.json.actions.FormatJsonAction;
import com.eviware.soapui.impl.rest.panels.request.views.json.actions.RestRequestFormatJsonAction;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import java.beans.PropertyChangeEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JPopupMenu;

public class ProRestRequestContentView extends RestRequestContentView {

    private FormatJsonAction formatJsonAction;

    public ProRestRequestContentView(AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor restRequestMessageEditor,
            RestRequestInterface restRequest) {
        super(restRequestMessageEditor, restRequest);
    }

    @Override
    protected void buildComponent() {
        super.buildComponent();
        this.formatJsonAction = new RestRequestFormatJsonAction(contentEditor);
        formatJsonAction.setEnabled(isFormatJsonEnable());
        // Inserting at index 0 and a separator at 1 places the action first, ahead of the entries
        // the superclass already added.
        contentEditor.getPopupMenu().insert(formatJsonAction, 0);
        contentEditor.getPopupMenu().insert(new JPopupMenu.Separator(), 1);

        JUndoableTextField textField = new JUndoableTextField(true);
        PropertyExpansionPopupListener.enable(textField, getRestRequest());
        // String-typed parameter cells are now edited through a text field with the
        // property-expansion popup enabled.
        this.getParamsTable().getParamsTable().setDefaultEditor(String.class, new DefaultCellEditor(textField));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("mediaType")) {
            this.formatJsonAction.setEnabled(isFormatJsonEnable());
        }
        super.propertyChange(evt);
    }

    private boolean isFormatJsonEnable() {
        // This is a substring test, so "application/json" and "application/hal+json" both enable
        // formatting; a null media type would throw.
        return getRestRequest().getMediaType().contains("json");
    }

}
