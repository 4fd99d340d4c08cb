/*
 * Assertions panel for a request assertable. It passes four action identifiers (apply, configure,
 * remove, remove-all) to the superclass and fills a toolbar.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;

public class RequestAssertionsPanel extends AssertionsPanel
{

	public RequestAssertionsPanel( Assertable assertable )
	{
		super( assertable, true, ReadyApiActions.APPLY_ASSERTION, ReadyApiActions.CONFIGURE_ASSERTION, ReadyApiActions.REMOVE_ASSERTION, ReadyApiActions.REMOVE_ASSERTIONS );
	}

	/**
	 * The order of addFixed calls sets the left-to-right button order. The clone button delegates
	 * to the action named "CloneAssertionsAction" for the assertable's model item.
	 */
	protected void addToolbarButtons( JXToolBar toolbar )
	{
		toolbar.addFixed( UISupport.createToolbarButton( addAssertionAction ) );
		toolbar.addFixed( UISupport.createToolbarButton( configureAssertionAction ) );
		toolbar.addFixed( UISupport.createToolbarButton( SwingActionDelegate.createDelegate( "CloneAssertionsAction", getAssertable()
				.getModelItem(), null, "/clone.svg" ) ) );
		toolbar.addFixed( UISupport.createToolbarButton( moveAssertionUpAction ) );
		toolbar.addFixed( UISupport.createToolbarButton( moveAssertionDownAction ) );
		toolbar.addFixed(UISupport.createToolbarButton( addAssertionGroupAction ));
		toolbar.addFixed( UISupport.createToolbarButton( removeAssertionGroupAction ) );
		toolbar.addFixed( UISupport.createToolbarButton( removeAssertionAction ) );
		
	}
}
