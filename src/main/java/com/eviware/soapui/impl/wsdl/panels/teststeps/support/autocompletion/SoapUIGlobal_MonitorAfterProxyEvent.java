/*
 * Declares static fields for a WsdlProject, a servlet request and response, a
 * WsdlMonitorMessageExchange and a Logger. The field named method is typed as an Apache HttpCore
 * HttpRequest, not a java.lang.reflect.Method.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import org.apache.http.HttpRequest;
import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_MonitorAfterProxyEvent {

    public static WsdlProject project;
    public static ServletRequest request;
    public static ServletResponse response;
    public static HttpRequest method;
    public static WsdlMonitorMessageExchange messageExchange;
    public static Logger log;

}
