/*
 * Builds publish operation panels as its parent does, with the same
 * MessageDrivenOperationDesktopPanel. Its overview table is titled "Publish Operation Properties"
 * because it passes its own TITLE to createTable.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenPublishOperation;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.Component;

public class MessageDrivenPublishOperationPanelBuilder<T extends MessageDrivenPublishOperation> extends MessageDrivenOperationPanelBuilder<T> {
	/**
	 * Hides the parent's TITLE; only the buildOverviewPanel override below reads this one.
	 */
	private static final String TITLE = "Publish Operation Properties";

	@Override
	public DesktopPanel buildDesktopPanel(T messageDrivenPublishOperation) {
		return new MessageDrivenOperationDesktopPanel(messageDrivenPublishOperation);
	}

	@Override
	public Component buildOverviewPanel(T messageDrivenPublishOperation) {
		return createTable(TITLE, messageDrivenPublishOperation);
	}
}
