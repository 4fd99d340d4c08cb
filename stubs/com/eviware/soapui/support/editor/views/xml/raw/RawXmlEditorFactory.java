package com.eviware.soapui.support.editor.views.xml.raw;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes the "Raw" view. The raw bytes a request sent are kept by the transport, which is not
 * here, so the view shows what the document holds.
 */
public class RawXmlEditorFactory implements RequestEditorViewFactory, ResponseEditorViewFactory {
    public String getViewId() {
        return RawXmlEditor.VIEW_ID;
    }

    /** "name: value" lines for the headers, an empty line, then the body as text. */
    public static String buildRawContent(StringToStringsMap headers, byte[] body) {
        StringBuilder sb = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) {
                    sb.append(header.getKey()).append(": ").append(value).append("\r\n");
                }
            }
        }
        if (body != null) {
            sb.append("\r\n").append(new String(body, StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    public EditorView<XmlDocument> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        return create(editor, RawXmlEditor.Mode.REQUEST);
    }

    public EditorView<XmlDocument> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        return create(editor, RawXmlEditor.Mode.RESPONSE);
    }

    @SuppressWarnings("unchecked")
    private EditorView<XmlDocument> create(Editor<?> editor, RawXmlEditor.Mode mode) {
        if (!(editor instanceof XmlEditor<?>)) {
            return null;
        }
        return new RawXmlEditor<XmlDocument>("Raw", (XmlEditor<XmlDocument>) editor, "Raw message data", mode) {
            @Override
            public String getContent() {
                XmlDocument document = getDocument();
                return document == null || document.getDocumentContent(com.eviware.soapui.support.editor.EditorDocument.Format.RAW) == null
                        ? "" : document.getDocumentContent(com.eviware.soapui.support.editor.EditorDocument.Format.RAW).getContentAsString();
            }
        };
    }
}
