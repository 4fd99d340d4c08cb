package com.eviware.soapui.model.mock;

import org.apache.http.HttpRequest;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MockRunListener {
    default void onMockRunnerStart(MockRunner mockRunner) {
    }

    default void onMockResult(MockResult result) {
    }

    default void onMockRunnerStop(MockRunner mockRunner) {
    }

    default MockResult onMockRequest(MockRunner runner, HttpServletRequest request, HttpServletResponse response) {
        return null;
    }

    default void beforeRoute(WsdlProject project, ServletRequest request, ServletResponse response, HttpRequest method) {
    }

    default void afterRoute(WsdlProject project, ServletRequest request, ServletResponse response, HttpRequest method,
            WsdlMonitorMessageExchange capturedData) {
    }
}
