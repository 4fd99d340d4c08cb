/*
 * Abstract holder with no methods that exposes a Logger and a WsdlProject as public static fields.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_ProjectSaveLoad {

    public static Logger log;

    public static WsdlProject project;
}
