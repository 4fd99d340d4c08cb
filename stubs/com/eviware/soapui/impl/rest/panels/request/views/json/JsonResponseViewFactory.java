package com.eviware.soapui.impl.rest.panels.request.views.json;

import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes the JSON view of the response of an HTTP request; requests get none.
 */
public class JsonResponseViewFactory implements ResponseEditorViewFactory, RequestEditorViewFactory {
    @Override
    public String getViewId() {
        return JsonResponseView.VIEW_ID;
    }

    @Override
    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        if (editor instanceof AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor && modelItem instanceof HttpRequestInterface) {
            return new JsonResponseView((AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor) editor,
                    (HttpRequestInterface<?>) modelItem);
        }
        return null;
    }

    @Override
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        return null;
    }
}
