/*
 * Shows a modal-style properties dialog for one breakpoint, holding the options panel above the
 * condition script panel. The panels change the breakpoint directly while the dialog is open. So
 * the constructor copies the config and state first, Cancel restores that copy through
 * BreakPoint.revert, and OK keeps the live edits as they are.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.config.BreakPointConfig;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;

import java.awt.Component;

import javax.annotation.CheckForNull;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class BreakPointDialog extends SimpleDialog
{
	@CheckForNull
	private BreakPoint breakPoint;
	private BreakPointConditionScriptPanel conditionPanel;
	private BreakPointOptionsPanel optionsPanel;
	private BreakPointConfig backupConfig;
	private BreakPoint.State backupState;

	public BreakPointDialog( BreakPoint breakPoint )
	{
		super( "Breakpoint Properties", "Breakpoint Properties", "/soapui/debug/about.html#conditional-breakpoints" );
		this.breakPoint = breakPoint;
		// The copy must be taken before any panel is built, because the panels write into the live
		// config.
		backupConfig = ( BreakPointConfig )breakPoint.getConfig().copy();
		backupState = breakPoint.getState();
	}

	@Override
	protected Component buildContent()
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout( new BoxLayout( mainPanel, BoxLayout.Y_AXIS ) );
		mainPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

		if( breakPoint != null )
		{
			conditionPanel = new BreakPointConditionScriptPanel( breakPoint );
			optionsPanel = new BreakPointOptionsPanel( breakPoint, conditionPanel );
			mainPanel.add( optionsPanel );
			mainPanel.add( conditionPanel );
		}

		return mainPanel;
	}

	/**
	 * Nothing to apply here, since the edits were already made on the breakpoint.
	 */
	protected boolean handleOk()
	{
		return true;
	}

	@Override
	protected boolean handleCancel()
	{
		breakPoint.revert( backupConfig, backupState );
		return true;
	}

	/**
	 * Detaches the checkbox listeners before disposing, so the panel no longer holds the
	 * breakpoint through them.
	 */
	protected void afterHide()
	{
		if( optionsPanel != null )
		{
			optionsPanel.release();
		}
		dispose();
	}
}
