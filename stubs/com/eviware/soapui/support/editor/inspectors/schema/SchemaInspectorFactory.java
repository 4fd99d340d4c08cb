/*
 * Makes the same inspector for requests and responses, but only for an XML document whose type
 * system is not the XmlBeans built-in one, in an editor whose Outline view is an
 * XmlOutlineEditorView.
 */
package com.eviware.soapui.support.editor.inspectors.schema;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes the "Schema" inspector beside the outline view when the document has a schema.
 */
public class SchemaInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory {
    public static final String INSPECTOR_ID = "Schema";

    public String getInspectorId() {
        return INSPECTOR_ID;
    }

    private EditorInspector<?> create(Editor<?> editor) {
        if (!(editor.getDocument() instanceof XmlDocument document)) {
            return null;
        }
        SchemaTypeSystem ts = document.getTypeSystem();
        if (ts == null || ts == XmlBeans.getBuiltinTypeSystem()) {
            return null;
        }
        EditorView<?> view = editor.getView("Outline");
        return view instanceof XmlOutlineEditorView outline ? new SchemaInspector(outline) : null;
    }

    public EditorInspector<?> createRequestInspector(Editor<?> editor, ModelItem modelItem) {
        return create(editor);
    }

    public EditorInspector<?> createResponseInspector(Editor<?> editor, ModelItem modelItem) {
        return create(editor);
    }
}
