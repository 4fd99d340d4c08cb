/*
 * Builds the editor panel for a webhook test step: a toolbar with run and cancel buttons, and a
 * form with one editable path field tied to the step. Every edit in the field is written straight
 * back to the step's path. A run starts the webhook server and runs the step on a background
 * thread with a mock runner and context. It then shows any error and messages from the result,
 * stops the server, and restores the buttons and the field. Cancelling cancels the step, stops the
 * server and switches the buttons back. Both actions read runAction, cancelAction and
 * pathTextField, which buildToolbar and buildViewContainer assign, so those builders must run
 * before either action fires.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.support.WebhookServer;
import com.eviware.soapui.impl.wsdl.teststeps.WebhookTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.monitor.ReadyApiMonitorRunType;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class WebhookTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<WebhookTestStep> {

    private static final Logger log = LogManager.getLogger(WebhookTestStepDesktopPanel.class);
    private static final String PATH_LABEL = "Path";
    private static final String PATH_TOOLTIP = "Enter the path expected by this webhook";
    private final int SPACE = 5;
    private WebhookTestStep webhookTestStep;
    private SimpleForm form;
    /**
     * The same fixed size is used as the preferred, minimum and maximum size, so the path field
     * never stretches with the form; it is 25 pixels wider on macOS.
     */
    private Dimension preferredSize = UISupport.isMac() ? new Dimension(425, 22) : new Dimension(400, 22);
    private Object lockedObject = null;
    private JTextField pathTextField;
    private Action runAction;
    private Action cancelAction;

    public WebhookTestStepDesktopPanel(WebhookTestStep webhookTestStep) {
        super(webhookTestStep);
        this.webhookTestStep = webhookTestStep;
        // A failure while building the UI is only logged, so construction still completes and the
        // problem appears only in the log.
        try {
            buildDesktopPanelUI();
        } catch (Exception e) {
            Logging.logError(e);
        }
    }

    @Override
    protected Component buildToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        // Each action instance is stored in its field as its button is created; the getters and
        // both actions read these fields later.
        toolbar.add(UISupport.createToolbarButton(runAction = new RunAction()));
        toolbar.add(UISupport.createToolbarButton(cancelAction = new CancelRunTestCaseAction(), false));
        return toolbar;
    }

    @Override
    protected Component buildViewContainer() {
        form = new ListStyleForm();
        form.addSpace(10);
        form.getPanel().setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        addPathField();
        return form.getPanel();
    }

    private void addPathField() {
        pathTextField = form.appendTextField(PATH_LABEL, PATH_TOOLTIP);
        pathTextField.setPreferredSize(preferredSize);
        pathTextField.setMinimumSize(preferredSize);
        pathTextField.setMaximumSize(preferredSize);
        pathTextField.setEditable(true);
        // On any document change the whole field text is copied to the step, so the step's path
        // always matches what is shown.
        pathTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                webhookTestStep.setPath(pathTextField.getText());
            }
        });
        // This runs after the listener is attached, so loading the initial text also fires the
        // listener and writes the same path back to the step.
        setPath(webhookTestStep.getPath());
        // The field is wrapped in a panel with a get-data button for inserting property expansions
        // into the path; the form receives that wrapper, not the bare field.
        JPanel panelWithGetDataButton = PropertyExpansionUI.createPanelWithGetDataButtonWithAppend(pathTextField, webhookTestStep);
        form.addSpace(SPACE);
        form.addComponent(panelWithGetDataButton);
    }

    @Nullable
    public Action getRunAction() {
        return runAction;
    }

    @org.jetbrains.annotations.Nullable
    public Action getCancelAction() {
        return cancelAction;
    }

    private void setPath(String value) {
        pathTextField.setText(value);
    }

    /**
     * Runs the step once, away from the event thread; button state changes are posted with
     * invokeLater.
     */
    private class RunAction extends AbstractAction {

        public RunAction() {
            putValue(Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage("/start.svg", SVGIconState.DEFAULT));
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/start.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/start.svg", SVGIconState.DISABLED));
        }

        public void actionPerformed(ActionEvent e) {
            Analytics.trackAction(ReadyApiActions.RUN_TEST_STEP, "Type", "RunTestCase", "RunTestStepType", "RunTestCase");

            // Run is disabled and cancel enabled before any work starts, so the toolbar cannot
            // start a second run while one is active.
            SwingUtilities.invokeLater(() -> {
                runAction.setEnabled(false);
                cancelAction.setEnabled(true);
            });
            UISupport.notifyOfTestStarted(getModelItem());
            pathTextField.setEditable(false);
            // The step runs on its own thread, so the UI stays responsive while the step waits.
            new Thread(() -> {
                try {
                    // The server is started before the step runs and stopped once it returns.
                    WebhookServer.start(ReadyApiMonitorRunType.TEST_STEP);
                    // The step runs by itself under a mock runner for its test case, with the
                    // Groovy log, rather than as part of a full test case run.
                    MockTestRunner mockTestRunner = new MockTestRunner(webhookTestStep.getTestCase(), Logging.ensureGroovyLog());
                    WsdlTestStepResult result = (WsdlTestStepResult) webhookTestStep.run(mockTestRunner,
                            new MockTestRunContext(mockTestRunner, webhookTestStep));
                    WebhookServer.stop(ReadyApiMonitorRunType.TEST_STEP);

                    // Any error is shown first. The result messages are then joined with commas,
                    // e.g. ["a","b"] becomes "a,b". An empty list gives "", so no info dialog
                    // appears.
                    Throwable er = result.getError();
                    if (er != null) {
                        UISupport.showErrorMessage(er.toString());
                    }
                    String messages = String.join(",", result.getMessages());
                    if (StringUtils.hasLength(messages)) {
                        UISupport.showInfoMessage(messages);
                    }
                } catch (Throwable t) {
                    UISupport.showErrorMessage(t);
                } finally {
                    WebhookServer.stop(ReadyApiMonitorRunType.TEST_STEP);
                    SwingUtilities.invokeLater(() -> {
                        runAction.setEnabled(true);
                        cancelAction.setEnabled(false);
                    });
                    pathTextField.setEditable(true);
                    UISupport.notifyOfTestStopped(getModelItem());
                }
            }).start();
        }
    }

    /**
     * Ends an active run: switches the buttons back, signals that the test stopped, cancels the
     * step, unlocks the path field and stops the webhook server.
     */
    public class CancelRunTestCaseAction extends AbstractAction {
        public CancelRunTestCaseAction() {
            putValue(Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage("/stop.svg", SVGIconState.DEFAULT));
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/stop.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/stop.svg", SVGIconState.DISABLED));
        }

        public void actionPerformed(ActionEvent e) {
            SwingUtilities.invokeLater(() -> {
                runAction.setEnabled(true);
                cancelAction.setEnabled(false);
            });
            UISupport.notifyOfTestStopped(webhookTestStep);
            webhookTestStep.cancel();
            pathTextField.setEditable(true);
            WebhookServer.stop(ReadyApiMonitorRunType.TEST_STEP);
        }
    }
}
