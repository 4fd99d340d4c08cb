/*
 * Bridges JMS mock runner callbacks to configured event handlers. The constructor declares four
 * handler types, each with its parameter names and matching class names. Each callback puts its
 * arguments into a named map under those names and calls invokeHandlers, scoped to the mock
 * service or, for results, to the mock operation.
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.JmsMockRunListener;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

public class EventHandlersJmsMockRunListener extends AbstractEventHandlerMetaData implements JmsMockRunListener {

    /**
     * Each addType call pairs names with class names by position, so both arrays must keep the
     * same length and order. The "log" entry is declared for every type, but none of the callbacks
     * below put it.
     */
    public EventHandlersJmsMockRunListener() {
        addType("JmsMockRunListener.onMockRequest", new String[]{"runner", "request", "log"}, new String[]{MockRunner.class
                .getName(), GenericMockRequest.class.getName(), "org.apache.logging.log4j.Logger"});

        addType("JmsMockRunListener.onMockResult", new String[]{"result", "log"}, new String[]{MockResult.class.getName(),
                "org.apache.logging.log4j.Logger"});

        addType("JmsMockRunListener.onMockRunnerStart", new String[]{"runner", "log"}, new String[]{MockRunner.class.getName(),
                "org.apache.logging.log4j.Logger"});

        addType("JmsMockRunListener.onMockRunnerStop", new String[]{"runner", "log"}, new String[]{MockRunner.class.getName(),
                "org.apache.logging.log4j.Logger"});
    }

    public MockResult onMockRequest(MockRunner runner, GenericMockRequest jmsMockRequest) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("runner", runner);
        params.put("request", jmsMockRequest);
        // The trailing true makes the handlers' return values come back. The last one wins: with
        // results [r1, r2] the mock answers with r2, and with no results it returns null.
        Object[] result = invokeHandlers(runner.getMockContext().getMockService(), params,
                "JmsMockRunListener.onMockRequest", true);
        return (MockResult) (result.length == 0 ? null : result[result.length - 1]);
    }

    public void onMockResult(MockResult result) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("result", result);
        // Result events are scoped to the mock operation that produced the result, not to the
        // service.
        invokeHandlers(result.getMockOperation(), params, "JmsMockRunListener.onMockResult");
    }

    public void onMockRunnerStart(MockRunner mockRunner) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("runner", mockRunner);
        invokeHandlers(mockRunner.getMockContext().getMockService(), params, "JmsMockRunListener.onMockRunnerStart");
    }

    public void onMockRunnerStop(MockRunner mockRunner) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("runner", mockRunner);
        invokeHandlers(mockRunner.getMockContext().getMockService(), params, "JmsMockRunListener.onMockRunnerStop");
    }
}
