/*
 * Adds a point-and-click property-transfer popup to the response outline of a mock-response test
 * step. buildUI attaches a popup that holds a placeholder menu. Each time the popup is about to
 * show, RequestPopupMenuListener builds a fresh menu from the test case's other steps and swaps it
 * in at index 0. Each entry is a TransferFromPropertyActionInvoker that may first create a
 * Properties step and a property. It then asks TransferToPropertyAction to create the transfer
 * into the selected node and refreshes the document from the outline.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.TransferFromPropertyAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.TransferToPropertyAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollableMenu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class MockResponseStepXmlOutlineEditorView extends XmlOutlineEditorView
{

    /**
     * The step whose Response property this view edits; its test case supplies the steps offered
     * in the popup.
     */
    private final WsdlMockResponseTestStep mockResponseStep;

    public MockResponseStepXmlOutlineEditorView( XmlEditor xmlEditor, WsdlMockResponseTestStep mockResponseStep )
    {
        super( xmlEditor, mockResponseStep, XmlOutlineEditorView.Mode.RESPONSE );
        this.mockResponseStep = mockResponseStep;
    }

    public TestProperty getMessageProperty()
    {
        // The message is resolved through the step returned by getTestStep, under the fixed name
        // Response.
        return mockResponseStep.getTestStep().getProperty( "Response" );
    }

    @Override
    protected void buildUI()
    {
        super.buildUI();
        // The outline table can be absent, and then no popup is attached.
        if( getOutlineTable() != null )
        {
            JPopupMenu popup = new JPopupMenu( "Transfer from" );
            // Only a placeholder: popupMenuWillBecomeVisible removes index 0 and inserts a freshly
            // built menu, so this item must stay the first component.
            popup.add( new JMenu( "Transfer from..." ) );
            popup.addPopupMenuListener( new RequestPopupMenuListener() );
            getOutlineTable().setComponentPopupMenu( popup );
        }
    }

    /**
     * Rebuilds the transfer menu on every opening, so steps and properties added since the last
     * opening are listed.
     */
    public class RequestPopupMenuListener implements PopupMenuListener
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
            ScrollableMenu transferMenu = new ScrollableMenu( "Transfer from..." );

            WsdlTestCase testCase = mockResponseStep.getTestCase();
            for( int c = 0; c < testCase.getTestStepCount(); c++ )
            {

                WsdlTestStep testStep = testCase.getTestStepAt( c );
                // The edited step itself is skipped as a source.
                if( testStep == mockResponseStep )
                {
                    continue;
                }

                // Labels are one-based: the step at index 2 named Init shows as Step 3: [Init].
                ScrollableMenu menu = new ScrollableMenu( "Step " + ( c + 1 ) + ": [" + testStep.getName() + "]" );

                for( String name : testStep.getPropertyNames() )
                {
                    menu.add( new TransferFromPropertyActionInvoker( testStep, name ) );
                }

                // Properties steps also get a Create new... header that asks for a new property on
                // that step.
                if( testStep instanceof WsdlPropertiesTestStep )
                {
                    menu.addHeader( new TransferFromPropertyActionInvoker( testStep ) );
                }

                // Steps that contributed neither properties nor a header are left out.
                if( menu.getMenuComponentCount() > 0 )
                {
                    transferMenu.add( menu );
                }
            }

            // These headers are added after the step submenus: the no-argument invoker creates a
            // new Properties step, and the other entry is TransferToPropertyAction for this step.
            transferMenu.addHeader( new TransferFromPropertyActionInvoker() );
            transferMenu.addHeader(
                    new TransferToPropertyAction( mockResponseStep, MockResponseStepXmlOutlineEditorView.this ) );


            JPopupMenu popupMenu = ( JPopupMenu )event.getSource();
            // Index 0 holds the placeholder or the menu from the last opening, and it is replaced
            // so that only one transfer menu is present.
            popupMenu.remove( 0 );
            popupMenu.insert( transferMenu, 0 );
        }

    }

    /**
     * Menu action whose constructor picks the case: a step and a property transfer that value
     * directly, a step alone asks for a new property on it, and no arguments first creates a new
     * Properties step.
     */
    public class TransferFromPropertyActionInvoker extends AbstractAction
    {

        /**
         * Both actions are created on the first click and reused after that; the first supplies
         * the selected outline node, and the second creates the transfer.
         */
        private TransferFromPropertyAction transferFromPropertyAction;
        private TransferToPropertyAction transferToPropertyAction;
        private WsdlTestStep sourceStep;
        private String sourceProperty;

        public TransferFromPropertyActionInvoker( WsdlTestStep sourceStep, String sourceProperty )
        {
            super( "Property [" + sourceProperty + "]" );
            this.sourceStep = sourceStep;
            this.sourceProperty = sourceProperty;
        }

        public TransferFromPropertyActionInvoker( WsdlTestStep testStep )
        {
            super( "Create new..." );
            this.sourceStep = testStep;
        }

        public TransferFromPropertyActionInvoker()
        {
            super( "Add Properties Step..." );
        }

        public void actionPerformed( ActionEvent event )
        {
            if( transferFromPropertyAction == null )
            {
                transferFromPropertyAction = new TransferFromPropertyAction( mockResponseStep,
                        MockResponseStepXmlOutlineEditorView.this );
                transferToPropertyAction = new TransferToPropertyAction( mockResponseStep,
                        MockResponseStepXmlOutlineEditorView.this );
            }

            boolean created = false;

            WsdlTestCase testCase = mockResponseStep.getTestCase();

            if( sourceStep == null )
            {
                // Proposes the first free numbered name: with Properties 1 and Properties 2 taken,
                // cnt reaches 3 and Properties 3 is offered.
                String stepName = "Properties 1";
                int cnt = 1;
                while( testCase.getTestStepByName( stepName ) != null )
                {
                    stepName = "Properties " + ( ++cnt );
                }

                stepName = UISupport.prompt( "Specify name of Properties step to create", "Create Properties Step",
                        stepName );
                // Re-prompts until the name is unused; a null from the prompt means the user
                // cancelled, and the action ends with nothing created.
                while( stepName != null && testCase.getTestStepByName( stepName ) != null )
                {
                    stepName = UISupport.prompt( "Name is taken, specify unique name of Properties Step to create",
                            "Create Properties Step", stepName );
                }

                if( stepName == null )
                {
                    return;
                }

                // The new step is inserted at the index the mock-response step holds right now.
                sourceStep = testCase
                        .insertTestStep( "properties", stepName, testCase.getIndexOfTestStep( mockResponseStep.getTestStep() ) );
                if( sourceStep == null )
                {
                    return;
                }

                // Records that this click created the step, so a later cancel can remove it again.
                created = true;
            }

            // Reached for the Create new... and Add Properties Step... items, where no property is
            // named yet; a source that is not a Properties step skips this block.
            if( sourceProperty == null && sourceStep instanceof WsdlPropertiesTestStep )
            {
                WsdlPropertiesTestStep step = ( WsdlPropertiesTestStep )sourceStep;

                OutlineTreeNode selectedNode = transferFromPropertyAction.getSelectedNode();
                // The selected node's name is proposed only when the step has no property of that
                // name yet; otherwise the prompt gets no proposed value.
                if( selectedNode != null && step.getProperty( selectedNode.getNodeName() ) == null )
                {
                    sourceProperty = selectedNode.getNodeName();
                }

                sourceProperty = UISupport.prompt( "Specify name of source property to create",
                        "Create source property", sourceProperty );
                // Re-prompts while the name already exists on the step; cancelling yields null.
                while( sourceProperty != null && step.getProperty( sourceProperty ) != null )
                {
                    sourceProperty = UISupport.prompt(
                            "Name is taken, specify unique name of source property to create",
                            "Create source property", sourceProperty );
                }

                if( sourceProperty == null )
                {
                    // Removes a step created earlier in this same click, so a cancel leaves the
                    // test case's step list as it was.
                    if( created )
                    {
                        testCase.removeTestStep( sourceStep );
                    }
                    return;
                }

                ( ( WsdlPropertiesTestStep )sourceStep ).addProperty( sourceProperty );
            }

            // Only a successful transfer refreshes the document from the outline and records the
            // analytics action.
            if( transferToPropertyAction.createTransfer( sourceStep.getName() , sourceProperty ) )
            {
                updateDocumentContentsFromOutline( null );

                Analytics.trackAction( ReadyApiActions.ADD_POINT_AND_CLICK_PROPERTY_TRANSFER, "Source",
                        MockResponseStepXmlOutlineEditorView.class.getSimpleName() );
            }

        }

    }

}
