/*
 * Declares three public static fields, a Logger, a MockRunContext and a MockRunner, each null
 * until assigned elsewhere.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;

import org.apache.logging.log4j.Logger;

public class SoapUIGlobal_GenericMockService {

    public static Logger log;
    public static MockRunContext context;
    public static MockRunner mockRunner;

}
