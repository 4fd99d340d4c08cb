/*
 * Builds and drives the Swing editor panel for a GraphQL test step that is tied to a schema
 * operation. The request content is wrapped in an inspector panel that adds an assertions
 * inspector and a log inspector. The header gains buttons that open the request editor and relink
 * the step to another operation. The constructor registers listeners with the application test
 * monitor and with the request's assertions, and onClose removes both, so the two must stay
 * paired. Test monitor events and setEnabled decide whether the panel is editable and whether it
 * listens to the request's submits, while beforeSubmit records the start time that logMessages
 * prints.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.GraphQLTestRequestConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;
import com.eviware.soapui.impl.graphql.GraphQLTestRequestInterface;
import com.eviware.soapui.impl.graphql.panels.request.AbstractGraphQLRequestDesktopPanel;
import com.eviware.soapui.impl.graphql.panels.request.AbstractGraphQLRequestDesktopPanelWithEnv;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.views.content.GraphQLRequestStepContentView;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.RoundButton;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.actions.teststeps.graphql.ShowGraphQLRequestEditorAction;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestStepInterface;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStepWithSchema;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.actions.AddAssertionAction;
import com.eviware.soapui.impl.wsdl.teststeps.actions.AddSmartAssertionAction;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.monitor.support.TestMonitorListenerAdapter;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.log.JLogList;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.readydialog.support.AddGraphQLTestRequestDialog;
import com.eviware.soapui.ui.readydialog.support.EditorType;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.mutable.MutableBoolean;

/**
 * Panel for a test step whose model item is a GraphQL test request step and whose request is a
 * GraphQL test request with its own config type.
 */
@SuppressWarnings( "serial" )
public class GraphQLTestRequestTestStepWithSchemaDesktopPanel
        extends AbstractGraphQLRequestDesktopPanelWithEnv<GraphQLTestRequestStepInterface, GraphQLTestRequestInterface<GraphQLTestRequestConfig>> {
    private static final MessageSupport messages = MessageSupport.getMessages( GraphQLTestRequestTestStepWithSchemaDesktopPanel.class );
    /**
     * Each SVG resource is loaded twice, once in the default state for the action icon and once in
     * the hovered state for the round button's highlighted image.
     */
    private final static Icon EDIT_API_REST_REQUEST_ICON = SVGCollectionManager.getOrCreateImage( "/edit_api_request.svg", SVGIconState.DEFAULT );
    private final static Icon EDIT_API_REST_REQUEST_HIGHLIGHTED_ICON = SVGCollectionManager.getOrCreateImage( "/edit_api_request.svg", SVGIconState.HOVERED );
    private final static Icon LINK_REST_REQUEST_ICON = SVGCollectionManager.getOrCreateImage( "/link_default.svg", SVGIconState.DEFAULT );
    private final static Icon LINK_REST_HIGHLIGHTED_ICON = SVGCollectionManager.getOrCreateImage( "/link_default.svg", SVGIconState.HOVERED );
    /**
     * Assigned in buildContent, and logMessages writes to it, so logging needs buildContent to
     * have run first.
     */
    private JLogList logArea;
    /**
     * Created at field initialisation so the object exists when the constructor registers it with
     * the test monitor; onClose unregisters the same instance.
     */
    private InternalTestMonitorListener testMonitorListener = new InternalTestMonitorListener();
    private InternalAssertionsListener assertionsListener = new InternalAssertionsListener();
    private JButton addAssertionButton;
    private JPanel toolBar;
    /**
     * Built in buildContent; setEnabled calls into it and onClose releases it.
     */
    private AssertionsPanel assertionsPanel;
    private JComponentInspector<?> assertionInspector;
    private JInspectorPanel inspectorPanel;
    /**
     * Wall-clock milliseconds of the most recent beforeSubmit; stays at the Java default of zero
     * until the first submit.
     */
    private long startTime;
    private RoundButton linkOperationButton;
    /**
     * Re-entrancy flag for updateUIValues, created in initializeFields.
     */
    protected MutableBoolean updating;

    public GraphQLTestRequestTestStepWithSchemaDesktopPanel( GraphQLTestRequestTestStepWithSchema testStep )
    {
        // The step's own test request is the request this panel edits and listens to.
        super( testStep, testStep.getTestRequest() );

        ApplicationEnvironment.getTestMonitor().addTestMonitorListener( testMonitorListener );

        // Disabled when the test case already has a running test; the setEnabled override may also
        // turn an enable request into a disable.
        setEnabled( !ApplicationEnvironment.getTestMonitor().hasRunningTest( testStep.getTestCase() ) );

        testStep.getTestRequest().addAssertionsListener( assertionsListener );

        // The run button is enabled only while there is no active submit.
        setRunButtonState( getSubmit() == null );
    }

    @Override
    protected MigLayout desktopPanelLayout() {
        // One column that fills the full width with no insets, and four rows where only the last
        // grows to take the remaining height.
        return new MigLayout( "wrap", "0[grow, fill]0", "0[]0[]0[]0[grow, fill]0" );
    }

    @Override
    protected Border createHeaderPanelBorder() {
        // A one-pixel line on the left edge only, combined with 10 pixels of padding above and
        // below and the style's no-gap value at the sides.
        final Border outsideBorder = BorderFactory.createMatteBorder( 0, 1, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR );
        final Border insideBorder = BorderFactory.createEmptyBorder( 10, GlobalStyles.Gap.NONE, 10, GlobalStyles.Gap.NONE );

        return BorderFactory.createCompoundBorder( outsideBorder, insideBorder );
    }

    public void setContent( final JComponent c ) {
        inspectorPanel.setContentComponent( c );
    }

    /**
     * Clears the inspector panel's content whatever component is passed in.
     */
    public void removeContent( final JComponent c ) {
        inspectorPanel.setContentComponent( null );
    }

    @Override
    protected String getHelpUrl() {
        // Queries get the query help page; every other request, including a mutation, gets the
        // mutation page.
        GraphQLRequest request = (GraphQLRequest) getModelItem().getHttpRequest();
        if( GraphQLUtils.isQuery( request ) ) {
            return "/soapui/steps/graphql-query.html";
        }
        return "/soapui/steps/graphql-mutation.html";
    }

    @Override
    protected void initializeFields() {
        // updateUIValues reads this flag, so it must exist before a "method" property change can
        // reach that method.
        updating = new MutableBoolean();
    }

    @Override
    protected JComponent buildFooter() {
        return null;
    }

    @Override
    protected JComponent buildContent() {
        // The base content becomes the main area of an inspector panel, and the assertions
        // inspector is added first, then the log inspector.
        JComponent c = super.buildContent();
        inspectorPanel = JInspectorPanelFactory.buildRequestInspectorPanel( c, getModelItemSimpleName() );

        assertionsPanel = buildAssertionsPanel( ( Assertable ) getRequest() );
        assertionInspector = buildAssertionsInspector( assertionsPanel, ( Assertable ) getRequest() );
        inspectorPanel.addInspector( assertionInspector );

        logArea = buildLogPanel();
        // logInspector is inherited from the base panel and is filled here.
        logInspector = buildLogInspector( logArea );
        inspectorPanel.addInspector( logInspector );

        // The split initially gives 0.6 of its space to the request content.
        inspectorPanel.setDefaultDividerLocation( 0.6F );
        inspectorPanel.setCurrentInspector( "Assertions" );

        // The icon is set from the current assertion status so it is correct before any status
        // property change arrives.
        updateStatusIcon( getModelItem().getTestRequest().getAssertionStatus(), assertionInspector, inspectorPanel );

        setRunButtonState( getSubmit() == null );

        return inspectorPanel.getComponent();
    }

    @Override
    protected Component buildToolbar() {
        // The first column is fixed at 74 pixels for the method selector, the second grows for the
        // endpoint, and the last two hold the run button and the inserted buttons, with 5-pixel
        // gaps between them.
        MigLayout layout = new MigLayout( "", "0[fill,74]5[fill, grow]5[]5[]0", "0[]4[grow,fill]0" );
        toolBar = new JPanel( layout);

        addMethodPanel( toolBar );
        addEndpointPanel( toolBar );
        toolBar.add( getRunButton() );
        insertButtons( toolBar );

        return toolBar;
    }

    @Override
    protected JPanel createButtonsPanel() {
        // toolBar is colored here, so this method must not run before buildToolbar has assigned
        // that field.
        toolBar.setBackground( getHeaderPanelBackground() );
        final JPanel panel = new JPanel( new MigLayout( "", "0[]0", "0[grow, fill]0" ) );
        final Action addAssertionAction = new AddAssertionAction( ( Assertable ) getRequest(), ReadyApiActions.APPLY_ASSERTION, false );
        // Clearing the icon leaves the add-assertion button showing only the action's text.
        addAssertionAction.putValue( Action.SMALL_ICON, null );

        addAssertionButton = new RoundButton( GlobalStyles.defaultBorderArc(), GlobalStyles.Button.HOVERED_COLOR_WHITE, GlobalStyles.Borders.ENABLED_COLOR );
        addAssertionButton.setAction( addAssertionAction );
        panel.add( addAssertionButton );
        return panel;
    }

    @Override
    public void setEnabled( final boolean enabled ) {
        // A request to disable passes through unchanged. A request to enable is narrowed: if a
        // load test or a security test is running on this test case, e becomes false, so the panel
        // stays disabled.
        boolean e = enabled;
        if( e ) {
            e = !ApplicationEnvironment.getTestMonitor().hasRunningLoadTest( getModelItem().getTestCase() )
                    && !ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest( getModelItem().getTestCase() );
        }
        super.setEnabled( e );
        addAssertionButton.setEnabled( e );
        assertionsPanel.setEnabled( e );

        // The panel is subscribed to the request's submits only while it is enabled, so submit
        // callbacks such as beforeSubmit are not routed here while a test holds the test case.
        if( !e ) {
            getRequest().removeSubmitListener( this );
        } else {
            getRequest().addSubmitListener( this );
        }
    }

    @Override
    protected Submit doSubmit( final boolean runFromToolbar ) throws Request.SubmitException, MissedEndpointException,
            IncorrectEndpointException {
        // Analytics are recorded only for runs that are not started from the toolbar, with the
        // method name and attachment count passed as strings.
        if( !runFromToolbar ) {
            Analytics.trackAction( ReadyApiActions.RUN_TEST_STEP,
                    "Type", "GraphQL",
                    "RunTestStepType", "GraphQL",
                    "Method", ( ( GraphQLTestRequestInterface ) getRequest() ).getMethod().name(),
                    "NumberOfAttachments", Integer.toString( getRequest().getAttachmentCount() )

            );
        }

        return super.doSubmit( runFromToolbar );
    }

    @Override
    public void propertyChange( final PropertyChangeEvent evt ) {
        super.propertyChange( evt );

        // A status change refreshes the assertions icon, and a "method" change syncs the method
        // combo box with the request.
        if( evt.getPropertyName().equals( GraphQLTestRequestInterface.STATUS_PROPERTY ) ) {
            updateStatusIcon( getModelItem().getTestRequest().getAssertionStatus(), assertionInspector, inspectorPanel );
        } else if( evt.getPropertyName().equals( "method" ) ) {
            updateUIValues();
        }
    }

    protected void updateUIValues() {

        // A nested call made while the combo box is being updated returns at once, so selecting an
        // item cannot recurse back into this method.
        if( updating.booleanValue() ) {
            return;
        }

        updating.setValue( true );

        final JComboBox methods = getMethodComboBox();
        if( methods != null ) {
            // The combo box is driven from the request's method, so the model stays the source of
            // truth.
            methods.setSelectedItem( getRequest().getMethod() );
        }

        updating.setValue( false );
    }

    @Override
    public boolean beforeSubmit( final Submit submit, final SubmitContext context ) {
        final boolean result = super.beforeSubmit( submit, context );

        // The start time is stored whether or not super.beforeSubmit approved the submit.
        startTime = System.currentTimeMillis();
        return result;
    }

    @Override
    protected void logMessages( final String message, final String infoMessage ) {
        super.logMessages( message, infoMessage );

        // Each log line is prefixed with the formatted start time of the latest submit, not with
        // the time the message was logged.
        logArea.addLine( DateUtil.formatExtraFull( new Date( startTime ) ) + " - " + message );
    }

    @Override
    public boolean onClose( final boolean canCancel ) {
        // Resources and listeners are released only when the base class agrees to close. Otherwise
        // false is returned and every registration stays in place.
        if( super.onClose( canCancel ) ) {
            if( assertionsPanel != null ) {
                assertionsPanel.release();
            }
            if( inspectorPanel != null ) {
                inspectorPanel.release();
            }

            // This undoes the test monitor registration made in the constructor.
            if( testMonitorListener != null ) {
                ApplicationEnvironment.getTestMonitor().removeTestMonitorListener( testMonitorListener );
            }

            GraphQLTestRequestInterface testRequestInterface = ( GraphQLTestRequestInterface ) getRequest();
            if( testRequestInterface != null ) {
                // This undoes the assertions listener registration made in the constructor.
                testRequestInterface.removeAssertionsListener( assertionsListener );
            }

            return true;
        }

        return false;
    }

    @Override
    protected EditorType getEditorType() {
        return EditorType.TestStep;
    }

    @Override
    protected JPanel buildHeaderToolbar() {
        final JPanel panel = super.buildHeaderToolbar();
        // The editor button reuses the API-request icon and a localized label, and hovering swaps
        // in the highlighted icon.
        final ShowEditorAction showRequestEditorAction = new ShowEditorAction();
        showRequestEditorAction.putValue( Action.SMALL_ICON, EDIT_API_REST_REQUEST_ICON );
        showRequestEditorAction.putValue( Action.NAME, messages.get( "GraphQLTestRequestTestStepWithSchemaDesktopPanel.api.request" ) );
        final RoundButton openEditorButton = new RoundButton( GlobalStyles.defaultBorderArc(), GlobalStyles.Button.HOVERED_COLOR_WHITE, GlobalStyles.Borders.ENABLED_COLOR );
        openEditorButton.setAction( showRequestEditorAction );
        openEditorButton.setHighlightedImage( EDIT_API_REST_REQUEST_HIGHLIGHTED_ICON );
        openEditorButton.setBorder( buildButtonBorder() );
        // The button goes into column 2 of row 0 of the inherited header layout, and on macOS its
        // height is fixed at 25 pixels.
        panel.add( openEditorButton, "cell 2 0" + ( UISupport.isMac() ? ", h 25!" : "" ) );

        final Action linkOperationAction = new LinkMethodAction();
        linkOperationAction.putValue( Action.SMALL_ICON, LINK_REST_REQUEST_ICON );
        linkOperationAction.putValue( Action.NAME, messages.get( "GraphQLTestRequestTestStepWithSchemaDesktopPanel.Link.button.name" ) );
        linkOperationButton = new RoundButton( GlobalStyles.defaultBorderArc(), GlobalStyles.Button.HOVERED_COLOR_WHITE, GlobalStyles.Borders.ENABLED_COLOR );
        linkOperationButton.setHighlightedImage( LINK_REST_HIGHLIGHTED_ICON );
        linkOperationButton.setAction( linkOperationAction );
        // The fixed component name lets the link button be looked up by name.
        linkOperationButton.setName( "linkRESTRequest" );
        linkOperationButton.setBorder( buildButtonBorder() );
        // The link button sits in column 3 of row 0, next to the editor button, with the same
        // macOS height rule.
        panel.add( linkOperationButton, "cell 3 0" + ( UISupport.isMac() ? ", h 25!" : "" ) );

        return panel;
    }

    @Override
    protected EditorView getRequestEditorView( AbstractGraphQLRequestDesktopPanel<GraphQLTestRequestStepInterface, GraphQLTestRequestInterface<GraphQLTestRequestConfig>>.GraphQLRequestMessageEditor editor, GraphQLRequestInterface request ) {
        // The request content view is specific to test steps.
        return new GraphQLRequestStepContentView( editor, request );
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
        // The response editor is the inner class below, which adds a smart-assertion button to the
        // toolbar.
        return new GraphQLTestStepResponseMessageEditor( getRequest() );
    }

    private class ShowEditorAction extends AbstractAction {

        @Override
        public void actionPerformed( final ActionEvent e ) {
            // Opens the GraphQL request editor for this step, passing null as the second argument.
            new ShowGraphQLRequestEditorAction().perform( ( GraphQLTestRequestTestStepWithSchema ) getModelItem(), null );
        }

    }

    private class LinkMethodAction extends AbstractAction {
        @Override
        public void actionPerformed( final ActionEvent e ) {
            // Opens a dialog that lists GraphQL requests and operations of the step's project,
            // filtered by the request's type, and relinks the step to the chosen one.
            final GraphQLTestRequestInterface request = ( ( GraphQLTestRequestInterface ) getRequest() );

            final AddGraphQLTestRequestDialog addTestRequestDialog = UISupport.createAddGraphQLTestRequestDialog( messages.get( "GraphQLTestRequestTestStepWithSchema.LinkRestRequest.Dialog.Title" ),
                    messages.get( "GraphQLTestRequestTestStepWithSchema.LinkRestRequest.Dialog.Description" ),
                    request.getTestCase().getProject(), ( ( GraphQLRequest ) request ).getType() );

            // The dialog gets a fixed preferred size of 390 by 560 pixels.
            addTestRequestDialog.setPreferredSize( new Dimension( 390, 560 ) );

            // The step's current operation is preselected.
            addTestRequestDialog.setSelection( request.getOperation() );

            addTestRequestDialog.setVisible( true );

            // The selection is read as soon as setVisible returns.
            final Object selection = addTestRequestDialog.getSelection();

            if( selection == null ) {
                // user canceled the dialog
                return;
            }

            // A picked request supplies both its operation and its HTTP method. A bare operation
            // keeps the default POST, and a selection of any other type leaves o null, so nothing
            // changes.
            RestRequestInterface.HttpMethod method = RestRequestInterface.HttpMethod.POST;

            GraphQLOperation o = null;
            if(selection instanceof GraphQLRequest) {
                o = ( ( GraphQLRequest ) selection ).getOperation();
                method = ((GraphQLRequest) selection).getMethod();
            } else if(selection instanceof GraphQLOperation) {
                o = ((GraphQLOperation) selection);
            }

            if( o != null ) {
                ( ( GraphQLTestRequestTestStepWithSchema ) ( ( GraphQLTestRequestInterface ) getRequest() ).getTestStep() ).setGraphQLOperation( o, method );
            }

        }
    }

    public class GraphQLTestStepResponseMessageEditor extends AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor {
        public GraphQLTestStepResponseMessageEditor( GraphQLRequestInterface modelItem ) {
            super( GraphQLTestRequestTestStepWithSchemaDesktopPanel.this, modelItem );
        }

        @Override
        protected List<Component> getToolbarElements() {
            // The base toolbar components are kept, and the smart-assertion button is appended
            // after them.
            List<Component> elements = super.getToolbarElements();

            JButton button = AddSmartAssertionAction.createButton( ( TestRequest ) getRequest() );
            button.addActionListener( new ActionListener() {
                                          @Override
                                          public void actionPerformed( ActionEvent e ) {
                                              // The switch to the assertions inspector is deferred
                                              // to a later event-queue pass, so it runs after the
                                              // current click has been handled.
                                              SwingUtilities.invokeLater( new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      inspectorPanel.activate( assertionInspector );
                                                  }
                                              } );
                                          }
                                      }
            );
            elements.add( button );
            return elements;
        }
    }

    /**
     * Start events disable the panel only when the run concerns this panel's test case. Finish
     * events re-enable it only when that test case has no other running test, and setEnabled then
     * checks again for running load and security tests.
     */
    private class InternalTestMonitorListener extends TestMonitorListenerAdapter {
        public void loadTestFinished( final LoadTestRunner runner ) {
            setEnabled( !ApplicationEnvironment.getTestMonitor().hasRunningTest( getModelItem().getTestCase() ) );
        }

        public void loadTestStarted( final LoadTestRunner runner ) {
            // A load test is matched by asking the runner whether it runs this test case.
            if( runner.isRunningTestCase( getModelItem().getTestCase() ) ) {
                setEnabled( false );
            }
        }

        public void securityTestFinished( final SecurityTestRunner runner ) {
            setEnabled( !ApplicationEnvironment.getTestMonitor().hasRunningTest( getModelItem().getTestCase() ) );
        }

        public void securityTestStarted( final SecurityTestRunner runner ) {
            // A security test is matched by identity of its test case with this step's test case.
            if( runner.getSecurityTest().getTestCase() == getModelItem().getTestCase() ) {
                setEnabled( false );
            }
        }

        @Override
        public void testCaseFinished( final TestCaseRunner runner ) {
            setEnabled( !ApplicationEnvironment.getTestMonitor().hasRunningTest( getModelItem().getTestCase() ) );
        }

        public void testCaseStarted( final TestCaseRunner runner ) {
            if( runner.getTestCase() == getModelItem().getTestCase() ) {
                setEnabled( false );
            }
        }
    }

    /**
     * Every assertion change, including a move that keeps the count, resets the inspector title
     * from the model's count; with three assertions the title becomes "Assertions (3)".
     */
    private final class InternalAssertionsListener implements AssertionsListener {
        public void assertionAdded( final TestAssertion assertion ) {
            assertionInspector.setTitle( "Assertions ("
                    + getModelItem().getAssertionCount() + ")" );
        }

        public void assertionRemoved( final TestAssertion assertion ) {
            assertionInspector.setTitle( "Assertions ("
                    + getModelItem().getAssertionCount() + ")" );
        }

        public void assertionMoved( final TestAssertion assertion, final int offset ) {
            assertionInspector.setTitle( "Assertions ("
                    + getModelItem().getAssertionCount() + ")" );
        }

        public void assertionInserted( final TestAssertion assertion, final int index ) {
            assertionInspector.setTitle( "Assertions ("
                    + getModelItem().getAssertionCount() + ")" );
        }
    }
}
