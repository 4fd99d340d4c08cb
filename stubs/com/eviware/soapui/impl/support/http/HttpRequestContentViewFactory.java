package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes the "HTTP Content" view of an HTTP request.
 */
public class HttpRequestContentViewFactory implements RequestEditorViewFactory {
    public static final String VIEW_ID = HttpRequestContentView.VIEW_ID;

    @Override
    public String getViewId() {
        return VIEW_ID;
    }

    @Override
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        if (editor instanceof AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor && modelItem instanceof HttpRequestInterface) {
            return new HttpRequestContentView((AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor) editor,
                    (HttpRequestInterface<?>) modelItem);
        }
        return null;
    }
}
