/*
 * Declares static fields for a MockRunner named runner, a Jakarta HttpServletRequest and
 * HttpServletResponse, and a Logger, each null until assigned.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_MockRequestEvent {
    public static com.eviware.soapui.model.mock.MockRunner runner;
    public static HttpServletRequest request;
    public static HttpServletResponse response;
    public static Logger log;

}
