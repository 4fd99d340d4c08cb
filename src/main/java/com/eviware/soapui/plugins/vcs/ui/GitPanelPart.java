/*
 * Contract for one panel section: an id, a JPanel, a per-project refresh, data, and optional
 * cleanup that does nothing by default.
 */
package com.eviware.soapui.plugins.vcs.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import javax.swing.JPanel;

public interface GitPanelPart {

	String getId();

	JPanel createContent();

	void updatePanelContent(WsdlProjectPro project);

	default void release(){}

	Object getData();
}
