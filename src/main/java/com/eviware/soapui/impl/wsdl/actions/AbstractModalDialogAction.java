/*
 * Base for actions that open a modal dialog on a model item: perform asks the subclass's
 * createDialog for the dialog, sizes it to 80% of the main window and shows it, and does nothing
 * for a null target.
 */
package com.eviware.soapui.impl.wsdl.actions;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.awt.Dimension;

import javax.swing.JDialog;

/**
 * @param <T> the expected type of model item
 */
@SuppressWarnings( "serial" )
public abstract class AbstractModalDialogAction<T extends ModelItem> extends AbstractSoapUIAction<T>
{

	public AbstractModalDialogAction( String name, String description )
	{
		super( name, description );
	}

	@Override
	public void perform( T target, Object param )
	{
		if( target == null )
		{
			return;
		}

		JDialog simpleDialog = createDialog( target, param );
		Dimension mainWindowSize = UISupport.getMainFrame().getSize();
		// The int cast truncates fractions, so a 1001x700 main window gives a preferred size of
		// 800x560.
		simpleDialog.setPreferredSize(
				new Dimension( ( int )( mainWindowSize.getWidth() * 0.8 ), ( int )( mainWindowSize.getHeight() * 0.8 ) ) );
		UISupport.showDialog( simpleDialog );
	}

	protected abstract JDialog createDialog( T target, Object param );
}
