/*
 * Builds a panel that shows a project's report global properties in an editable property table,
 * with a toolbar holding a Default button that resets them. The constructor wraps the project in a
 * ReportGlobalProperties holder, and init places the table in the center and the toolbar at the
 * bottom. Callers use reset to clear the table selection and release to free the table.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ReportGlobalPropertiesPanel extends JPanel {
	private ReportGlobalProperties reportGlobalProperties;
	private PropertyHolderTable pht;

	/**
	 * Constructor.
	 * 
	 * @param project
	 *            the project to fill from
	 */
	public ReportGlobalPropertiesPanel(WsdlProjectPro project) {
		super(new BorderLayout());
		// The holder must exist before init runs, because the property table is built from it.
		reportGlobalProperties = new ReportGlobalProperties(project);
		init();
	}

	/**
	 * Initialize control information.
	 */
	private void init() {
		// Both the table and the Default button work on this same holder, so a reset shows up in
		// the table.
		pht = new PropertyHolderTable(reportGlobalProperties);
		ReportingPanelTools.setToobarStyle(pht.getToolbar());
		add(pht, BorderLayout.CENTER);

		JXToolBar toolbar = UISupport.createToolbar();
		ReportingPanelTools.setToobarStyle(toolbar);

		JButton btn = UISupport.createToolbarButton(new ApplyAction());
		btn.setText("Default");
		toolbar.add(btn);
		add(toolbar, BorderLayout.SOUTH);

	}

	/**
	 * Apply action implementation.
	 */
	private class ApplyAction extends AbstractAction {
		/**
		 * Constructor.
		 */
		public ApplyAction() {
			// No icon is set, so the button shows only its text.
			putValue(Action.SMALL_ICON, null);
			putValue(Action.SHORT_DESCRIPTION, "Default");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Resets the global properties through the shared holder that the property table
			// displays.
			reportGlobalProperties.setDefault();
		}
	}

	/**
	 * Clean up all resources for garbage collection.
	 */
	public void release() {
		// Delegates cleanup to the property table; the panel holds no other resources.
		pht.release();
	}

	/**
	 * Reset the panel selection.
	 */
	public void reset() {
		pht.getPropertiesTable().clearSelection();
	}
}
