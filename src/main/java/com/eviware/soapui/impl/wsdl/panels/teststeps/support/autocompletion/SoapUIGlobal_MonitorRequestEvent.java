/*
 * Declares static fields for a WsdlProject, a Jakarta ServletRequest and ServletResponse, and a
 * Logger, all uninitialized.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_MonitorRequestEvent {

   public static WsdlProject project;
   public static ServletRequest request;
   public static ServletResponse response;
   public static Logger log;

}
