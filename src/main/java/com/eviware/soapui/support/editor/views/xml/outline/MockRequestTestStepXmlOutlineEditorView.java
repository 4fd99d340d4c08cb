/*
 * XML outline view over the Request property of a mock response test step. Its right-click popup
 * offers XPath assertions and transfers of the selected node into other steps' properties. The
 * popup starts with a placeholder at index 0 and the assertion menu at index 1. Each time it
 * opens, the listener creates the transfer-from action and the assertion items once, then rebuilds
 * the Transfer to menu from the test case's current steps and swaps it into index 0. Each transfer
 * item targets an existing property, a new property on a properties step, or a new properties
 * step, prompts for unique names as needed and then asks the transfer-from action to create the
 * transfer.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathContentAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathCountAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathExistenceAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathRegExContentAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.TransferFromPropertyAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollableMenu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class MockRequestTestStepXmlOutlineEditorView extends XmlOutlineEditorView
{
	private final WsdlMockResponseTestStep mockResponseStep;
	private JMenu addAssertionMenu;
	private TransferFromPropertyAction transferFromPropertyAction;

	public MockRequestTestStepXmlOutlineEditorView( XmlEditor xmlEditor, WsdlMockResponseTestStep mockResponseStep )
	{
		super( xmlEditor, null );
		this.mockResponseStep = mockResponseStep;
	}

	@Override
	public TestProperty getMessageProperty()
	{
		return mockResponseStep.getTestStep().getProperty( "Request" );
	}

	@Override
	protected void addPopupMenuTo( AbstractOutlineTreeTable treeToReturn )
	{
		final JPopupMenu popup = new JPopupMenu();
		addAssertionMenu = new JMenu( "Add Assertion..." );

		// Index 0 has to hold a menu, because popupMenuWillBecomeVisible removes index 0 and
		// inserts the rebuilt transfer menu there on every open.
		popup.add( new JMenu( "Transfer to..." ) ); // placeholder that will be replaced
		// Placed at index 1 so it stays below the transfer menu.
		popup.add( addAssertionMenu, 1 );
		popup.addPopupMenuListener( new ResponsePopupMenuListener() );

		treeToReturn.setComponentPopupMenu( popup );
	}

	public class ResponsePopupMenuListener implements PopupMenuListener
	{

		@Override
		public void popupMenuCanceled( PopupMenuEvent event )
		{
		}

		@Override
		public void popupMenuWillBecomeInvisible( PopupMenuEvent event )
		{
		}

		@Override
		public void popupMenuWillBecomeVisible( PopupMenuEvent event )
		{
			// Created lazily on the first open and then kept, because the transfer invokers read
			// its selected node and create transfers through it.
			if( transferFromPropertyAction == null )
				transferFromPropertyAction = new TransferFromPropertyAction( mockResponseStep,
						MockRequestTestStepXmlOutlineEditorView.this );

			// Filled only while the menu is empty, so repeated opens don't add the four assertion
			// items again.
			if( addAssertionMenu.getMenuComponentCount() == 0 )
			{
				addAssertionMenu.add( new AddXPathContentAssertionAction( mockResponseStep,
						MockRequestTestStepXmlOutlineEditorView.this ) );
				addAssertionMenu.add( new AddXPathCountAssertionAction( mockResponseStep,
						MockRequestTestStepXmlOutlineEditorView.this ) );
				addAssertionMenu.add( new AddXPathExistenceAssertionAction( mockResponseStep,
						MockRequestTestStepXmlOutlineEditorView.this ) );
				addAssertionMenu.add( new AddXPathRegExContentAssertionAction( mockResponseStep,
						MockRequestTestStepXmlOutlineEditorView.this ) );
			}

			// Rebuilt on every open so it lists the steps and properties the test case has at that
			// moment.
			ScrollableMenu transferMenu = new ScrollableMenu( "Transfer to..." );

			WsdlTestCase testCase = mockResponseStep.getTestCase();
			for( int c = 0; c < testCase.getTestStepCount(); c++ )
			{
				WsdlTestStep testStep = testCase.getTestStepAt( c );
				// The step behind this view is left out of the transfer targets.
				if( testStep == mockResponseStep.getTestStep() )
					continue;

				// Labels are 1-based: the third step of the case shows as "Step 3: [name]".
				ScrollableMenu menu = new ScrollableMenu( "Step " + ( c + 1 ) + ": [" + testStep.getName() + "]" );

				String[] propertyNames = testStep.getPropertyNames();
				for( String name : propertyNames )
				{
					// Read-only properties are not offered as targets.
					if( !testStep.getProperty( name ).isReadOnly() )
						menu.add( new TransferToPropertyActionInvoker( testStep, name ) );
				}

				// Properties steps also get a "Create new..." header for adding a new target
				// property.
				if( testStep instanceof WsdlPropertiesTestStep )
				{
					menu.addHeader( new TransferToPropertyActionInvoker( testStep ) );
				}

				// A step that ends up with no entries is left out of the menu.
				if( menu.getMenuComponentCount() > 0 )
					transferMenu.add( menu );
			}

			// These headers offer creating a new properties step and the transfer-from action.
			transferMenu.addHeader( new TransferToPropertyActionInvoker() );
			transferMenu.addHeader( transferFromPropertyAction );

			JPopupMenu popupMenu = ( JPopupMenu )event.getSource();
			// Replaces whatever sits at index 0: the placeholder on the first open, the previous
			// transfer menu after that.
			popupMenu.remove( 0 );
			popupMenu.insert( transferMenu, 0 );
		}
	}

	public class TransferToPropertyActionInvoker extends AbstractAction
	{

		/**
		 * A null target step makes the action create a new properties step, and a null target
		 * property makes it prompt for a new property name.
		 */
		private WsdlTestStep targetStep;
		private String targetProperty;

		public TransferToPropertyActionInvoker( WsdlTestStep targetStep, String targetProperty )
		{
			super( "Property [" + targetProperty + "]" );
			this.targetStep = targetStep;
			this.targetProperty = targetProperty;
		}

		public TransferToPropertyActionInvoker( WsdlTestStep testStep )
		{
			super( "Create new..." );
			targetStep = testStep;
		}

		public TransferToPropertyActionInvoker()
		{
			super( "Add Properties Step..." );
		}

		@Override
		public void actionPerformed( ActionEvent arg0 )
		{
			// Records whether this call added the step, so the step can be removed again if the
			// property prompt is cancelled.
			boolean created = false;
			WsdlTestCase testCase = mockResponseStep.getTestCase();
			if( targetStep == null )
			{
				String stepName = "Properties 1";
				// Picks the first unused default name; with "Properties 1" and "Properties 2"
				// taken, the loop stops at "Properties 3".
				for( int cnt = 1; testCase.getTestStepByName( stepName ) != null; stepName = "Properties " + ( cnt ) )
					cnt++;

				stepName = UISupport.prompt( "Specify name of Properties step to create", "Create Properties Step", stepName );
				// Prompts again until the name is unique; a cancel gives null, which leaves the
				// loop and returns with nothing changed.
				while( stepName != null && testCase.getTestStepByName( stepName ) != null )
				{
					stepName = UISupport.prompt( "Name is taken, specify unique name of Properties Step to create",
							"Create Properties Step", stepName );
				}

				if( stepName == null )
					return;

				targetStep = testCase.addTestStep( "properties", stepName );
				created = true;
			}

			if( targetProperty == null && targetStep instanceof WsdlPropertiesTestStep )
			{
				WsdlPropertiesTestStep step = ( WsdlPropertiesTestStep )targetStep;
				// The selected outline node's name is proposed as the property name when the step
				// has no property of that name yet.
				OutlineTreeNode selectedNode = transferFromPropertyAction.getSelectedNode();

				if( selectedNode != null && step.getProperty( selectedNode.getNodeName() ) == null )
					targetProperty = selectedNode.getNodeName();

				targetProperty = UISupport.prompt( "Specify name of target property to create", "Create target property",
						targetProperty );
				// Keeps asking until the name is unused on the step or the prompt is cancelled.
				while( targetProperty != null && step.getProperty( targetProperty ) != null )
				{
					targetProperty = UISupport.prompt( "Name is taken, specify unique name of target property to create",
							"Create target property", targetProperty );
				}

				if( targetProperty == null )
				{
					// A cancelled property name removes only a step created by this call; an
					// existing step stays as it was.
					if( created )
						testCase.removeTestStep( targetStep );

					return;
				}
			}

			// The document is updated from the outline only when createTransfer reports success.
			if( transferFromPropertyAction.createTransfer( targetStep.getName(), targetProperty ) )
				updateDocumentContentsFromOutline( null );
		}
	}
}
