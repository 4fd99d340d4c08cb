/*
 * Creates the extended JSON response view when the editor is the HTTP response message editor and
 * the model item is an HTTP request. Any other combination is passed to the inherited JSON
 * factory.
 */
package com.eviware.soapui.impl.rest.panels.request.views.json;

import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;

public class ProJsonResponseViewFactory extends JsonResponseViewFactory implements ResponseEditorViewFactory, RequestEditorViewFactory {

    @Override
    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        // Both type checks are needed because the view's constructor takes exactly these two
        // types.
        if (editor instanceof AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor && modelItem instanceof HttpRequestInterface) {
            return new ProJsonResponseView((AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor) editor, (HttpRequestInterface<?>) modelItem);
        } else {
            return super.createResponseEditorView(editor, modelItem);
        }
    }

}
