/*
 * Toolbar action that opens an add-assertion panel with the step as owner and a group entry as the
 * target, so the new assertion is added to that group. Each invocation creates a new panel and
 * shows it later on the event thread. The panel is kept in a field so release() can free it.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.AddAssertionPanel;
import com.eviware.soapui.impl.wsdl.panels.assertions.AddAssertionPanelExtended;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.svg.SVGIconUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddToGroupAssertionAction extends AbstractAction
{
	private static final long serialVersionUID = -1214357212541203372L;
	private AssertionTestStep assertionTestStep;
	private AssertionEntry groupEntry;
	private AddAssertionPanel addAssertionPanel;

	public AddToGroupAssertionAction( AssertionTestStep assertionTestStep, AssertionEntry groupEntry )
	{
		putValue( SHORT_DESCRIPTION, "Adds an assertion to this group" );
		putValue( NAME, "Add Assertion To Group" );
		SVGIconUtils.setStateImagesToAction( this, "/add.svg");

		this.assertionTestStep = assertionTestStep;
		this.groupEntry = groupEntry;
	}

	public void actionPerformed( ActionEvent e )
	{
		// Each click replaces the field, so release() reaches only the panel from the most recent
		// click.
		addAssertionPanel = new AddAssertionPanelExtended( assertionTestStep, groupEntry );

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
