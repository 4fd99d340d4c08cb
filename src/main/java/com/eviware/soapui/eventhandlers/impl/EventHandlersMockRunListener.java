/*
 * Forwards HTTP mock runner callbacks, including the routing of requests, to configured event
 * handlers. The constructor declares six handler types whose parameter names and class names pair
 * by position. Each callback puts its arguments into a named map and calls invokeHandlers. The
 * scope is the mock service for request and runner events, the mock operation for results, and the
 * project for route events. Only onMockRequest uses handler return values, turning the last one
 * into the mock's answer.
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.http.HttpRequest;

public class EventHandlersMockRunListener extends AbstractEventHandlerMetaData implements MockRunListener {

    public EventHandlersMockRunListener() {
        addType("MockRunListener.onMockRequest", new String[]{"runner", "request", "response", "log"}, new String[]{
                MockRunner.class.getName(), HttpServletRequest.class.getName(), HttpServletResponse.class.getName(),
                "org.apache.logging.log4j.Logger"});
        addType("MockRunListener.onMockResult", new String[]{"result", "log"}, new String[]{MockResult.class.getName(),
                "org.apache.logging.log4j.Logger"});
        addType("MockRunListener.onMockRunnerStart", new String[]{"runner", "log"}, new String[]{MockRunner.class.getName(),
                "org.apache.logging.log4j.Logger"});
        addType("MockRunListener.onMockRunnerStop", new String[]{"runner", "log"}, new String[]{MockRunner.class.getName(),
                "org.apache.logging.log4j.Logger"});
        // beforeRoute and afterRoute declare the same four names, and afterRoute adds
        // messageExchange for the captured exchange.
        addType("MockRunListener.beforeRoute", new String[]{"project", "request", "response", "method", "log"},
                new String[]{WsdlProject.class.getName(), ServletRequest.class.getName(), ServletResponse.class.getName(),
                        HttpRequest.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("MockRunListener.afterRoute", new String[]{"project", "request", "response", "method", "messageExchange",
                        "log"},
                new String[]{WsdlProject.class.getName(), ServletRequest.class.getName(), ServletResponse.class.getName(),
                        HttpRequest.class.getName(), WsdlMonitorMessageExchange.class.getName(), "org.apache.logging.log4j.Logger"});
    }

    @Override
    public MockResult onMockRequest(MockRunner runner, HttpServletRequest request, HttpServletResponse response) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("runner", runner);
        params.put("request", request);
        params.put("reponse", response);
        params.put("response", response);
        // The trailing true collects handler results, scoped to the runner's mock service.
        Object[] result = invokeHandlers(runner.getMockContext().getMockService(), params, "MockRunListener.onMockRequest",
                true);
        // With results [a, b] this returns b, and with none it returns null. A last result that is
        // not a MockResult makes the cast throw ClassCastException.
        return (MockResult) (result.length == 0 ? null : result[result.length - 1]);
    }

    @Override
    public void onMockResult(MockResult result) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("result", result);
        // Result events are scoped to the operation that produced the result.
        invokeHandlers(result.getMockOperation(), params, "MockRunListener.onMockResult");
    }

    @Override
    public void onMockRunnerStart(MockRunner mockRunner) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("runner", mockRunner);
        // Start and stop events put only the runner and share the mock service scope with
        // onMockRequest.
        invokeHandlers(mockRunner.getMockContext().getMockService(), params, "MockRunListener.onMockRunnerStart");
    }

    @Override
    public void onMockRunnerStop(MockRunner mockRunner) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("runner", mockRunner);
        invokeHandlers(mockRunner.getMockContext().getMockService(), params, "MockRunListener.onMockRunnerStop");
    }

    @Override
    public void beforeRoute(WsdlProject project, ServletRequest request, ServletResponse response, HttpRequest method) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("project", project);
        params.put("request", request);
        params.put("response", response);
        params.put("method", method);
        // Route events are scoped to the project, since no mock service is among the arguments.
        invokeHandlers(project, params, "MockRunListener.beforeRoute");
    }

    @Override
    public void afterRoute(WsdlProject project, ServletRequest request, ServletResponse response, HttpRequest method,
                           WsdlMonitorMessageExchange capturedData) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("project", project);
        params.put("request", request);
        params.put("response", response);
        params.put("method", method);
        // The captured data goes in under messageExchange, the name declared for afterRoute, not
        // under the parameter's own name.
        params.put("messageExchange", capturedData);
        invokeHandlers(project, params, "MockRunListener.afterRoute");
    }

}
