/*
 * Each static field's name and type here becomes a completion variable when this class is the
 * chosen global. getGlobalClass picks it only if it is a candidate and the editor keywords are
 * exactly these four names with matching types.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;

import org.apache.logging.log4j.Logger;

/**
 * Script globals offered to code completion for after-mock-request scripts.
 */
@SuppressWarnings("all")
public abstract class SoapUIGlobal_AfterMockRequest {

	static public Logger log;
	static public MockRunContext context;
	static public MockRunner mockRunner;
	static public MockResult mockResult;
}
