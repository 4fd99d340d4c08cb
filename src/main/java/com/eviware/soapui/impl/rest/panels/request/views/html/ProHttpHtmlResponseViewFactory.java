/*
 * Supplies the HTML response view for the response editor, but answers null for either GraphQL
 * request type so those requests get no HTML view. Every other model item is handed to the
 * inherited HTML factory.
 */
package com.eviware.soapui.impl.rest.panels.request.views.html;

import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLTestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;

public class ProHttpHtmlResponseViewFactory extends HttpHtmlResponseViewFactory implements ResponseEditorViewFactory {
    @Override
    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        if (modelItem instanceof GraphQLTestRequest || modelItem instanceof GraphQLRequest) {
            return null;
        } else {
            return super.createResponseEditorView(editor, modelItem);
        }
    }
}
