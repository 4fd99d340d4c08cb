/*
 * Toolbar action that opens an add-assertion panel for an assertion test step, with the step as
 * both the owner and the target of the new assertion. Each invocation creates a new panel and
 * shows it later on the event thread. The panel is kept in a field so release() can free it.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.AddAssertionPanel;
import com.eviware.soapui.impl.wsdl.panels.assertions.AddAssertionPanelExtended;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.support.svg.SVGIconUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddAssertionEntryAction extends AbstractAction
{
	private static final long serialVersionUID = -4390256117529231574L;

	AssertionTestStep assertionTestStep;
	private AddAssertionPanel addAssertionPanel;

	public AddAssertionEntryAction( AssertionTestStep assertionTestStep )
	{
		putValue( SHORT_DESCRIPTION, "Adds an assertion to this Test Step" );
		putValue( NAME, "Add Assertion" );
		SVGIconUtils.setStateImagesToAction( this, "/add.svg");

		this.assertionTestStep = assertionTestStep;
	}

	public void actionPerformed( ActionEvent e )
	{
		// Each click replaces the field, so release() reaches only the panel from the most recent
		// click.
		addAssertionPanel = new AddAssertionPanelExtended( assertionTestStep, assertionTestStep );

		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
            if( addAssertionPanel != null )
               addAssertionPanel.setVisible( true );
         }
      } );
	}

   /**
    * Does nothing if the action has never been performed.
    */
   public void release()
   {
      if( addAssertionPanel != null )
         addAssertionPanel.release();
   }
}
