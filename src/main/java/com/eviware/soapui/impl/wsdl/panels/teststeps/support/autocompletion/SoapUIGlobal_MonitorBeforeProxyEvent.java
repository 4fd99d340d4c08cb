/*
 * Matches the after-proxy holder minus the message exchange. It holds a WsdlProject, a servlet
 * request and response, an Apache HttpCore HttpRequest named method, and a Logger.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import org.apache.http.HttpRequest;
import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_MonitorBeforeProxyEvent {

    public static WsdlProject project;
    public static ServletRequest request;
    public static ServletResponse response;
    public static HttpRequest method;
    public static Logger log;

}
