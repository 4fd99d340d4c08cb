package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The dispatcher factories by dispatch style; putting a factory under an existing style replaces it.
 * The host's "SEQUENCE" style is here from the start: it answers with the responses in turn.
 */
public final class MockOperationDispatchRegistry {
    private static final Map<String, MockOperationDispatchFactory> factories = new LinkedHashMap<>();

    static {
        // Only the sequence style is registered from the start here; SoapUI's own registry also
        // registers its random, XPath, script and query-match styles.
        putFactory("SEQUENCE", new MockOperationDispatchFactory() {
            public MockOperationDispatcher build(MockOperation mockOperation) {
                return new SequenceDispatcher(mockOperation);
            }

            public String getDisplayName() {
                return "Sequence";
            }
        });
    }

    /** Answers with the operation's responses one after the other. */
    private static class SequenceDispatcher extends AbstractMockOperationDispatcher<GenericMockRequest, GenericMockResponse> {
        private int next;

        SequenceDispatcher(MockOperation mockOperation) {
            super(mockOperation);
        }

        public synchronized GenericMockResponse selectMockResponse(GenericMockRequest request, MockResult result) {
            int count = getMockOperation().getMockResponseCount();
            return count == 0 ? null : getMockOperation().getMockResponseAt(next++ % count);
        }
    }

    private MockOperationDispatchRegistry() {
    }

    public static synchronized void putFactory(String dispatchStyle, MockOperationDispatchFactory factory) {
        factories.put(dispatchStyle, factory);
    }

    public static synchronized MockOperationDispatchFactory getFactory(String dispatchStyle) {
        return factories.get(dispatchStyle);
    }

    public static synchronized boolean hasFactory(String dispatchStyle) {
        return factories.containsKey(dispatchStyle);
    }

    public static synchronized String[] getDispatchTypes() {
        return factories.keySet().toArray(new String[0]);
    }

    /** The dispatcher of the given style for the operation, or null if no factory has that style. */
    public static MockOperationDispatcher buildDispatcher(String dispatchStyle, MockOperation mockOperation) {
        MockOperationDispatchFactory factory = getFactory(dispatchStyle);
        return factory == null ? null : factory.build(mockOperation);
    }
}
