package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.model.mock.MockResponse;

import java.util.function.Consumer;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The response editor of a mock response: the views and inspectors the registered factories make
 * for its response side, over the mock response's content.
 */
public class MockResponseMessageEditor<T extends MockResponse> extends ModelItemXmlEditor<T, MockResponseXmlDocument> {
    public MockResponseMessageEditor(T mockResponse, String contentProperty, Consumer<String> contentSetter) {
        super(new MockResponseXmlDocument(mockResponse, contentProperty, contentSetter), mockResponse);
        addRegisteredViews(false);
        addRegisteredInspectors(false);
    }
}
