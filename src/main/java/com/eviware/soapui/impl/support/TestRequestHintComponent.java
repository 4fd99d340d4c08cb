/*
 * Hint panel variant whose action button runs the add-assertion action on the model item and then
 * hides the hint, instead of adding requests to a test case.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.teststeps.actions.AddAssertionAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.welvitro.ready.util.RoundedButton;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

public class TestRequestHintComponent extends RequestHintComponent
{

	public TestRequestHintComponent( ModelItem modelItem )
	{
		super( modelItem );
	}

	/**
	 * Returns the bare button without a glue row, or no component when the model item is not
	 * Assertable.
	 */
	@Override
	protected JComponent buildActionComponent()
	{
		ModelItem modelItem = getModelItem();
		if( modelItem instanceof Assertable )
		{
			RoundedButton actionButton = new RoundedButton( new AddAssertionAndCloseHintAction( ( Assertable )modelItem ) );
			actionButton.setBackground( BACKGROUND_COLOR );
			actionButton.setFont( actionButton.getFont().deriveFont( 12F ) );
			return actionButton;
		}
		return null;
	}

	private class AddAssertionAndCloseHintAction extends AddAssertionAction
	{
		public AddAssertionAndCloseHintAction( Assertable assertable )
		{
			super( assertable );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			// The normal assertion action runs before the hint is hidden.
			super.actionPerformed( e );
			closeHint();
		}
	}

}
