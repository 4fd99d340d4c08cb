/*
 * Picks the content view for a request editor. Only an HttpRequestMessageEditor paired with an
 * HttpRequestInterface model gets a view. Within that case, REST test requests are checked first,
 * then plain REST requests, and any other HTTP request falls back to ProHttpRequestContentView.
 */
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.http.HttpRequestContentViewFactory;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.http.ProHttpRequestContentView;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;

public class  ProRestRequestContentViewFactory extends HttpRequestContentViewFactory implements RequestEditorViewFactory {
    @Override
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        if (editor instanceof AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor && modelItem instanceof HttpRequestInterface) {
            // This check comes first so test requests get the test view even if they would also
            // pass the next check; the item is still cast to RestRequestInterface for the
            // constructor.
            if (modelItem instanceof RestTestRequestInterface) {
                return new ProRestTestRequestContentView((AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor) editor,
                        (RestRequestInterface) modelItem);
            } else if (modelItem instanceof RestRequestInterface) {
                return new ProRestRequestContentView((AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor) editor,
                        (RestRequestInterface) modelItem);
            } else {
                return new ProHttpRequestContentView((AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor) editor,
                        (HttpRequestInterface<?>) modelItem);
            }
        }
        // Null tells the caller that this factory supplies no view for this editor and model pair.
        return null;
    }
}
