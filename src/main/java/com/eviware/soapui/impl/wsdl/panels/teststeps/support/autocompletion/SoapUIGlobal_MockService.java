/*
 * Declares three static fields, a Logger, a MockRunContext and a MockRunner, all uninitialized, in
 * an abstract class.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_MockService {
    public static Logger log;
    public static MockRunContext context;
    public static MockRunner mockRunner;

}
