/*
 * Desktop editor for a multi-configuration test step whose body and run behaviour follow the
 * step's active view: Kafka subscribe, Kafka publish, REST or gRPC. The constructor attaches
 * per-view listeners (submit, test-run, test-monitor, endpoint, event bus) and builds the UI
 * through the base-class hooks; onClose detaches them again. startTestStep dispatches on the view:
 * publish and REST run the step on a new thread with a mock runner and context, subscribe runs it
 * on a shared pool while a sync thread refreshes received messages, and gRPC submits the request
 * and finishes in submit-listener callbacks. Outcomes go to a request log list, the status bar and
 * the logger, and each start also sends an analytics event describing how far the step's settings
 * differ from its endpoint. The fields submit, hasClosed, runFromDesktopPanel and the thread and
 * future fields carry run state between these paths.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.impl.multiconfiguration.EndpointChangeListener;
import com.eviware.soapui.impl.multiconfiguration.EndpointKafkaConnectionSettingsHolder;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcRequest;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcResponse;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonConnectionSettings;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublishConnectionSettings;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublisherStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscribeConnectionSettings;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscriberStep;
import com.eviware.soapui.impl.multiconfiguration.panels.actions.ShowEditorAction;
import com.eviware.soapui.impl.multiconfiguration.panels.assertions.MultiConfigurationAssertionsPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.grpc.GrpcPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.KafkaPublishPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.subscribe.KafkaSubscribePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestSubmitListener;
import com.eviware.soapui.impl.multiconfiguration.panels.top.TopPanel;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.support.ServiceTools;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.assertions.AssertionFilterHandler;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.listeners.DataChangedListener;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.monitor.support.TestMonitorListenerAdapter;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JLogInspector;
import com.eviware.soapui.support.log.JLogList;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.walkthrough.WalkthroughUtils;
import com.eviware.soapui.ui.readydialog.support.EditorType;
import com.eviware.soapui.ui.support.MediaTypesChangeListener;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.multiconfig.ApiConnectionDefinitionType;
import com.welvitro.analytics.impl.events.multiconfig.ApiConnectionEvent;
import com.welvitro.analytics.impl.events.multiconfig.ApiConnectionSource;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.Future;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registers itself on the event bus at the end of the constructor and only unregisters at the end
 * of onClose, so every panel must be closed through onClose to drop its listeners. It is also a
 * media-types listener, but only a REST body panel reacts to that notification.
 */
public class MultiConfigurationTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<ProMultiConfigurationTestStep>
        implements MediaTypesChangeListener {

    /**
     * Public because it is also the name given to EditConnectionSettingsAction in its constructor.
     */
    public static final String CONNECTION_SETTINGS = "Connection Settings";
    private static final String LINK_API_BUTTON_TEXT = "Link API";
    private static final String LINK_API_BUTTON_TOOLTIP = "Link to API";
    private static final String CANCELLED_STATUS_MESSAGE = "CANCELED";
    /**
     * The %s placeholders in the info templates take the method name, built as
     * "Interface.Operation" or, when there is no operation, the request name.
     */
    private static final String CANCELLED_STATUS_INFO_MESSAGE = "[%s] - CANCELED";
    private static final String ERROR_GETTING_RESPONSE_MESSAGE = "Error getting response; ";
    private static final String ERROR_GETTING_RESPONSE_INFO_MESSAGE = "Error getting response for [%s]; ";
    /**
     * First %s is the time taken, second is the body length plus all attachment sizes, as computed
     * in logRestMessages.
     */
    private static final String REST_RESPONSE_TIME_TAKEN_MESSAGE = "response time: %s ms (%s bytes)";
    private static final String REST_GOT_REST_RESPONSE_INFO_MESSAGE = "Got response for [%s] in %s ms (%s bytes)";
    private static final String RESPONSE_TIME_TAKEN_MESSAGE = "response time: %s ms";
    private static final String RESPONSE_INFO_MESSAGE = "Got response for [%s] in %s ms";
    private static final String CLOSING_WINDOW_TITLE = "Closing Window";
    private static final String CLOSING_WINDOW_QUESTION = "Cancel the execution before closing the window?";
    private static final String API_METHOD_MESSAGE = "API Method";
    private static final String API_METHOD_DESCRIPTION_MESSAGE = "Open the API REST Method editor";
    private static final String LOG_MESSAGE_TEMPLATE = "%s - %s";
    /**
     * Only the message at this index of a logged batch is also posted to the status bar.
     */
    private static final int FIRST_MESSAGE_INDEX = 0;

    private static final Logger log = LogManager.getLogger(MultiConfigurationTestStepDesktopPanel.class);
    /**
     * Assigned at the end of the constructor; logStatusMessage posts through it, and onClose
     * unregisters this panel from it.
     */
    private ReadyApiEventBus eventBus;

    private final ProMultiConfigurationTestStep multiConfigurationTestStep;
    private KafkaSubscribePanel kafkaSubscribePanel;
    /**
     * Non-null exactly while a sync loop thread is live; startSyncMessages and stopSyncMessages
     * use null as the "not syncing" marker.
     */
    private Thread syncMessagesThread;
    /**
     * Non-null while a Kafka subscribe run is queued or running on the pool; cleared by the task's
     * finally block or by stopTestStep.
     */
    private Future<?> pollFuture;
    private KafkaPublishPanel kafkaPublishPanel;
    /**
     * Guards against a second concurrent publish: startPublishMessage returns early while it is
     * set, and the thread clears it in its finally block.
     */
    private Thread publishThread;

    private JPanel bodyPanel;
    private JInspectorPanel inspectorPanel;
    private JComponentInspector<?> assertionInspector;
    private AssertionsPanel assertionsPanel;
    private ShowEditorAction showEditorAction;
    private JButton linkMethodButton;
    private JLogList logList;
    private EndpointChangeListener endpointChangeListener;
    /**
     * Watcher thread used when the panel opens on a subscribe step that is already executing; it
     * clears this field itself when done.
     */
    private Thread waitingForStopExecution;
    private InternalTestStepRunListener internalTestStepRunListener;
    private InternalTestRunListener internalTestRunListener;
    private RunAction runAction;
    private TopPanel topPanel;
    /**
     * Cleared by the REST thread on completion and by onRestRequestCancel; it is not checked
     * before starting a new REST run.
     */
    private Thread restThread;
    private RestPanel restPanel;
    /**
     * Current REST or gRPC submit; onClose checks it for RUNNING status and the cancel path for
     * gRPC cancels it. Both after-submit handlers set it back to null.
     */
    private Submit submit;
    private CancelAction cancelAction;
    private RestSubmitListener restSubmitListener;
    private InternalTestMonitorListener testMonitorListener;
    private GrpcPanel grpcPanel;
    /**
     * Attached to the gRPC request in the constructor; it forwards to beforeGrpcSubmit and
     * afterGrpcSubmit only while the active view is gRPC.
     */
    private final SubmitListener submitListener = new InternalSubmitListener();
    /**
     * Set by onClose when it closes with a submit still running; afterGrpcSubmit then detaches the
     * submit listener and skips all UI updates and logging.
     */
    private boolean hasClosed = false;
    /**
     * True only between a successful gRPC submit from this panel and the matching afterGrpcSubmit;
     * it decides whether the response is stored on the request and asserted.
     */
    private boolean runFromDesktopPanel = false;
    // Refreshes the layout when the REST response panel content changes
    private final DataChangedListener restResponsePanelDataChangedListener = () -> {
        revalidate();
        repaint();
    };

    /**
     * Order matters: submit listeners are attached before the UI is built, and the later steps use
     * topPanel, which only buildToolbar assigns, so they must stay after buildDesktopPanelUI.
     */
    public MultiConfigurationTestStepDesktopPanel(ProMultiConfigurationTestStep multiConfigurationTestStep) {
        super(multiConfigurationTestStep);

        this.multiConfigurationTestStep = multiConfigurationTestStep;
        MultiConfigurationStepView activeStepType = multiConfigurationTestStep.getActiveStepType();

        if (activeStepType == MultiConfigurationStepView.REST) {
            // Relies on a step reporting the REST view being a RestMultiConfigurationTestStep; any
            // other class would throw ClassCastException here.
            RestMultiConfigurationTestStep testStep = (RestMultiConfigurationTestStep) multiConfigurationTestStep;

            restSubmitListener = new RestSubmitListener(this);
            // REST submits are reported through a RestSubmitListener that holds this panel; the
            // same listener instance is removed from the HTTP request in onClose.
            testStep.getHttpRequest().addSubmitListener(restSubmitListener);
        } else if (activeStepType == MultiConfigurationStepView.GRPC) {
            GrpcRequest grpcRequest = (GrpcRequest) multiConfigurationTestStep.getTestRequest();

            // gRPC uses the inner submit listener instead, so its before and after callbacks run
            // this panel's gRPC handlers.
            grpcRequest.addSubmitListener(submitListener);
        }

        buildDesktopPanelUI();

        if (activeStepType == MultiConfigurationStepView.REST) {
            RestMultiConfigurationTestStep testStep = (RestMultiConfigurationTestStep) multiConfigurationTestStep;

            String restResourcesView = testStep.getResourceRepresentation();
            String restParametersView = testStep.getParametersRepresentation();

            // Shows the step's stored resource and parameter representations in the top panel when
            // a REST step is opened.
            topPanel.setChannel(restResourcesView);
            topPanel.setParameters(restParametersView);
        }

        // Only subscribe steps track test-case runs, so messages received while the step runs
        // inside a test case are synchronized into the panel.
        if (activeStepType == MultiConfigurationStepView.KAFKA_SUBSCRIBE) {
            internalTestRunListener = new InternalTestRunListener();
            multiConfigurationTestStep.getTestCase().addTestRunListener(internalTestRunListener);
            // Covers the panel being opened while the step is already running, or after a run left
            // messages behind.
            showReceivedDataIfExists();
        }

        internalTestStepRunListener = new InternalTestStepRunListener(this);
        // Installed through a setter on the step and set back to null in onClose before the
        // listener is released.
        multiConfigurationTestStep.setTestStepRunListener(internalTestStepRunListener);

        testMonitorListener = new MultiConfigurationTestStepDesktopPanel.InternalTestMonitorListener();
        TestMonitor testMonitor = ApplicationEnvironment.getTestMonitor();
        testMonitor.addTestMonitorListener(testMonitorListener);

        // The connect button starts disabled when the monitor already reports a running test for
        // this step's test case; the monitor listener keeps it updated afterwards.
        topPanel.setConnectButtonEnabled(!testMonitor.hasRunningTest(getModelItem().getTestCase()));

        // Wraps the top panel's endpoints model, so endpoint changes on the step are reflected in
        // the endpoint selector.
        endpointChangeListener = new EndpointChangeListener(this.getEndpointsModel());
        multiConfigurationTestStep.addEndpointChangeListener(endpointChangeListener);

        eventBus = EventBus.getEventBus();
        eventBus.register(this);
    }

    public Action getCancelAction() {
        return cancelAction;
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        super.propertyChange(propertyChangeEvent);

        String propertyName = propertyChangeEvent.getPropertyName();

        if ("selected_message_type".equals(propertyName)) {
            String selectedValue = (String) propertyChangeEvent.getNewValue();
            MessageType messageType = MessageType.getByDisplayValue(selectedValue);

            multiConfigurationTestStep.setMessageType(messageType.getConfigType());
        } else if ("selected_key_type".equals(propertyName)) {
            String selectedValue = (String) propertyChangeEvent.getNewValue();
            MessageType keyType = MessageType.getByDisplayValue(selectedValue);

            multiConfigurationTestStep.setKeyType(keyType.getConfigType());
        }
    }

    /**
     * Overridden to remove left matte border
     */
    @Override
    protected Border createLeftMatteBorder() {
        return BorderFactory.createEmptyBorder();
    }

    @Override
    protected Border createHeaderPanelBorder() {
        // One-pixel left line in the default border colour, with base-size gaps above and below
        // and none at the sides.
        Border outsideBorder = BorderFactory.createMatteBorder(0, 1, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        Border insideBorder = BorderFactory.createEmptyBorder(
                GlobalStyles.Gap.BASE, GlobalStyles.Gap.NONE, GlobalStyles.Gap.BASE, GlobalStyles.Gap.NONE);

        return BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
    }

    @Override
    protected Color getHeaderPanelBackground() {
        return GlobalStyles.MultiConfigurationPanelHeader.BACKGROUND_COLOR;
    }

    @Override
    protected JPanel buildSecondHeaderPanel() {
        return null;
    }

    @Override
    protected JPanel buildSpacingPanel() {
        JPanel spacingPanel = super.buildSpacingPanel();

        spacingPanel.setBackground(GlobalStyles.MultiConfigurationPanelHeader.SPACING_PANEL_COLOR);

        return spacingPanel;
    }

    @Override
    protected MigLayout desktopPanelLayout() {
        MigLayout result = super.desktopPanelLayout();

        // Three rows with zero gaps; only the last row grows and fills, so the body takes the
        // remaining height.
        result.setRowConstraints("0[]0[]0[grow, fill]0");
        return result;
    }

    /**
     * Runs later on the event thread. If the step is executing it starts the sync loop plus a
     * watcher that stops it when execution ends; otherwise it synchronizes once, and only when
     * stored messages exist, so an empty list leaves the panel untouched.
     */
    private void showReceivedDataIfExists() {
        KafkaSubscriberStep kafkaSubscribeStep = (KafkaSubscriberStep) multiConfigurationTestStep;

        SwingUtilities.invokeLater(() -> {
            if (kafkaSubscribeStep.isTestStepExecuting()) {
                startSyncMessages();

                // Keeps syncing until the running step finishes
                waitingForStopExecution = new Thread(() -> {
                    while (kafkaSubscribeStep.isTestStepExecuting()) {
                        try {
                            // Checks every 200 ms; an interrupt ends the wait early, and the sync
                            // loop is still stopped after the loop exits.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }

                    // stopSyncMessages also performs a final synchronize, so messages that arrived
                    // after the last loop pass are shown.
                    stopSyncMessages();
                    waitingForStopExecution = null;
                });

                waitingForStopExecution.start();
            } else {
                if (kafkaSubscribeStep.getCurrentMessages().size() > 0) {
                    kafkaSubscribePanel.synchronizeMessages();
                }
            }
        });
    }

    @Override
    protected EditorType getEditorType() {
        return EditorType.TestStep;
    }

    @Override
    protected Component buildToolbar() {
        // Both actions are handed to the top panel; cancelAction is also what getCancelAction
        // exposes, and runAction stays null until this method runs.
        runAction = new RunAction();
        cancelAction = new CancelAction();

        topPanel = new TopPanel(multiConfigurationTestStep, runAction, cancelAction, new EditConnectionSettingsAction(),
                this, getEditorType());

        // The step reaches the top panel through this handler; onClose sets it back to null before
        // releasing the top panel.
        multiConfigurationTestStep.setTestStepTopPanelHandler(topPanel);
        return topPanel;
    }

    private Button buildApiMethodButton() {
        // Released in onClose when set; it is only created for REST steps, through
        // buildHeaderToolbar.
        showEditorAction = new ShowEditorAction((WsdlTestStep) getModelItem());
        showEditorAction.putValue(Action.SMALL_ICON,
                SVGCollectionManager.getOrCreateImage("/edit_api_request.svg", SVGIconState.DEFAULT));
        showEditorAction.putValue(Action.NAME, API_METHOD_MESSAGE);
        showEditorAction.putValue(Action.SHORT_DESCRIPTION, API_METHOD_DESCRIPTION_MESSAGE);

        Button apiMethodButton = ButtonFactory.createDesktopWhiteButton(showEditorAction).withXSSize();

        apiMethodButton.withRolloverIcon(SVGCollectionManager.getOrCreateImage("/edit_api_request.svg",
                SVGIconState.HOVERED));

        return apiMethodButton;
    }

    @Override
    protected JPanel buildHeaderToolbar() {
        // REST steps get a custom header with an API method button in cell 2; every view gets the
        // Link API button in cell 3.
        boolean isRestTestStep = MultiConfigurationStepView.REST.equals(multiConfigurationTestStep.getActiveStepType());

        JPanel headerPanel;

        if (isRestTestStep) {
            headerPanel = createRestHeaderPanel();
        } else {
            headerPanel = super.buildHeaderToolbar();
        }

        if (isRestTestStep) {
            Button apiMethodButton = buildApiMethodButton();

            // On macOS the button height is fixed at 25 pixels through the MigLayout "h 25!"
            // constraint.
            headerPanel.add(apiMethodButton, "cell 2 0" + (UISupport.isMac() ? ", h 25!" : ""));
        }

        Action linkApiAction = new LinkApiAction(multiConfigurationTestStep);

        linkApiAction.putValue(Action.SMALL_ICON, MultiConfigurationStyle.LINK_API_ICON);
        linkApiAction.putValue(Action.NAME, LINK_API_BUTTON_TEXT);
        linkApiAction.putValue(Action.SHORT_DESCRIPTION, LINK_API_BUTTON_TOOLTIP);

        linkMethodButton = ButtonFactory.createDesktopWhiteButton(linkApiAction).withXSSize();
        linkMethodButton.setRolloverIcon(MultiConfigurationStyle.LINK_API_HIGHLIGHTED_ICON);
        linkMethodButton.setName("linkKafkaRequest");
        linkMethodButton.setBackground(GlobalStyles.Button.WHITE_BACKGROUND_COLOR);

        headerPanel.add(linkMethodButton, "cell 3 0" + (UISupport.isMac() ? ", h 25!" : ""));

        return headerPanel;
    }

    private JPanel createRestHeaderPanel() {
        // The base toolbar is built and its panel discarded; only editorTypeLabel and headerLabel
        // are reused in a new title panel below.
        super.buildHeaderToolbar();

        JPanel titlePanel = new JPanel(new MigLayout("", "0[]8[]0", "0[grow,fill]0"));
        titlePanel.add(editorTypeLabel);
        // "wmin 0" lets the header label shrink below its preferred width instead of pushing the
        // buttons out.
        titlePanel.add(headerLabel, "wmin 0");

        JPanel headerPanel = new JPanel(getHeaderToolbarStyle());
        headerPanel.add(titlePanel);
        titlePanel.setBackground(getHeaderPanelBackground());
        headerPanel.setBackground(getHeaderPanelBackground());

        return headerPanel;
    }

    @Nullable
    public Action getRunAction() {
        return runAction;
    }

    protected ComboBoxModel getEndpointsModel() {
        // Reads the model from topPanel, so it can only be called after buildToolbar; the
        // constructor calls it after the UI build.
        return topPanel.getEndpointsModel();
    }

    @Override
    protected Component buildViewContainer() {
        bodyPanel = new JPanel(new MigLayout("wrap", "0[grow,fill]0", "0[grow,fill]0"));

        Border outsideBorder = BorderFactory.createMatteBorder(0, 1, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        Border insideBorder = BorderFactory.createEmptyBorder(0, 10, 5, 10);

        bodyPanel.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));

        initLogList();

        // Created before the switch, but added to the inspector panel only after any assertion
        // inspector in each case.
        JLogInspector inspector = new JLogInspector(logList, "Log of requests", true);
        inspectorPanel = JInspectorPanelFactory.buildRequestInspectorPanel(bodyPanel, getModelItemSimpleName());

        switch (multiConfigurationTestStep.getActiveStepType()) {
            case KAFKA_SUBSCRIBE:
                kafkaSubscribePanel = new KafkaSubscribePanel((KafkaSubscriberStep) multiConfigurationTestStep);
                kafkaSubscribePanel.setEndpointModelListener(topPanel);
                kafkaSubscribePanel.addPropertyChangeListener(this);
                bodyPanel.add(kafkaSubscribePanel);
                createAssertionInspector(kafkaSubscribePanel.getFilterHandler());

                // Must follow createAssertionInspector, which is what assigns assertionsPanel.
                kafkaSubscribePanel.setAssertionFilterStateListener(assertionsPanel);

                inspectorPanel.addInspector(inspector);
                return inspectorPanel.getComponent();

            case KAFKA_PUBLISH:
                kafkaPublishPanel = new KafkaPublishPanel((KafkaPublisherStep) multiConfigurationTestStep);
                kafkaPublishPanel.addPropertyChangeListener(this);
                bodyPanel.add(kafkaPublishPanel);

                inspectorPanel.addInspector(inspector);

                return inspectorPanel.getComponent();

            case REST:
                // REST and gRPC bodies drop the matte and padding border set above.
                bodyPanel.setBorder(null);

                restPanel = new RestPanel((RestMultiConfigurationTestStep) multiConfigurationTestStep, restResponsePanelDataChangedListener);
                restPanel.addPropertyChangeListener(this);
                bodyPanel.add(restPanel);

                createAssertionInspector(null);

                inspectorPanel.addInspector(inspector);

                return inspectorPanel.getComponent();

            case GRPC:
                bodyPanel.setBorder(null);

                grpcPanel = new GrpcPanel((GrpcStep) multiConfigurationTestStep);
                bodyPanel.add(grpcPanel);

                createAssertionInspector(null);

                inspectorPanel.addInspector(inspector);

                return inspectorPanel.getComponent();

            default:
                // Unknown views get neither the log nor assertions; the log list still exists but
                // is never shown.
                return bodyPanel;
        }
    }

    /**
     * Assigns assertionsPanel, which onClose releases, and adds its inspector to inspectorPanel,
     * so it must be called after inspectorPanel has been built.
     */
    private void createAssertionInspector(@Nullable AssertionFilterHandler assertionFilterHandler) {
        assertionsPanel = new MultiConfigurationAssertionsPanel(multiConfigurationTestStep, true,
                ReadyApiActions.APPLY_ASSERTION, ReadyApiActions.CONFIGURE_ASSERTION, ReadyApiActions.REMOVE_ASSERTION,
                ReadyApiActions.REMOVE_ASSERTIONS, false, true, assertionFilterHandler);
        assertionInspector = createdAssertionsInspector(assertionsPanel);
        inspectorPanel.addInspector(assertionInspector);
    }

    private void initLogList() {
        // The log starts with its request-count title for zero requests.
        logList = new JLogList(StringUtils.requestLogCountTitle(0));
    }

    /**
     * A null result logs nothing.
     */
    protected void logMessagesFromResult(TestStepResult result) {
        if (result != null) {
            String[] messages = result.getMessages();

            logMessagesFromArray(messages);
        }
    }

    /**
     * Each message becomes "timestamp - message", e.g. "<now> - response time: 42 ms". Only the
     * first message of the batch goes to the status bar, and an empty array logs nothing at all.
     */
    protected void logMessagesFromArray(String[] messages) {
        for (String message : messages) {
            String messageToLog = String.format(LOG_MESSAGE_TEMPLATE, DateUtil.formatExtraFull(new Date()), message);

            logList.addLine(messageToLog);
        }

        if (messages.length > 0) {
            logStatusMessage(messages[FIRST_MESSAGE_INDEX]);
        }
    }

    private void logStatusMessage(String message) {
        // Status-bar messages are posted only while this desktop panel is visible.
        if (isDesktopPanelVisible()) {
            eventBus.post(new StatusBarMessage(null, message));
        }
    }

    /**
     * Wraps the assertions panel in an inspector that points to the assertions help page and shows
     * the walkthrough call-out when the walkthrough asks for it.
     */
    protected JComponentInspector<JComponent> createdAssertionsInspector(AssertionsPanel assertionsPanel) {
        return new JComponentInspector<JComponent>(assertionsPanel, "Assertions", "Assertions for this Request", true) {
            @Override
            public String getHelpLink() {
                return "/testing/assertions/index.html";
            }

            @Override
            public void showInspectorCallOut(JComponent component) {
                WalkthroughUtils.showAssertionsCallOut(component);
            }

            @Override
            public boolean shouldShowInspectorCallOut() {
                return WalkthroughUtils.shouldShowAssertionsCallOut();
            }
        };
    }

    /**
     * Synchronized with the null check, so repeated clicks start at most one publish thread. The
     * thread marks the connect button busy, runs the step with a fresh mock runner and context,
     * and in finally clears the field and resets the button even when the run throws.
     */
    private synchronized void startPublishMessage() {
        if (publishThread != null) {
            return;
        }

        publishThread = new Thread(() -> {
            topPanel.updateConnectButtonState(true);

            try {
                MockTestRunner mockRunner = new MockTestRunner(multiConfigurationTestStep.getTestCase());
                MockTestRunContext mockContext = new MockTestRunContext(mockRunner, multiConfigurationTestStep);

                // The context is filled from the panel's current values at run time, not from the
                // stored step configuration.
                mockContext.setProperty("request-message", kafkaPublishPanel.getMessage());
                mockContext.setProperty("request-parameters", kafkaPublishPanel.getParameters());

                MessageType messageType = MessageType.getByDisplayValue(kafkaPublishPanel.getMessageType());

                mockContext.setProperty("message-type", messageType.getConfigType());

                // The key type is only put into the context when the panel reports one.
                kafkaPublishPanel.getKeyType().ifPresent(key -> {
                    MessageType keyType = MessageType.getByDisplayValue(key);

                    mockContext.setProperty("key-type", keyType.getConfigType());
                });

                multiConfigurationTestStep.run(mockRunner, mockContext);
            } finally {
                publishThread = null;
                topPanel.updateConnectButtonState(false);
            }
        });
        publishThread.start();
    }

    /**
     * Returns if a poll is already queued or running. Otherwise it notifies the start, begins
     * syncing, and submits the run to the shared pool; the task's finally clears the future, does
     * a final sync, notifies the stop and resets the button.
     */
    private synchronized void startPolling() {
        if (pollFuture != null) {
            return;
        }

        UISupport.notifyOfTestStarted(multiConfigurationTestStep);

        startSyncMessages();

        pollFuture = ThreadPools.getThreadPool().submit(() -> {
            topPanel.updateConnectButtonState(true);

            try {
                MockTestRunner mockRunner = new MockTestRunner(multiConfigurationTestStep.getTestCase());
                MockTestRunContext mockContext = new MockTestRunContext(mockRunner, multiConfigurationTestStep);

                multiConfigurationTestStep.run(mockRunner, mockContext);
            } finally {
                pollFuture = null;

                stopSyncMessages();
                UISupport.notifyOfTestStopped(multiConfigurationTestStep);
                topPanel.updateConnectButtonState(false);
            }
        });
    }

    /**
     * The loop synchronizes every 100 ms and ends only on InterruptedException, which
     * stopSyncMessages triggers by interrupting the thread.
     */
    private void startSyncMessages() {
        if (syncMessagesThread != null) {
            return;
        }

        syncMessagesThread = new Thread(() -> {
            while (true) {
                try {
                    kafkaSubscribePanel.synchronizeMessages();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        });

        syncMessagesThread.start();
    }

    /**
     * Does nothing when no loop is running; otherwise it interrupts the loop, clears the field,
     * and synchronizes once more on the calling thread.
     */
    private void stopSyncMessages() {
        if (syncMessagesThread == null) {
            return;
        }

        syncMessagesThread.interrupt();
        syncMessagesThread = null;

        kafkaSubscribePanel.synchronizeMessages();
    }

    /**
     * Has no running-request guard, so each call starts a new thread; the thread clears restThread
     * and resets the button in finally.
     */
    private void sendRestRequest() {
        restThread = new Thread(() -> {
            topPanel.updateConnectButtonState(true);

            try {
                MockTestRunner mockRunner = new MockTestRunner(multiConfigurationTestStep.getTestCase());
                MockTestRunContext mockContext = new MockTestRunContext(mockRunner, multiConfigurationTestStep);

                multiConfigurationTestStep.run(mockRunner, mockContext);
            } finally {
                restThread = null;
                topPanel.updateConnectButtonState(false);
            }
        });

        restThread.start();
    }

    /**
     * Submits through the request rather than a thread of its own; completion is handled in
     * afterGrpcSubmit. runFromDesktopPanel is only set when submit returns without an exception,
     * and endpoint errors reach both the log and the status bar.
     */
    private void sendGrpcRequest() {
        TestRequest testRequest = multiConfigurationTestStep.getTestRequest();

        try {
            submit = testRequest.submit(new WsdlTestRunContext(multiConfigurationTestStep), true);
            runFromDesktopPanel = true;
        } catch (MissedEndpointException | IncorrectEndpointException e) {
            log.error(e.getMessage());
            logStatusMessage(e.getMessage());
        } catch (Request.SubmitException submitException) {
            Logging.logError(submitException);
        }
    }

    /**
     * Ignores submits of any other request and always returns true, so it never vetoes a
     * submission; the button update is deferred to the event thread.
     */
    private boolean beforeGrpcSubmit(Submit submit) {
        TestRequest request = multiConfigurationTestStep.getTestRequest();

        if (submit.getRequest() != request) {
            return true;
        }

        UISupport.notifyOfTestStarted(multiConfigurationTestStep);

        SwingUtilities.invokeLater(() -> topPanel.updateConnectButtonState(true));

        return true;
    }

    /**
     * Reacts only to submits of this step's request. It stores and asserts the response for
     * panel-started runs, clears submit, and, unless the panel has closed, resets the button, logs
     * a one-line outcome and notifies the stop.
     */
    private void afterGrpcSubmit(Submit submit, SubmitContext submitContext) {
        GrpcRequest request = (GrpcRequest) multiConfigurationTestStep.getTestRequest();

        if (submit.getRequest() != request) {
            return;
        }

        Submit.Status status = submit.getStatus();
        GrpcResponse response = (GrpcResponse) submit.getResponse();

        // Cancelled runs and runs not started from this panel leave the request's stored response
        // untouched and are not asserted.
        if ((status == Submit.Status.FINISHED || status == Submit.Status.ERROR) && runFromDesktopPanel) {
            request.setResponse(response);

            ((GrpcStep) multiConfigurationTestStep).assertResponse(response, submitContext);
        }

        this.submit = null;

        // A closed panel detaches the listener and returns before logging, the stop notification
        // and the flag reset.
        if (hasClosed) {
            request.removeSubmitListener(submitListener);
            return;
        } else {
            SwingUtilities.invokeLater(() -> topPanel.updateConnectButtonState(false));
        }

        Operation operation = request.getOperation();
        // E.g. interface "Greeter" with operation "SayHello" gives "Greeter.SayHello"; with no
        // operation the request name is used.
        String methodName = operation == null ? request.getName() : request.getInterface().getName() + "." + operation.getName();
        String message;
        String infoMessage;
        // CANCELED logs "CANCELED"; ERROR or a missing response logs the error text; otherwise a
        // 42 ms response logs "response time: 42 ms".
        if (status == Submit.Status.CANCELED) {
            message = CANCELLED_STATUS_MESSAGE;
            infoMessage = String.format(CANCELLED_STATUS_INFO_MESSAGE, methodName);
        } else if (status == Submit.Status.ERROR || response == null) {
            message = ERROR_GETTING_RESPONSE_MESSAGE + submit.getError();
            infoMessage = String.format(ERROR_GETTING_RESPONSE_INFO_MESSAGE, methodName) + submit.getError();
        } else {
            message = String.format(RESPONSE_TIME_TAKEN_MESSAGE, response.getTimeTaken());
            infoMessage = String.format(RESPONSE_INFO_MESSAGE, methodName, response.getTimeTaken());
        }

        logMessagesFromArray(new String[]{message});
        log.info(infoMessage);

        UISupport.notifyOfTestStopped(multiConfigurationTestStep);

        runFromDesktopPanel = false;
    }

    /**
     * Finds the active environment's service for the selected connection, then decides whether
     * auth differs from it. Kafka steps also compare connection settings, while other views report
     * the interface's definition type instead. The event also carries whether a non-default
     * environment is active.
     */
    private void sendApiConnectionEvent() {
        boolean isCustomAuth = false;
        boolean isCustomConnectionSettings = false;
        ApiConnectionDefinitionType definitionType = ApiConnectionDefinitionType.NONE;
        Service service = EnvironmentUtils.getActiveEnvironmentService(topPanel.getEndpointsModel().getApiConnection());

        isCustomAuth = isCustomAuthSettings(service);

        if (multiConfigurationTestStep.getActiveStepType() != MultiConfigurationStepView.KAFKA_PUBLISH
                && multiConfigurationTestStep.getActiveStepType() != MultiConfigurationStepView.KAFKA_SUBSCRIBE) {
            definitionType = ServiceTools.getDefinitionType(multiConfigurationTestStep.getInterface());
        } else {
            isCustomConnectionSettings = isCustomConnectionSettings((KafkaCommonStep) multiConfigurationTestStep, service);
        }

        Analytics.getAnalyticsManager().trackEvent(new ApiConnectionEvent(
                multiConfigurationTestStep.getProtocolName(),
                multiConfigurationTestStep.getOperationName(),
                ApiConnectionSource.TEST_STEP.getName(),
                !isDefaultEnvironment(),
                isCustomAuth,
                isCustomConnectionSettings,
                false,
                definitionType));
    }

    /**
     * Synchronized dispatch on the active view. The analytics event is sent after every call,
     * including unknown views and calls that return early because a run is already in progress.
     */
    public synchronized void startTestStep() {
        switch (multiConfigurationTestStep.getActiveStepType()) {
            case KAFKA_SUBSCRIBE:
                startPolling();
                break;
            case KAFKA_PUBLISH:
                startPublishMessage();
                break;
            case REST:
                sendRestRequest();
                break;
            case GRPC:
                sendGrpcRequest();
                break;
            default:
                break;
        }

        sendApiConnectionEvent();
    }

    /**
     * Cancels the step first, then cleans up per view. For subscribe it blocks the caller until
     * the polling task ends and logs any failure; publish interrupts its thread; REST only clears
     * its field and button; gRPC cancels the current submit when there is one.
     */
    public synchronized void stopTestStep() {
        multiConfigurationTestStep.cancel();

        switch (multiConfigurationTestStep.getActiveStepType()) {
            case KAFKA_SUBSCRIBE:
                if (pollFuture != null && !pollFuture.isDone()) {
                    try {
                        pollFuture.get();
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                    pollFuture = null;
                }
                break;
            case KAFKA_PUBLISH:
                if (publishThread != null) {
                    publishThread.interrupt();
                    publishThread = null;
                }
                break;
            case REST:
                onRestRequestCancel();
                break;
            case GRPC:
                if (submit != null) {
                    submit.cancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the submit so onClose and the cancel path can see it; always returns true.
     */
    public boolean beforeRestSubmit(Submit submit) {
        UISupport.notifyOfTestStarted(multiConfigurationTestStep);

        this.submit = submit;
        return true;
    }

    /**
     * Ignored unless the active view is REST. FINISHED shows the response and ERROR clears it,
     * both on the event thread; other statuses leave the response panel as it was. Logging,
     * clearing submit and the stop notification happen for every status.
     */
    public void afterRestSubmit(final Submit submit) {
        if (!multiConfigurationTestStep.getActiveStepType().equals(MultiConfigurationStepView.REST)) {
            return;
        }

        Submit.Status status = submit.getStatus();
        if (status == Submit.Status.FINISHED) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Response response = submit.getResponse();
                    restPanel.setRestResponse(response);

                    if (topPanel != null) {
                        topPanel.updateConnectButtonState(false);
                    }
                }
            });
        } else if (status == Submit.Status.ERROR) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    topPanel.updateConnectButtonState(false);
                    restPanel.setRestResponse(null);
                }
            });
        }

        logRestMessages(submit, status);

        this.submit = null;

        UISupport.notifyOfTestStopped(multiConfigurationTestStep);

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ApplicationEnvironment.getNavigator().repaint();
            }
        });
    }

    /**
     * Builds the status line and the logger line from the submit's status. For a normal response
     * the size is body length plus all attachment sizes, e.g. 1000 bytes of content and
     * attachments of 200 and 300 give "(1500 bytes)".
     */
    private void logRestMessages(Submit submit, Submit.Status status) {
        RestRequest request = (RestRequest) submit.getRequest();
        Response response = submit.getResponse();
        String methodName = request.getOperation() == null ? request.getName() : request.getOperation().getInterface().getName() + "." + request.getOperation().getName();
        String message;
        String infoMessage;

        if (status == Submit.Status.CANCELED) {
            message = CANCELLED_STATUS_MESSAGE;
            infoMessage = String.format(CANCELLED_STATUS_INFO_MESSAGE, methodName);
        } else if (status == Submit.Status.ERROR || response == null) {
            message = ERROR_GETTING_RESPONSE_MESSAGE + submit.getError();
            infoMessage = String.format(ERROR_GETTING_RESPONSE_INFO_MESSAGE, methodName) + submit.getError();
        } else {
            long attachmentsSize = 0;
            if (response.getAttachments().length > 0) {
                for (Attachment att : response.getAttachments()) {
                    attachmentsSize += att.getSize();
                }
            }

            message = String.format(REST_RESPONSE_TIME_TAKEN_MESSAGE, response.getTimeTaken(), response.getContentLength() + attachmentsSize);
            infoMessage = String.format(REST_GOT_REST_RESPONSE_INFO_MESSAGE, methodName, response.getTimeTaken(), response.getContentLength() + attachmentsSize);
        }

        logMessagesFromArray(new String[]{message});
        log.info(infoMessage);
    }

    /**
     * Does not interrupt the REST thread; it only drops the reference and resets the connect
     * button.
     */
    private void onRestRequestCancel() {
        restThread = null;
        topPanel.updateConnectButtonState(false);
    }

    /**
     * With canCancel and a running submit, the user is asked: no answer aborts the close, yes
     * cancels the submit, and either answer sets hasClosed so afterGrpcSubmit detaches later.
     * Without canCancel a running submit is cancelled outright. When nothing is running the submit
     * listener is removed at once. After the base class agrees to close, every listener, panel and
     * action is released and the panel leaves the event bus.
     */
    @Override
    public boolean onClose(boolean canCancel) {
        if (canCancel) {
            if (submit != null && submit.getStatus() == Submit.Status.RUNNING) {
                Boolean retVal = UISupport.confirmOrCancel(CLOSING_WINDOW_QUESTION, CLOSING_WINDOW_TITLE);
                if (retVal == null) {
                    return false;
                }

                if (retVal && submit.getStatus() == Submit.Status.RUNNING) {
                    submit.cancel();
                }
                hasClosed = true;
            } else {
                TestRequest request = multiConfigurationTestStep.getTestRequest();
                request.removeSubmitListener(submitListener);
            }
        } else {
            if (submit != null && submit.getStatus() == Submit.Status.RUNNING) {
                submit.cancel();
                hasClosed = true;
            } else {
                TestRequest request = multiConfigurationTestStep.getTestRequest();
                request.removeSubmitListener(submitListener);
            }
        }

        // Returns false when the base class refuses to close, in which case nothing below is
        // released.
        if (!super.onClose(canCancel)) {
            return false;
        }

        multiConfigurationTestStep.setTestStepTopPanelHandler(null);
        topPanel.release();

        if (showEditorAction != null) {
            showEditorAction.release();
        }

        if (assertionsPanel != null) {
            assertionsPanel.release();
        }

        if (inspectorPanel != null) {
            inspectorPanel.release();
        }

        multiConfigurationTestStep.removeEndpointChangeListener();

        if (endpointChangeListener != null) {
            endpointChangeListener.release();
        }

        // The step's run listener is cleared before the listener is released.
        multiConfigurationTestStep.setTestStepRunListener(null);

        if (internalTestStepRunListener != null) {
            internalTestStepRunListener.release();
            internalTestStepRunListener = null;
        }

        if (multiConfigurationTestStep.getActiveStepType() == MultiConfigurationStepView.REST) {
            RestMultiConfigurationTestStep testStep = (RestMultiConfigurationTestStep) multiConfigurationTestStep;

            //noinspection ConstantConditions
            testStep.getHttpRequest().removeSubmitListener(restSubmitListener);
        }

        if (testMonitorListener != null) {
            ApplicationEnvironment.getTestMonitor().removeTestMonitorListener(testMonitorListener);
            testMonitorListener = null;
        }

        if (internalTestRunListener != null) {
            multiConfigurationTestStep.getTestCase().removeTestRunListener(internalTestRunListener);
            internalTestRunListener = null;
        }

        if (restPanel != null) {
            restPanel.removePropertyChangeListener(this);
            restPanel.release();
        }

        if (kafkaSubscribePanel != null) {
            kafkaSubscribePanel.removePropertyChangeListener(this);
            kafkaSubscribePanel.release();
        }

        if (kafkaPublishPanel != null) {
            kafkaPublishPanel.removePropertyChangeListener(this);
            kafkaPublishPanel.release();
        }

        if (grpcPanel != null) {
            grpcPanel.removePropertyChangeListener(this);
            grpcPanel.release();
        }

        eventBus.unregister(this);

        return true;
    }

    @Override
    public void onMediaTypeListChanged() {
        if (Objects.nonNull(restPanel)) {
            restPanel.onMediaTypeListChanged();
        }
    }

    /**
     * A null property set counts as not empty, so callers treat a missing set as customized.
     */
    private static boolean isEmptyProperties(PropertiesTypeConfig properties) {
        if (properties != null && properties.sizeOfPropertyArray() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Two nulls are equal and one null is not; sizes must match, then each property of the first
     * set needs a name-and-value match in the second. Matching is one-way, so {a=1, a=1} against
     * {a=1, b=2} returns true.
     */
    private static boolean isSameProperties(PropertiesTypeConfig properties1, PropertiesTypeConfig properties2) {
        if (properties1 == null) {
            return properties2 == null;
        } else if (properties2 == null) {
            return false;
        }

        if (properties1.sizeOfPropertyArray() != properties2.sizeOfPropertyArray()) {
            return false;
        }

        // Every property of the first set needs a property with the same name and value in the second set
        for (PropertyConfig property1 : properties1.getPropertyList()) {
            boolean found = false;
            for (PropertyConfig property2 : properties2.getPropertyList()) {
                if (Objects.equals(property1.getName(), property2.getName())
                        && Objects.equals(property1.getValue(), property2.getValue())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }

        return true;
    }

    /**
     * True only when the project's active environment equals the default environment instance.
     */
    private boolean isDefaultEnvironment() {
        return DefaultEnvironment.getInstance().equals(multiConfigurationTestStep.getProject().getActiveEnvironment());
    }

    /**
     * With a service, any difference from the endpoint's auth profile counts as custom. Without
     * one, anything other than "No Authorization" is custom, including a null profile.
     */
    private boolean isCustomAuthSettings(@Nullable Service service) {
        if (service != null) {
            return !StringUtils.sameString(multiConfigurationTestStep.getAuthProfile(), service.getEndpoint().getConfig().getAuthProfile());
        } else {
            return !"No Authorization".equals(multiConfigurationTestStep.getAuthProfile());
        }
    }

    /**
     * Returns true at the first difference found. With a service, the step is compared against
     * settings read from the endpoint config: schema registry URL and auth profile, then the
     * publish or subscribe properties, plus the subscribe close condition and limits. Without a
     * service it is compared against built-in defaults instead.
     */
    private static boolean isCustomConnectionSettings(KafkaCommonStep kafkaStep, @Nullable Service service) {
        KafkaCommonConnectionSettings stepSettings = kafkaStep.getConnectionSettings();

        if (service != null) {
            EndpointKafkaConnectionSettingsHolder endpointSettings = new EndpointKafkaConnectionSettingsHolder(
                    service.getEndpoint().getConfig(), kafkaStep.getProject());
            String stepSchemaRegistry = stepSettings.getSchemaRegistryUrl();
            String endpointSchemaRegistry = endpointSettings.getSchemaRegistryUrl();

            if (!StringUtils.sameString(stepSchemaRegistry, endpointSchemaRegistry)) {
                return true;
            }

            String stepSchemaAuthProfileName = stepSettings.getSchemaRegistryAuthProfile();
            String endpointSchemaAuthProfileName = endpointSettings.getSchemaRegistryAuthProfile();

            if (!StringUtils.sameString(stepSchemaAuthProfileName, endpointSchemaAuthProfileName)) {
                return true;
            }

            switch (kafkaStep.getActiveStepType()) {
                case KAFKA_SUBSCRIBE:
                    KafkaSubscribeConnectionSettings subscribeStepSettings = (KafkaSubscribeConnectionSettings) stepSettings;

                    if (!isSameProperties(subscribeStepSettings.getSubscribeConnectionProperties(),
                            endpointSettings.getSubscribeConnectionProperties())) {
                        return true;
                    }

                    if (subscribeStepSettings.getCloseConditionType() != endpointSettings.getCloseConditionType()
                            || subscribeStepSettings.getMaxIdleTime() != endpointSettings.getMaxIdleTime()
                            || subscribeStepSettings.getMaxMessagesReceived() != endpointSettings.getMaxMessagesReceived()
                            || subscribeStepSettings.getMaxRunTime() != endpointSettings.getMaxRunTime()) {
                        return true;
                    }

                    break;
                case KAFKA_PUBLISH:
                    KafkaPublishConnectionSettings publishConnectionSettings = (KafkaPublishConnectionSettings) stepSettings;

                    if (!isSameProperties(publishConnectionSettings.getPublishConnectionProperties(),
                            endpointSettings.getPublishConnectionProperties())) {
                        return true;
                    }

                    break;
                default:
                    break;
            }
        } else {
            // In this branch a null schema registry auth profile counts as default, unlike the
            // step auth check in isCustomAuthSettings.
            if (StringUtils.hasContent(stepSettings.getSchemaRegistryUrl())
                    || (stepSettings.getSchemaRegistryAuthProfile() != null
                    && !stepSettings.getSchemaRegistryAuthProfile().equals("No Authorization"))) {
                return true;
            }

            switch (kafkaStep.getActiveStepType()) {
                case KAFKA_SUBSCRIBE:
                    KafkaSubscribeConnectionSettings subscribeStepSettings = (KafkaSubscribeConnectionSettings) stepSettings;

                    if (!isEmptyProperties(subscribeStepSettings.getSubscribeConnectionProperties())) {
                        return true;
                    }

                    // The subscribe defaults checked here are the default close condition type and
                    // the fixed values 60, 50 and 60 for the three limits.
                    if (subscribeStepSettings.getCloseConditionType() != KafkaSubscribeConnectionSettings.DEFAULT_CLOSE_CONDITION_TYPE
                            || subscribeStepSettings.getMaxIdleTime() != 60
                            || subscribeStepSettings.getMaxMessagesReceived() != 50
                            || subscribeStepSettings.getMaxRunTime() != 60) {
                        return true;
                    }

                    break;
                case KAFKA_PUBLISH:
                    KafkaPublishConnectionSettings publishConnectionSettings = (KafkaPublishConnectionSettings) stepSettings;

                    if (!isEmptyProperties(publishConnectionSettings.getPublishConnectionProperties())) {
                        return true;
                    }

                    break;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Public because it is handed to the top panel and exposed through getRunAction.
     */
    public class RunAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            startTestStep();
        }
    }

    /**
     * Not filtered by step: syncing starts before any step of the test case and stops after any
     * step, and the guards in startSyncMessages and stopSyncMessages make repeated calls harmless.
     */
    private class InternalTestRunListener extends TestRunListenerAdapter {
        @Override
        public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            startSyncMessages();
        }

        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
            stopSyncMessages();
        }

        @Override
        public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
            startSyncMessages();
        }
    }

    /**
     * Disables the connect button when a load, security or test-case run of this step's test case
     * starts. Each finish re-enables it only if the monitor no longer reports any running test for
     * that test case.
     */
    private class InternalTestMonitorListener extends TestMonitorListenerAdapter {
        @Override
        public void loadTestFinished(LoadTestRunner runner) {
            topPanel.setConnectButtonEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTest(getModelItem().getTestCase()));
        }

        @Override
        public void loadTestStarted(LoadTestRunner runner) {
            if (runner.isRunningTestCase(getModelItem().getTestCase())) {
                topPanel.setConnectButtonEnabled(false);
            }
        }

        @Override
        public void securityTestFinished(SecurityTestRunner runner) {
            topPanel.setConnectButtonEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTest(getModelItem().getTestCase()));
        }

        @Override
        public void securityTestStarted(SecurityTestRunner runner) {
            if (runner.getSecurityTest().getTestCase() == getModelItem().getTestCase()) {
                topPanel.setConnectButtonEnabled(false);
            }
        }

        @Override
        public void testCaseFinished(TestCaseRunner runner) {
            topPanel.setConnectButtonEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTest(getModelItem().getTestCase()));
        }

        @Override
        public void testCaseStarted(TestCaseRunner runner) {
            if (runner.getTestCase() == getModelItem().getTestCase()) {
                topPanel.setConnectButtonEnabled(false);
            }
        }
    }

    /**
     * Only gRPC steps are handled; for other views beforeSubmit always allows the submit and
     * afterSubmit does nothing.
     */
    private class InternalSubmitListener implements SubmitListener {
        @Override
        public boolean beforeSubmit(Submit submit, SubmitContext context) {

            if (multiConfigurationTestStep.getActiveStepType() == MultiConfigurationStepView.GRPC) {
                return beforeGrpcSubmit(submit);
            }

            return true;
        }

        @Override
        public void afterSubmit(Submit submit, SubmitContext context) {
            if (multiConfigurationTestStep.getActiveStepType() == MultiConfigurationStepView.GRPC) {
                afterGrpcSubmit(submit, context);
            }
        }
    }

    /**
     * Opens the connection settings dialog for Kafka publish and subscribe steps only; for other
     * views the action does nothing.
     */
    class EditConnectionSettingsAction extends AbstractAction {
        public EditConnectionSettingsAction() {
            super(CONNECTION_SETTINGS);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (multiConfigurationTestStep.getActiveStepType() == MultiConfigurationStepView.KAFKA_PUBLISH
                    || multiConfigurationTestStep.getActiveStepType() == MultiConfigurationStepView.KAFKA_SUBSCRIBE) {
                EditConnectionSettingsDialog dialog = new EditConnectionSettingsDialog((KafkaCommonStep) multiConfigurationTestStep);
                UISupport.showDialog(dialog);
            }
        }
    }

    /**
     * Its description comes from the step and its accelerator is Alt+X; the event may be null
     * because it is only passed through to stopTestStep.
     */
    private class CancelAction extends AbstractAction {
        public CancelAction() {
            putValue(SHORT_DESCRIPTION, multiConfigurationTestStep.getCancelActionDescription());
            putValue(AbstractAction.ACCELERATOR_KEY, UISupport.getKeyStroke("alt X"));
        }

        @Override
        public void actionPerformed(@Nullable ActionEvent e) {
            stopTestStep();
        }
    }
}
