/*
 * Adds no state to BaseGitPanelMessage; only its type sets it apart.
 */
package com.eviware.soapui.plugins.vcs.events;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

public class CreateCommitMessage extends BaseGitPanelMessage {
	public CreateCommitMessage(WsdlProjectPro project) {
		super(project);
	}
}
