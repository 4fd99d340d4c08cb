/*
 * ReadyApiMessage that carries the project a panel event concerns; subclasses tell the event kind
 * apart by their type.
 */
package com.eviware.soapui.plugins.vcs.events;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.core.event.ReadyApiMessage;

public abstract class BaseGitPanelMessage implements ReadyApiMessage {

	private final WsdlProjectPro project;

	public BaseGitPanelMessage(WsdlProjectPro project) {
		this.project = project;
	}

	public WsdlProjectPro getProject() {
		return project;
	}
}
