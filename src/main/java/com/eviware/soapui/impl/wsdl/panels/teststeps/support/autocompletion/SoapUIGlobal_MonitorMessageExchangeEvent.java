/*
 * Has two static fields, a WsdlMonitorMessageExchange and a Logger, both null until set.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_MonitorMessageExchangeEvent {

   public static WsdlMonitorMessageExchange messageExchange;
   public static Logger log;
}
