/*
 * Opens a dialog for changing the source and property of one assertion entry. Each invocation
 * builds a fresh dialog and defers showing it to a later turn of the Swing event queue.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.SourceAndPropertyDialog;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ChangeAssertionSourceAndPropertyAction extends AbstractAction
{

	private static final long serialVersionUID = -5146882556270954405L;
	private AssertionEntry assertionEntry;
	private SourceAndPropertyDialog dialog;

	public ChangeAssertionSourceAndPropertyAction( AssertionEntry assertionEntry )
	{
		this.assertionEntry = assertionEntry;
		putValue( SHORT_DESCRIPTION, "Changes Source and property for the Assertion" );
		putValue( NAME, "Change Source and Property" );
	}

	public void actionPerformed( ActionEvent e )
	{
		// A new dialog is made on every invocation and replaces any earlier one held in the field.
		dialog = new SourceAndPropertyDialog( assertionEntry );
		// invokeLater runs setVisible after the current event has finished being handled, not
		// inside actionPerformed itself.
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				dialog.setVisible( true );
			}
		} );
	}

}
