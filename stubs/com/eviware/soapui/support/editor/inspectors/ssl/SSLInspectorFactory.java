package com.eviware.soapui.support.editor.inspectors.ssl;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Factory of the "SSL Info" inspector. SSL details come from the host transport, which is not here: it makes none.
 */
public class SSLInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory {
    public static final String INSPECTOR_ID = "SSL Info";

    public String getInspectorId() {
        return INSPECTOR_ID;
    }

    public EditorInspector<?> createRequestInspector(Editor<?> editor, ModelItem modelItem) {
        return null;
    }

    public EditorInspector<?> createResponseInspector(Editor<?> editor, ModelItem modelItem) {
        // Always null in this stub, unlike the host, which makes an SSL Info inspector for
        // responses.
        return null;
    }
}
