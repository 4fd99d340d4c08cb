/*
 * Adds point-and-click property transfer to the outline of a test request. Two entry points share
 * one menu builder. One is the outline's right-click popup, whose transfer submenu sits above a
 * Get Data item; the other is a toolbar button that opens its own scrollable popup.
 * RequestPopupMenuListener refills the container it was given each time that popup opens. Each
 * entry is a TransferFromPropertyActionInvoker that may create a Properties step and a property
 * before TransferToPropertyAction creates the transfer into the selected node. Tree selection
 * enables both entry points only while a node is selected.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.TransferToPropertyAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollableMenu;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollableMenuContainer;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollablePopup;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TestRequestXmlOutlineEditorView extends XmlOutlineEditorView implements TreeSelectionListener
{
    /**
     * The request whose step owns the Request property and whose test case lists the steps offered
     * as sources.
     */
    private final TestRequest testRequest;
    private JButton popupButton;
    /**
     * The right-click submenu, kept so valueChanged can enable or disable it together with
     * popupButton.
     */
    private ScrollableMenu transferMenu;

    public TestRequestXmlOutlineEditorView( XmlEditor xmlEditor, TestRequest testRequest )
    {
        super( xmlEditor, testRequest.getTestStep() );
        this.testRequest = testRequest;
    }

    public TestProperty getMessageProperty()
    {
        return testRequest.getTestStep().getProperty( "Request" );
    }

    @Override
    protected void buildUI()
    {
        super.buildUI();
        if( getOutlineTable() != null )
        {
            // Registered here and removed in release, so a released view stops reacting to
            // selection.
            getOutlineTable().addTreeSelectionListener( this );
            // valueChanged reads transferMenu and popupButton, so both must already exist when
            // this runs.
            valueChanged(null); // initial enabled state of the transfer-from controls
        }
    }

    @Override
    protected void addPopupMenuTo( AbstractOutlineTreeTable treeToReturn )
    {
        // popup is a field of the base view; its first item is the transfer submenu, and the Get
        // Data item follows.
        popup = new JPopupMenu( "Transfer from" );

        transferMenu = new ScrollableMenu( "Transfer from..." );
        popup.addPopupMenuListener( new RequestPopupMenuListener( transferMenu ) );
        popup.add(transferMenu);
        PropertyExpansionUI.addGetDataMenuItem(this, popup);
        addInterceptingMouseListener( treeToReturn );
        treeToReturn.setComponentPopupMenu( popup );
    }

    @Override
    public void insertPropertyExpansion( PropertyExpansion expansion, Point point )
    {
        AbstractOutlineTreeTable outlineTable = getOutlineTable();
        // With no column selected, getSelectedColumn gives -1 and column 1 is used instead; the
        // point argument is not used.
        outlineTable.setValueAt(expansion.toString(), outlineTable.getSelectedRow(), outlineTable.getSelectedColumn() < 0 ? 1 : outlineTable.getSelectedColumn());
    }

    @Override
    public void release()
    {
        // Base release runs first, then the selection listener added in buildUI is detached if the
        // table exists.
        super.release();
        if( getOutlineTable() != null )
        {
            getOutlineTable().removeTreeSelectionListener( this );
        }
    }

    @Override
    protected void addToolbarButtons( JXToolBar builder )
    {
        super.addToolbarButtons( builder );
        builder.addUnrelatedGap();

        // The button runs ShowPopupAction; valueChanged disables it when no node is selected,
        // which is when the disabled icon shows.
        popupButton = new JButton( new ShowPopupAction() );
        popupButton.setIcon( SVGCollectionManager.getOrCreateImage( "/move_down.svg", SVGIconState.DEFAULT ) );

        popupButton.setRolloverIcon(
            SVGCollectionManager.getOrCreateImage( "/move_down.svg", SVGIconState.HOVERED ) );
        popupButton.setDisabledIcon(
            SVGCollectionManager.getOrCreateImage( "/move_down.svg", SVGIconState.DISABLED ) );

        popupButton.setFocusable( true );
        popupButton.setFocusTraversalKeysEnabled( true );
        UISupport.setFocusLineBorder( popupButton );
        popupButton.setHorizontalTextPosition( SwingConstants.LEFT );
        builder.addFixed( popupButton );
    }

    /**
     * Opens a popup separate from the right-click one, filled by the same listener class when it
     * becomes visible.
     */
    private class ShowPopupAction extends AbstractAction
    {
        ScrollablePopup popup = new ScrollablePopup( "" );

        public ShowPopupAction()
        {
            super( "Transfer from" );

            popup.setFocusable( true );
            UISupport.setFocusLineBorder( popup );
            putValue( SHORT_DESCRIPTION, "Creates a property-transfer to the selected node" );
            popup.addPopupMenuListener( new RequestPopupMenuListener( popup ) );
        }

        public void actionPerformed( ActionEvent e )
        {
            // Shown at the button's centre: for a 40 by 20 button, at 20, 10.
            popup.show( popupButton, popupButton.getWidth() / 2, popupButton.getHeight() / 2 );
        }
    }

    /**
     * Rebuilds the given container from scratch each time its popup is about to show.
     */
    public class RequestPopupMenuListener implements PopupMenuListener
    {
        private final ScrollableMenuContainer targetMenu;

        public RequestPopupMenuListener( ScrollableMenuContainer transferMenu )
        {
            this.targetMenu = transferMenu;
        }

        public void popupMenuCanceled( PopupMenuEvent event )
        {

        }

        public void popupMenuWillBecomeInvisible( PopupMenuEvent event )
        {
        }

        public void popupMenuWillBecomeVisible( PopupMenuEvent event )
        {
            // Emptied first, so entries from earlier openings do not pile up.
            targetMenu.removeAll();

            TestStep requestStep = testRequest.getTestStep();
            // The step's test case is cast to WsdlTestCase to reach its indexed step list.
            WsdlTestCase testCase = ( WsdlTestCase )requestStep.getTestCase();
            for( int c = 0; c < testCase.getTestStepCount(); c++ )
            {

                WsdlTestStep testStep = testCase.getTestStepAt( c );
                // The request's own step is left out as a source.
                if( testStep == requestStep )
                {
                    continue;
                }

                // One-based labels: index 0 named Setup shows as Step 1: [Setup].
                ScrollableMenu menu = new ScrollableMenu( "Step " + ( c + 1 ) + ": [" + testStep.getName() + "]" );

                for( String name : testStep.getPropertyNames() )
                {
                    menu.add( new TransferFromPropertyActionInvoker( testStep, name ) );
                }

                // Properties steps also get a Create new... header for adding a property there.
                if( testStep instanceof WsdlPropertiesTestStep )
                {
                    menu.addHeader( new TransferFromPropertyActionInvoker( testStep ) );
                }

                // Steps that contributed no items are dropped.
                if( menu.getMenuComponentCount() > 0 )
                {
                    targetMenu.add( menu );
                }
            }

            // Headers are added after the step submenus: one item creates a new Properties step,
            // and the other wraps TransferToPropertyAction for the request step.
            targetMenu.addHeader( new JMenuItem( new TransferFromPropertyActionInvoker() ) );
            targetMenu.addHeader( new JMenuItem( new TransferToPropertyAction( ( WsdlTestStep )requestStep,
                    TestRequestXmlOutlineEditorView.this ) ) );
        }
    }

    /**
     * Menu action whose constructor picks the case: a step and a property transfer that value, a
     * step alone creates a new property on it, and no arguments first creates a new Properties
     * step.
     */
    public class TransferFromPropertyActionInvoker extends AbstractAction
    {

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

        public void actionPerformed( ActionEvent e )
        {
            // A new action is made on every click; it supplies the selected node and creates the
            // transfer.
            TransferToPropertyAction transferAction = new TransferToPropertyAction(
                    ( WsdlTestStep )testRequest.getTestStep(), TestRequestXmlOutlineEditorView.this );
            boolean created = false;

            WsdlTestCase testCase = ( WsdlTestCase )testRequest.getTestStep().getTestCase();

            if( sourceStep == null )
            {
                // Proposes the first unused number, for example Properties 2 when only Properties
                // 1 exists.
                String stepName = "Properties 1";
                int cnt = 1;
                while( testCase.getTestStepByName( stepName ) != null )
                {
                    stepName = "Properties " + ( ++cnt );
                }

                stepName = UISupport.prompt( "Specify name of Properties step to create", "Create Properties Step",
                        stepName );
                // Loops until the name is free; a null from the prompt means cancel, and the
                // action returns with nothing created.
                while( stepName != null && testCase.getTestStepByName( stepName ) != null )
                {
                    stepName = UISupport.prompt( "Name is taken, specify unique name of Properties Step to create",
                            "Create Properties Step", stepName );
                }

                if( stepName == null )
                {
                    return;
                }

                // The new step is inserted at the request step's current index.
                sourceStep = testCase.insertTestStep( "properties",
                        stepName, testCase.getIndexOfTestStep( testRequest.getTestStep() ) );
                if( sourceStep == null )
                {
                    return;
                }

                // Remembered so that cancelling the property prompt deletes this step again.
                created = true;
            }

            // A new property is asked for only when no property is named yet and the source is a
            // Properties step.
            if( sourceProperty == null && sourceStep instanceof WsdlPropertiesTestStep )
            {
                WsdlPropertiesTestStep step = ( WsdlPropertiesTestStep )sourceStep;

                OutlineTreeNode selectedNode = transferAction.getSelectedNode();
                // The selected node's name is offered only if the step lacks a property of that
                // name.
                if( selectedNode != null && step.getProperty( selectedNode.getNodeName() ) == null )
                {
                    sourceProperty = selectedNode.getNodeName();
                }

                sourceProperty = UISupport.prompt( "Specify name of source property to create",
                        "Create source property", sourceProperty );
                // Keeps asking while the name is taken; null means cancel.
                while( sourceProperty != null && step.getProperty( sourceProperty ) != null )
                {
                    sourceProperty = UISupport.prompt(
                            "Name is taken, specify unique name of source property to create",
                            "Create source property", sourceProperty );
                }

                if( sourceProperty == null )
                {
                    // Removes the step created in this same click, so a cancel leaves the test
                    // case's step list as it was.
                    if( created )
                    {
                        testCase.removeTestStep( sourceStep );
                    }
                    return;
                }

                ( ( WsdlPropertiesTestStep )sourceStep ).addProperty( sourceProperty );
            }

            // The document is refreshed from the outline only when the transfer was created.
            if( transferAction.createTransfer( sourceStep.getName() , sourceProperty ) )
            {
                updateDocumentContentsFromOutline( null );
            }

        }

    }

    /**
     * Enables both transfer entry points exactly while a tree node is selected; the event is never
     * read, so buildUI can call this with null.
     */
    public void valueChanged( TreeSelectionEvent e )
    {
        OutlineTreeNode selectedTreeNode = getOutlineTable().getSelectedTreeNode();
        boolean enabled = selectedTreeNode != null;
        transferMenu.setEnabled(enabled);
        popupButton.setEnabled(enabled);
    }
}
