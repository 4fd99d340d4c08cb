package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The content of a mock response as an editor document: what its views edit becomes the mock
 * response's content, and a content changed elsewhere comes back.
 */
public class MockResponseXmlDocument extends DefaultXmlDocument {
    private final MockResponse mockResponse;
    private final Consumer<String> contentSetter;
    private boolean updating;

    public MockResponseXmlDocument(MockResponse mockResponse, String contentProperty, Consumer<String> contentSetter) {
        super(new DocumentContent(mockResponse.getContentType(), mockResponse.getResponseContent()));
        this.mockResponse = mockResponse;
        this.contentSetter = contentSetter;
        setModelItem(mockResponse);
        mockResponse.addPropertyChangeListener(contentProperty, event -> {
            DocumentContent current = getDocumentContent(Format.XML);
            String content = mockResponse.getResponseContent();
            if (!updating && !Objects.equals(content, current == null ? null : current.getContentAsString())) {
                super.setDocumentContent(new DocumentContent(mockResponse.getContentType(), content));
            }
        });
    }

    public MockResponse getMockResponse() {
        return mockResponse;
    }

    @Override
    public void setDocumentContent(DocumentContent documentContent) {
        super.setDocumentContent(documentContent);
        if (!updating) {
            updating = true;
            try {
                contentSetter.accept(documentContent == null ? null : documentContent.getContentAsString());
            } finally {
                updating = false;
            }
        }
    }
}
