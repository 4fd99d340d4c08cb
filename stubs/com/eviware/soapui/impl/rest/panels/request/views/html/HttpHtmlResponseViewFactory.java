package com.eviware.soapui.impl.rest.panels.request.views.html;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The host renders HTML responses in a browser component, which the stand-in does not have, so it
 * makes no view.
 */
public class HttpHtmlResponseViewFactory implements ResponseEditorViewFactory {
    public static final String VIEW_ID = "HTML";

    @Override
    public String getViewId() {
        return VIEW_ID;
    }

    @Override
    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        return null;
    }
}
