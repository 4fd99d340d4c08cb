/*
 * Builds subscribe operation panels as its parent does, with the same
 * MessageDrivenOperationDesktopPanel. Its overview table is titled "Subscribe Operation
 * Properties" because it passes its own TITLE to createTable.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSubscribeOperation;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.Component;

public class MessageDrivenSubscribeOperationPanelBuilder<T extends MessageDrivenSubscribeOperation> extends MessageDrivenOperationPanelBuilder<T> {

	/**
	 * Hides the parent's TITLE; only this class's buildOverviewPanel reads it.
	 */
	private static final String TITLE = "Subscribe Operation Properties";

	@Override
	public DesktopPanel buildDesktopPanel(T messageDrivenSubscribeOperation) {
		return new MessageDrivenOperationDesktopPanel(messageDrivenSubscribeOperation);
	}

	@Override
	public Component buildOverviewPanel(T messageDrivenSubscribeOperation) {
		return createTable(TITLE, messageDrivenSubscribeOperation);
	}

}
