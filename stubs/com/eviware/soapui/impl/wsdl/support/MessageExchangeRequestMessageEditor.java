package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MessageExchangeRequestMessageEditor extends ModelItemXmlEditor<MessageExchangeModelItem, XmlDocument> {
    private final boolean readOnly;
    private String editorHeader;

    public MessageExchangeRequestMessageEditor(MessageExchange messageExchange, boolean readOnly) {
        this(new MessageExchangeModelItem("Request", messageExchange), readOnly);
    }

    public MessageExchangeRequestMessageEditor(MessageExchangeModelItem modelItem, boolean readOnly) {
        super(new DefaultXmlDocument(contentOf(modelItem.getMessageExchange())), modelItem);
        this.readOnly = readOnly;
    }

    private static String contentOf(MessageExchange messageExchange) {
        String content = messageExchange == null ? null : messageExchange.getRequestContent();
        return content == null ? "" : content;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getEditorHeader() {
        return editorHeader;
    }

    public void setEditorHeader(String editorHeader) {
        this.editorHeader = editorHeader;
    }
}
