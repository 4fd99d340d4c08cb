/*
 * Holds the description texts shown in the dialogs that launch the functional, security and
 * performance test runners.
 */
package com.eviware.soapui.impl.wsdl.actions.iface.tools;

public interface ToolsMessages
{

	String SOAPUI_TEST_RUNNER_DIALOG_DESCRIPTION = "Specify arguments for launching Functional TestRunner";
	String SECURE_TEST_RUNNER_DIALOG_DESCRIPTION = "Specify arguments for launching Security TestRunner";
	String LOAD_TEST_RUNNER_DIALOG_DESCRIPTION = "Specify arguments for launching ReadyAPI Performance TestRunner";
}
