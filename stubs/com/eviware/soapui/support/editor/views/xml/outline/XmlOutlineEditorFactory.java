package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes the "Outline" view for XML editors.
 */
public class XmlOutlineEditorFactory implements RequestEditorViewFactory, ResponseEditorViewFactory {
    public static final String VIEW_ID = XmlOutlineEditorView.VIEW_ID;

    public String getViewId() {
        return VIEW_ID;
    }

    @SuppressWarnings("unchecked")
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        return editor instanceof XmlEditor<?> xmlEditor
                ? new XmlOutlineEditorView((XmlEditor<XmlDocument>) xmlEditor, modelItem, XmlOutlineEditorView.Mode.REQUEST)
                : null;
    }

    @SuppressWarnings("unchecked")
    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        return editor instanceof XmlEditor<?> xmlEditor
                ? new XmlOutlineEditorView((XmlEditor<XmlDocument>) xmlEditor, modelItem, XmlOutlineEditorView.Mode.RESPONSE)
                : null;
    }
}
