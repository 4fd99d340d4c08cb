/*
 * Adds no members to JSGlobal and, being abstract, cannot itself be instantiated.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import org.fife.rsta.ac.js.ecma.api.ecma3.JSGlobal;

public abstract class SoapUIGlobal_Default extends JSGlobal {


}
