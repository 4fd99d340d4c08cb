/*
 * Shows a closed project as a header desktop panel with no toolbar; its body is an overview panel
 * that is given the action for opening the project.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.ui.ClosedProjectOverviewPanel;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ProWsdlClosedProjectTabPanel extends ModelItemHeaderDesktopPanel<WsdlProject> {

	private final OpenProjectAction openProjectAction;

	public ProWsdlClosedProjectTabPanel(WsdlProject project, OpenProjectAction openProjectAction) {
		super(project);
		this.openProjectAction = openProjectAction;
		// The action is assigned before the UI is built because buildViewContainer passes it to
		// the overview panel.
		buildDesktopPanelUI();
	}

	@Override
	protected Component buildToolbar() {
		// Returns null, so no toolbar component is supplied for a closed project.
		return null;
	}

	@Override
	protected Component buildViewContainer() {

		JPanel panel = new ClosedProjectOverviewPanel(getModelItem(), openProjectAction);
		// An empty border removes any default border around the overview panel.
		panel.setBorder(BorderFactory.createEmptyBorder());
		return panel;
	}
}
