/*
 * Shows the "Enabled" and "Conditional" checkboxes of the breakpoint dialog, and wires each one to
 * the BreakPoint and the condition editor. Both boxes start from the breakpoint's current state.
 * Their listeners write every click straight to the breakpoint. Release removes both listeners,
 * and the dialog calls it when it is hidden.
 */
package com.eviware.soapui.debug;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.CheckForNull;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class BreakPointOptionsPanel extends JPanel
{
	private JCheckBox breakPointEnabled;
	private JCheckBox conditionEnabled;
	private ActionListener breakPointEnabledListener;
	private ActionListener breakPointConditionalListener;

	public BreakPointOptionsPanel( BreakPoint breakPoint, BreakPointConditionScriptPanel conditionPanel )
	{
		super( new BorderLayout() );

		add( buildOptionsPanel( breakPoint, conditionPanel ) );
	}

	/**
	 * With a null breakpoint the panel stays empty and no listeners are created, so release has
	 * nothing to remove.
	 */
	private JPanel buildOptionsPanel( BreakPoint breakPoint, BreakPointConditionScriptPanel conditionPanel )

	{
		JPanel panel = new JPanel();
		if( breakPoint != null )
		{
			panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
			panel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
			breakPointEnabled = new JCheckBox( "Enabled",
					breakPoint.getState() == BreakPoint.State.ENABLED );
			panel.add( breakPointEnabled );
			conditionEnabled = new JCheckBox( "Conditional", breakPoint.isConditionEnabled() );
			panel.add( conditionEnabled );
			// Starts the script editor as editable only when the condition is already enabled,
			// matching the checkbox.
			conditionPanel.getGroovyEditor().setEnabled( conditionEnabled.isSelected() );
			breakPointEnabledListener = new EnabledActionListener( breakPoint );
			breakPointEnabled.addActionListener( breakPointEnabledListener );
			breakPointConditionalListener = new CondtionalActionListener( breakPoint, conditionPanel );
			conditionEnabled.addActionListener( breakPointConditionalListener );
		}


		return panel;
	}

	/**
	 * Reads the outer breakpointEnabled checkbox at click time. Unchecking maps to "Disable
	 * breakpoint", which leaves the breakpoint DISABLED rather than removing it.
	 */
	private class EnabledActionListener implements ActionListener
	{
		@CheckForNull
		private BreakPoint breakPoint;

		public EnabledActionListener( BreakPoint breakPoint )
		{
			this.breakPoint = breakPoint;
		}

		public void actionPerformed( ActionEvent e )
		{
			if( breakPoint != null )
			{
				if( breakPointEnabled != null )
				{
					breakPoint.setState(
							breakPointEnabled.isSelected() ? BreakPoint.ENABLE_BREAKPOINT : BreakPoint.DISABLE_BREAKPOINT );
				}
			}
		}
	}

	/**
	 * Stores the condition flag in the breakpoint config and makes the script editor editable or
	 * read-only to match, keeping the two in step.
	 */
	private class CondtionalActionListener implements ActionListener
	{
		@CheckForNull
		private BreakPoint breakPoint;
		@CheckForNull
		private BreakPointConditionScriptPanel conditionPanel;

		public CondtionalActionListener( BreakPoint breakPoint, BreakPointConditionScriptPanel conditionPanel )
		{
			this.breakPoint = breakPoint;
			this.conditionPanel = conditionPanel;
		}

		public void actionPerformed( ActionEvent e )
		{
			if( breakPoint != null && conditionPanel != null )
			{
				if( conditionEnabled != null )
				{
					breakPoint.setConditionEnabled( conditionEnabled.isSelected() );
					conditionPanel.getGroovyEditor().setEnabled( conditionEnabled.isSelected() );
				}
			}
		}
	}

	/**
	 * Each listener is removed only if both it and its checkbox were created, which happens only
	 * when a breakpoint was supplied.
	 */
	public void release()
	{
		if( conditionEnabled != null && breakPointConditionalListener != null )
		{
			conditionEnabled.removeActionListener( breakPointConditionalListener );
		}
		if( breakPointEnabled != null && breakPointEnabledListener != null )
		{
			breakPointEnabled.removeActionListener( breakPointEnabledListener );
		}

	}
}
