package com.eviware.soapui.support.scripting;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.support.StringUtils;
import org.apache.logging.log4j.LogManager;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MockResponseScriptEnginePool {
    private final GenericMockResponse<?> mockResponse;
    private final Deque<SoapUIScriptEngine> engines = new ArrayDeque<>();

    public MockResponseScriptEnginePool(GenericMockResponse<?> mockResponse) {
        this.mockResponse = mockResponse;
    }

    /** Runs the response's script with the request and response bound, if it has one. */
    public void evaluateScript(GenericMockRequest mockRequest, GenericMockResponse<?> response) throws ScriptException {
        String script = response.getScript();
        if (!StringUtils.hasContent(script)) {
            return;
        }
        SoapUIScriptEngine engine;
        synchronized (engines) {
            engine = engines.isEmpty() ? SoapUIScriptEngineRegistry.create(mockResponse) : engines.pop();
        }
        try {
            engine.setScript(script);
            // Only mockRequest, mockResponse and log are bound here; in SoapUI, mock response
            // scripts can also use context and requestContext.
            engine.setVariable("mockRequest", mockRequest);
            engine.setVariable("mockResponse", response);
            engine.setVariable("log", LogManager.getLogger("groovy.log"));
            engine.run();
        } catch (Exception e) {
            throw new ScriptException("Script Error", response.getName(), e);
        } finally {
            engine.clearVariables();
            synchronized (engines) {
                engines.push(engine);
            }
        }
    }

    public void release() {
        synchronized (engines) {
            for (SoapUIScriptEngine engine : engines) {
                engine.release();
            }
            engines.clear();
        }
    }
}
