/*
 * Has two static fields, a MockRunner named runner and a Logger, both null until set.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_MockEvent {

    public static com.eviware.soapui.model.mock.MockRunner runner;
    public static Logger log;
}
