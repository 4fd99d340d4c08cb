/*
 * Declares three static fields, a ProjectRunner, a ProjectRunContext and a Logger, each null until
 * assigned.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.ProjectRunContext;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_ProjectRunEvent {

    public static com.eviware.soapui.model.testsuite.ProjectRunner projectRunner;
    public static ProjectRunContext context;
    public static Logger log;

}
