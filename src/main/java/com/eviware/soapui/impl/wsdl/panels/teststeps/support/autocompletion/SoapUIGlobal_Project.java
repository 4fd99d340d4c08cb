/*
 * Declares static fields for a ReadyApiVirtRunner, a Logger, a ProjectRunner named runner, a
 * ProjectRunContext and a WsdlProject. Each is public, non-final and null until assigned.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_Project {
   public static ReadyApiVirtRunner virtRunner;
   public static Logger log;
   public static com.eviware.soapui.model.testsuite.ProjectRunner runner;
   public static ProjectRunContext context;
   public static WsdlProject project;
}
