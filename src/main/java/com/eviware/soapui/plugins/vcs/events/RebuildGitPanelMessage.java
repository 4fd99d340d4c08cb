/*
 * Adds no state to BaseGitPanelMessage; only its type sets it apart.
 */
package com.eviware.soapui.plugins.vcs.events;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

public class RebuildGitPanelMessage extends BaseGitPanelMessage {

	public RebuildGitPanelMessage(WsdlProjectPro project) {
		super(project);
	}
}
