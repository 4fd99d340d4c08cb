/*
 * Provides the desktop editor for a GraphQL test request step: the inherited request editor is
 * wrapped in an inspector panel that adds an assertions view and a log view, and the toolbar holds
 * a method combo, an endpoint field, the run button and an add-assertion button. The endpoint
 * field and the request's endpoint are kept in step in both directions, with the updating flag
 * stopping each side from echoing the other. A test monitor listener is registered in the
 * constructor and removed in onClose, and it disables the panel while this step's test case, or a
 * load or security test on it, is running. beforeSubmit stores a start time that logMessages later
 * stamps on each log line.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.GraphQLTestRequestConfig;
import com.eviware.soapui.impl.graphql.GraphQLTestRequestInterface;
import com.eviware.soapui.impl.graphql.panels.request.AbstractGraphQLRequestDesktopPanel;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.panels.assertions.RequestAssertionsPanel;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestStepInterface;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.actions.AddAssertionAction;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.monitor.support.TestMonitorListenerAdapter;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.log.JLogList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class GraphQLTestRequestTestStepDesktopPanel extends
        AbstractGraphQLRequestDesktopPanel<GraphQLTestRequestStepInterface, GraphQLTestRequestInterface<GraphQLTestRequestConfig>> {
    private static final MessageSupport messages = MessageSupport.getMessages(GraphQLTestRequestTestStepDesktopPanel.class);
    private JLogList logArea;
    /**
     * Created at field initialisation so the instance already exists when the constructor
     * registers it, and onClose can remove that same instance.
     */
    private InternalTestMonitorListener testMonitorListener = new InternalTestMonitorListener();
    private JButton addAssertionButton;
    private JUndoableTextField pathTextField;
    private AssertionsPanel assertionsPanel;
    private JComponentInspector<?> assertionInspector;
    private JInspectorPanel inspectorPanel;
    /**
     * Set while one side of the endpoint sync is writing, so the change it causes on the other
     * side is ignored instead of bouncing back.
     */
    private boolean updating;
    /**
     * Milliseconds captured in beforeSubmit; log lines for that submit all carry this time rather
     * than the time each message was logged.
     */
    private long startTime;

    public GraphQLTestRequestTestStepDesktopPanel(GraphQLTestRequestTestStep testStep) {
        super(testStep, testStep.getTestRequest());
        ApplicationEnvironment.getTestMonitor().addTestMonitorListener(testMonitorListener);
        // setEnabled dereferences addAssertionButton and assertionsPanel, so those components must
        // already exist when this runs.
        setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTest(testStep.getTestCase()));
        setRunButtonState(getSubmit() == null);
    }

    public void setContent(JComponent content) {
        inspectorPanel.setContentComponent(content);
    }

    /**
     * The argument is ignored; whatever content is shown is cleared.
     */
    public void removeContent(JComponent content) {
        inspectorPanel.setContentComponent(null);
    }

    protected String getHelpUrl() {
        return "/soapui/steps/graphql.html";
    }

    @Override
    protected JComponent buildContent() {
        JComponent component = super.buildContent();

        // The editor built by the superclass becomes the main content, with inspectors docked
        // beside it.
        inspectorPanel = JInspectorPanelFactory.buildRequestInspectorPanel(component, getModelItemSimpleName());

        assertionsPanel = buildAssertionsPanel(getRequest());
        assertionInspector = buildAssertionsInspector(assertionsPanel, getRequest());
        inspectorPanel.addInspector(assertionInspector);

        logArea = buildLogPanel();
        logInspector = buildLogInspector(logArea);
        inspectorPanel.addInspector(logInspector);

        inspectorPanel.setDefaultDividerLocation(0.6F);

        // Opens the panel with the assertions view selected, then draws the icon for the request's
        // current assertion status.
        inspectorPanel.setCurrentInspector("Assertions");
        updateStatusIcon(getModelItem().getTestRequest().getAssertionStatus(), assertionInspector, inspectorPanel);
        setRunButtonState(getSubmit() == null);
        return inspectorPanel.getComponent();
    }

    protected void addToolbarComponents(JPanel toolbar) {
        addMethodCombo(toolbar);

        // add endpoint textfield
        pathTextField = new JUndoableTextField();
        // Only the width is fixed at 300; the height follows the field's preferred height so it
        // lines up with the other toolbar controls.
        pathTextField.setMinimumSize(new Dimension(300, pathTextField.getPreferredSize().height));
        pathTextField.setText(getRequest().getEndpoint());
        pathTextField.setToolTipText(pathTextField.getText());
        pathTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                // Without this guard, text set by propertyChange for an "endpoint" event would be
                // written straight back into the request.
                if (updating) {
                    return;
                }

                updating = true;
                getRequest().setEndpoint(pathTextField.getText());
                updating = false;
            }
        });

        pathTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter in the endpoint field submits the request, just like the run button.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    onSubmit();
                }
            }
        });

        JPanel pathPanel = new JPanel(new BorderLayout(5, 0));
        pathPanel.add(new JLabel(messages.get("HttpTestRequestDesktopPanel.PathPanel.Endpoint.Label")), BorderLayout.WEST);
        pathPanel.add(pathTextField, BorderLayout.CENTER);
        toolbar.add(pathPanel);
    }

    protected JComboBox configureMethodCombo(JComboBox methodCombo) {
        methodCombo.setSelectedItem(getRequest().getMethod());
        methodCombo.setToolTipText(messages.get("AbstractGraphQLRequestDesktopPanel.MethodCombo.Tooltip"));
        methodCombo.setMinimumSize(METHOD_FIELD_MIN_SIZE);
        methodCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Item listeners fire for both the deselected and the selected item, so setMethod
                // may run twice per change; each call reads the current selection, so the last
                // value wins.
                getRequest().setMethod((RestRequestInterface.HttpMethod) methodCombo.getSelectedItem());
            }
        });

        return methodCombo;
    }

    protected void addMethodCombo(JPanel toolbar) {
        JComboBox methodCombo = ComboBoxFactory.createComboBox(new DefaultComboBoxModel(graphQLMethods));
        configureMethodCombo(methodCombo);

        // Zero insets on both sides, one column for the label and one for the combo, with the row
        // filling the toolbar height.
        MigLayout layout = new MigLayout("", "0[][]0", "0[grow, fill]0");
        JPanel methodPanel = new JPanel(layout);
        methodPanel.add(new JLabel("Method"));
        methodPanel.add(methodCombo);
        toolbar.add(methodPanel);
    }

    protected Component buildToolbar() {
        // Columns in add order: the method panel, the endpoint panel (which grows), the run
        // button, then the buttons from insertButtons.
        MigLayout layout = new MigLayout("", "0[]5[fill, grow]5[]5[]5", "0[fill, grow, center]0");
        JPanel toolbar = new JPanel(layout);
        addToolbarComponents(toolbar);

        // On Mac the run button is pinned to a height of 20.
        toolbar.add(getRunButton(), UISupport.isMac() ? "h 20!" : "");

        insertButtons(toolbar);

        return toolbar;
    }

    @Override
    protected JPanel createButtonsPanel() {
        JPanel buttonsPanel = super.createButtonsPanel();

        addAssertionButton = ButtonFactory.createDesktopWhiteButton(new AddAssertionAction(getRequest(),
                ReadyApiActions.APPLY_ASSERTION, false));
        buttonsPanel.add(addAssertionButton, UISupport.isMac() ? "h 20!" : "");
        return buttonsPanel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only a request to enable is checked again; a disable always passes. For example,
        // setEnabled(true) while a load test on this test case is running ends up as false.
        if (enabled) {
            enabled = !ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(getModelItem().getTestCase())
                    && !ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(getModelItem().getTestCase());
        }
        super.setEnabled(enabled);
        addAssertionButton.setEnabled(enabled);
        assertionsPanel.setEnabled(enabled);
        // Whether the panel listens for submits depends only on load and security tests, not on
        // the final enabled value, so a running plain test case keeps the listener attached.
        if (!ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(getRequest().getTestCase())
                && !ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(getModelItem().getTestCase())) {
            getRequest().addSubmitListener(this);
        } else {
            getRequest().removeSubmitListener(this);
        }
    }

    @Override
    protected Submit doSubmit(boolean runFromToolbar) throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
        // Analytics are recorded only for runs that do not come from the toolbar; the submit
        // itself is the same either way.
        if (!runFromToolbar) {
            Analytics.trackAction(ReadyApiActions.RUN_TEST_STEP, "Type", "GraphQL", "RunTestStepType", "GraphQL",
                    "Method", getRequest().getMethod().name(), "NumberOfAttachments",
                    Integer.toString(getRequest().getAttachmentCount()));
        }

        return super.doSubmit(runFromToolbar);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A status change redraws the assertions icon from the request's current assertion status.
        if (evt.getPropertyName().equals(GraphQLTestRequestInterface.STATUS_PROPERTY)) {
            updateStatusIcon(getModelItem().getTestRequest().getAssertionStatus(), assertionInspector, inspectorPanel);
        } else if (evt.getPropertyName().equals("endpoint")) {
            if (updating) {
                // Returning here also skips super.propertyChange for an endpoint event that the
                // field's own edit caused.
                return;
            }
            updating = true;
            try {
                // The field is created during toolbar building, so an endpoint event that arrives
                // earlier only reaches super.
                if (pathTextField != null) {
                    pathTextField.setText(String.valueOf(evt.getNewValue()));
                }
            } finally {
                updating = false;
            }
        }
        super.propertyChange(evt);
    }


    @Override
    public boolean beforeSubmit(Submit submit, SubmitContext context) {
        boolean result = super.beforeSubmit(submit, context);
        // Taken after super.beforeSubmit, and the superclass's result is returned unchanged.
        startTime = System.currentTimeMillis();
        return result;
    }

    @Override
    protected void logMessages(String message, String infoMessage) {
        super.logMessages(message, infoMessage);
        // Each line is stamped with the submit's start time in extra-full date format, followed by
        // the message.
        logArea.addLine(DateUtil.formatExtraFull(new Date(startTime)) + " - " + message);
    }

    private class InternalTestMonitorListener extends TestMonitorListenerAdapter {

        /**
         * Every finished event checks again with hasRunningTest, so the panel stays disabled while
         * any other test on the test case is still running.
         */
        public void loadTestFinished(LoadTestRunner runner) {
            setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTest(getModelItem().getTestCase()));
        }

        public void loadTestStarted(LoadTestRunner runner) {
            // Started events disable the panel only when the runner belongs to this step's test
            // case; a load runner is asked through isRunningTestCase.
            if (runner.isRunningTestCase(getModelItem().getTestCase())) {
                setEnabled(false);
            }
        }

        public void securityTestFinished(SecurityTestRunner runner) {
            setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTest(getModelItem().getTestCase()));
        }

        public void securityTestStarted(SecurityTestRunner runner) {
            // A security runner is matched by comparing its test case by identity with this step's
            // test case.
            if (runner.getSecurityTest().getTestCase() == getModelItem().getTestCase()) {
                setEnabled(false);
            }
        }

        @Override
        public void testCaseFinished(TestCaseRunner runner) {
            setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTest(getModelItem().getTestCase()));
        }

        public void testCaseStarted(TestCaseRunner runner) {
            if (runner.getTestCase() == getModelItem().getTestCase()) {
                setEnabled(false);
            }
        }
    }

    @Override
    protected AssertionsPanel buildAssertionsPanel(Assertable assertable) {
        return new RequestAssertionsPanel(assertable) {
            // Any assertion error just moves focus to the response editor; the error passed in is
            // not used to select anything.
            protected void selectError(com.eviware.soapui.model.testsuite.AssertionError error) {
                ModelItemXmlEditor<?, ?> editor = getResponseEditor();
                editor.requestFocus();
            }
        };
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // Resources are released and the listener removed only when super agrees to close; the
        // null checks cover a panel whose content was never built.
        if (super.onClose(canCancel)) {
            if (assertionsPanel != null) {
                assertionsPanel.release();
            }
            if (inspectorPanel != null) {
                inspectorPanel.release();
            }
            if (testMonitorListener != null) {
                ApplicationEnvironment.getTestMonitor().removeTestMonitorListener(testMonitorListener);
            }
            return true;
        }
        return false;
    }
}
