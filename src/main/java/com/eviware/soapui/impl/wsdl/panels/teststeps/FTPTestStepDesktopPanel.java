/*
 * Builds the editor panel for an FTP test step: a toolbar with run and cancel buttons sits above a
 * MigLayout form, and each form field writes every edit straight into the step's setters. The
 * constructor registers a test-run listener on the owning test case. Whenever this step finishes
 * inside a test-case run while the panel is visible, that listener posts the first result message
 * to the status bar, and onClose removes it again. The run button submits the step to a shared
 * thread pool and keeps the returned Future. The cancel action checks that Future before asking
 * the step to cancel, and the two buttons swap their enabled state around each run.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.FTPTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.util.ui.BoundedTextField;
import com.welvitro.soapui.ui.components.textfield.PasswordField;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.concurrent.Future;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

public class FTPTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<FTPTestStep> {
    private static final MessageSupport messages = MessageSupport.getMessages(FTPTestStepDesktopPanel.class);
    /**
     * Shared bus that carries the status-bar messages and the progress-bar start and stop events
     * posted by this panel.
     */
    private final ReadyApiEventBus eventBus = EventBus.getEventBus();
    /**
     * Set on each run by RunAction and reset to null only by CancelAction, so a second cancel
     * click does nothing until another run is started.
     */
    private Future<?> future;
    private JButton cancelButton;
    private JButton runButton;
    private FTPTestStepDesktopPanel.CancelAction cancelAction;
    private FTPTestStepDesktopPanel.RunAction runAction;
    /**
     * Kept in a field so onClose removes the same instance the constructor added.
     */
    private TestRunListenerAdapter testRunListener;

    public FTPTestStepDesktopPanel(FTPTestStep modelItem) {
        super(modelItem);
        this.testRunListener = new TestRunListenerAdapter() {
            public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
                // The listener is called for every step of the test case, so the identity check
                // skips results from other steps, and nothing is posted while the panel is hidden.
                if (FTPTestStepDesktopPanel.this.isDesktopPanelVisible() && result.getTestStep() == FTPTestStepDesktopPanel.this.getModelItem()) {
                    FTPTestStepDesktopPanel.this.eventBus.post(new StatusBarMessage(null, result.getMessages()[0]));
                }

            }
        };
        // This registration is paired with the removal in onClose; without it, the test case would
        // keep calling back into a closed panel.
        getModelItem().getTestCase().addTestRunListener(this.testRunListener);
        this.buildDesktopPanelUI();
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // The listener is detached only when the superclass actually allowed the close; if closing
        // is cancelled, the panel stays registered and keeps reporting results.
        boolean closed = super.onClose(canCancel);
        if (closed) {
            getModelItem().getTestCase().removeTestRunListener(this.testRunListener);
        }
        return closed;
    }

    /**
     * The toolbar is wrapped in a BorderLayout panel and docked at its south edge.
     */
    protected Component buildToolbar() {
        JPanel panel = new JPanel(new BorderLayout());
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.setBorder(BorderFactory.createEmptyBorder());
        this.addToolbarComponents(toolbar);
        panel.add(toolbar, "South");
        return panel;
    }

    /**
     * Run is created with true and cancel with false, the same states that the finally block in
     * RunAction restores after each run.
     */
    private void addToolbarComponents(JXToolBar toolbar) {
        this.runAction = new FTPTestStepDesktopPanel.RunAction();
        this.runButton = createActionButton(this.runAction, true);
        toolbar.add(this.runButton);
        this.cancelAction = new FTPTestStepDesktopPanel.CancelAction();
        this.cancelButton = createActionButton(this.cancelAction, false);
        // The rollover and disabled icons are read from the action's value map and cast to
        // ImageIcon for the button.
        this.cancelButton.setRolloverIcon((ImageIcon) this.cancelAction.getValue("rolloverIcon"));
        this.cancelButton.setDisabledIcon((ImageIcon) this.cancelAction.getValue("disabledIcon"));
        toolbar.add(this.cancelButton);
    }

    /**
     * Null until buildToolbar has run, because the actions are only created in
     * addToolbarComponents.
     */
    @Nullable
    public Action getRunAction() {
        return this.runAction;
    }

    @Nullable
    public Action getCancelAction() {
        return this.cancelAction;
    }

    protected Component buildViewContainer() {
        // Each row holds a label, a field and an optional browse button, and the "wrap" constraint
        // starts a new row after three cells. Fields without a button use span 2 so their row
        // still fills all three columns. The column gaps are 30 and 10 pixels, and the row gap is
        // 10.
        JPanel contentPanel = new JPanel(new MigLayout("wrap", "[]30[]10[]", "10[]10"));
        JLabel hostnameLabel = new JLabel(messages.get("FTPTestStepDesktopPanel.HostName.Label"));
        // BoundedTextField gets the current value, the property name and the step, and its
        // onDocumentUpdate override pushes each edit into the step's setter.
        TextField hostnameTextField = new BoundedTextField(getModelItem().getHost(), FTPTestStep.HOST_NAME_PROPERTY, getModelItem()) {
            public void onDocumentUpdate(Document document) {
                FTPTestStepDesktopPanel.this.getModelItem().setHost(this.getText());
            }
        };
        PropertyExpansionUI.addGetDataMenuItem(hostnameTextField, getModelItem());
        contentPanel.add(hostnameLabel);
        contentPanel.add(hostnameTextField, "width 200px!, span 2");
        JLabel portLabel = new JLabel(messages.get("FTPTestStepDesktopPanel.Port.Label"));
        TextField portTextField = new BoundedTextField(getModelItem().getPort(), FTPTestStep.PORT_PROPERTY, getModelItem()) {
            public void onDocumentUpdate(Document document) {
                try {
                    // An empty port field is stored as "0" rather than as an empty string. If
                    // setPort throws for text such as "abc", the exception is swallowed, so typing
                    // never raises an error out of the document listener.
                    FTPTestStepDesktopPanel.this.getModelItem().setPort(StringUtils.isNullOrEmpty(this.getText()) ? "0" : this.getText());
                } catch (Exception e) {
                    // invalid port input is ignored
                }

            }
        };
        contentPanel.add(portLabel);
        contentPanel.add(portTextField, "width 200px!, span 2");
        JLabel userLabel = new JLabel(messages.get("FTPTestStepDesktopPanel.User.Label"));
        // The user, password and private-key fields are plain factory fields, so each of them
        // writes to the step through an explicit DocumentListenerAdapter.
        TextField userTextField = TextFieldFactory.createTextField().withText(getModelItem().getUser());
        PropertyExpansionUI.addGetDataMenuItem(userTextField, getModelItem());
        userTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                FTPTestStepDesktopPanel.this.getModelItem().setUser(userTextField.getText());
            }
        });
        contentPanel.add(userLabel);
        contentPanel.add(userTextField, "width 200px!, span 2");
        JLabel passwordLabel = new JLabel(messages.get("FTPTestStepDesktopPanel.Password.Label"));
        PasswordField passwordTextField = TextFieldFactory.createPasswordTextField().withText(getModelItem().getPassword());
        PropertyExpansionUI.addGetDataMenuItem(passwordTextField, getModelItem());
        passwordTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                // getPassword yields a char array, which is converted to a String for the step's
                // setter.
                FTPTestStepDesktopPanel.this.getModelItem().setPassword(String.valueOf(passwordTextField.getPassword()));
            }
        });
        contentPanel.add(passwordLabel);
        contentPanel.add(passwordTextField, "width 200px!, span 2");
        JLabel sourceFileLabel = new JLabel(messages.get("FTPTestStepDesktopPanel.SourceFile.Label"));
        TextField sourceFileTextField = new BoundedTextField(getModelItem().getLocalPath(), FTPTestStep.LOCAL_PATH_PROPERTY, getModelItem()) {
            public void onDocumentUpdate(Document document) {
                FTPTestStepDesktopPanel.this.getModelItem().setLocalPath(this.getText());
            }
        };
        PropertyExpansionUI.addGetDataMenuItem(sourceFileTextField, getModelItem());
        JButton browseButton = new JButton(messages.get("FTPTestStepDesktopPanel.SelectFile.Label"));
        browseButton.addActionListener(e -> {
            // The dialog gets an empty filter map and empty strings. A null return means nothing
            // was chosen, and the field is then left unchanged.
            File file = UISupport.getFileDialogs().openFile(this, messages.get("FTPTestStepDesktopPanel.SelectFile.Title"), Collections.emptyMap(), "", "");
            if (file != null) {
                sourceFileTextField.setText(file.getAbsolutePath());
                // The path is read back from the field, so the step stores exactly the text the
                // field shows.
                getModelItem().setLocalPath(sourceFileTextField.getText());
            }

        });
        contentPanel.add(sourceFileLabel);
        contentPanel.add(sourceFileTextField, "width 200px!");
        contentPanel.add(browseButton);
        JLabel remoteDirectoryLabel = new JLabel(messages.get("FTPTestStepDesktopPanel.RemoteDirectory.Label"));
        TextField remoteDirectoryTextField = new BoundedTextField(getModelItem().getServerPath(), FTPTestStep.SERVER_PATH_PROPERTY, getModelItem()) {
            public void onDocumentUpdate(Document document) {
                FTPTestStepDesktopPanel.this.getModelItem().setServerPath(this.getText());
            }
        };
        PropertyExpansionUI.addGetDataMenuItem(remoteDirectoryTextField, getModelItem());
        contentPanel.add(remoteDirectoryLabel);
        contentPanel.add(remoteDirectoryTextField, "width 200px!, span 2");
        JLabel fileNameLabel = new JLabel(messages.get("FTPTestStepDesktopPanel.FileName.Label"));
        JTextField fileNameTextField = new BoundedTextField(getModelItem().getFileName(), FTPTestStep.FILE_NAME_PROPERTY, getModelItem()) {
            public void onDocumentUpdate(Document document) {
                FTPTestStepDesktopPanel.this.getModelItem().setFileName(this.getText());
            }
        };
        PropertyExpansionUI.addGetDataMenuItem(fileNameTextField, getModelItem());
        contentPanel.add(fileNameLabel);
        contentPanel.add(fileNameTextField, "width 200px!, span 2");
        // The SFTP checkbox gates the private-key row; the key field and its browse button start
        // enabled only when the step is already in SFTP mode.
        JCheckBox sftpCheckBox = new JCheckBox(messages.get("FTPTestStepDesktopPanel.SFTP.Label"));
        sftpCheckBox.setSelected(getModelItem().isSftpMode());
        contentPanel.add(sftpCheckBox, "span 3");
        JLabel privateKeyLabel = new JLabel(messages.get("FTPTestStepDesktopPanel.PrivateKey.Label"));
        TextField privateKeyTextField = TextFieldFactory.createTextField().withText(getModelItem().getPrivateKey());
        privateKeyTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                FTPTestStepDesktopPanel.this.getModelItem().setPrivateKey(privateKeyTextField.getText());
            }
        });
        privateKeyTextField.setEnabled(getModelItem().isSftpMode());
        JButton browsePrivateKeyButton = new JButton(messages.get("FTPTestStepDesktopPanel.SelectFile.Label"));
        browsePrivateKeyButton.addActionListener(e -> {
            File file = UISupport.getFileDialogs().openFile(this, messages.get("FTPTestStepDesktopPanel.SelectFile.Title"), Collections.emptyMap(), "", "");
            if (file != null) {
                privateKeyTextField.setText(file.getAbsolutePath());
                getModelItem().setPrivateKey(privateKeyTextField.getText());
            }

        });
        browsePrivateKeyButton.setEnabled(getModelItem().isSftpMode());
        contentPanel.add(privateKeyLabel);
        contentPanel.add(privateKeyTextField, "width 200px!");
        contentPanel.add(browsePrivateKeyButton);
        // This listener is attached only after both key components exist so the lambda can reach
        // them. It stores the mode on the step and enables or disables the whole key row together.
        sftpCheckBox.addActionListener(e -> {
            boolean selected = sftpCheckBox.isSelected();
            this.getModelItem().setSftpMode(selected);
            privateKeyTextField.setEnabled(selected);
            browsePrivateKeyButton.setEnabled(selected);
        });
        contentPanel.setBorder(createViewContainerBorder());
        return contentPanel;
    }

    /**
     * Runs the step on a pool thread with a fresh run context and a null test-case runner, and
     * reports the first result message if the panel is still visible.
     */
    private class RunAction extends AbstractAction {
        RunAction() {
            SVGIconUtils.setStateImagesToAction(this, "/start.svg");
            this.putValue("ShortDescription", messages.get("FTPTestStepDesktopPanel.SubmitAction.Tooltip"));
        }

        public void actionPerformed(ActionEvent e) {
            // Run is disabled before the task is submitted, so a second click cannot start a
            // parallel run while this one is pending.
            FTPTestStepDesktopPanel.this.runButton.setEnabled(false);
            FTPTestStepDesktopPanel.this.cancelButton.setEnabled(true);
            FTPTestStepDesktopPanel.this.eventBus.post(new StatusBarMessage(StatusBarMessage.MessageEvent.START_PROGRESS_BAR));
            // The Future is kept so that CancelAction can tell a run has been started.
            FTPTestStepDesktopPanel.this.future = ThreadPools.getThreadPool().submit(() -> {
                try {
                    UISupport.notifyOfTestStarted(FTPTestStepDesktopPanel.this.getModelItem());
                    WsdlTestRunContext context = new WsdlTestRunContext((TestStep) FTPTestStepDesktopPanel.this.getModelItem());
                    // The context is created for this step alone and carries a runFromUI entry set
                    // to true, and no test-case runner is passed to run.
                    context.put("runFromUI", true);
                    WsdlTestStepResult result = (WsdlTestStepResult) FTPTestStepDesktopPanel.this.getModelItem().run((TestCaseRunner) null, context);
                    if (FTPTestStepDesktopPanel.this.isDesktopPanelVisible()) {
                        FTPTestStepDesktopPanel.this.eventBus.post(new StatusBarMessage(null, result.getMessages()[0]));
                    }
                } finally {
                    // The finally block ends the test notification, restores both buttons and
                    // stops the progress bar even when run throws, undoing the setup done at the
                    // start of actionPerformed.
                    UISupport.notifyOfTestStopped(FTPTestStepDesktopPanel.this.getModelItem());
                    FTPTestStepDesktopPanel.this.runButton.setEnabled(true);
                    FTPTestStepDesktopPanel.this.cancelButton.setEnabled(false);
                    FTPTestStepDesktopPanel.this.eventBus.post(new StatusBarMessage(StatusBarMessage.MessageEvent.STOP_PROGRESS_BAR));
                }

            });
        }
    }

    /**
     * The Future serves only as a started flag here. Cancellation goes through the step's own
     * cancel method, and the Future is then dropped so that repeated clicks are ignored.
     */
    private class CancelAction extends AbstractAction {
        CancelAction() {
            SVGIconUtils.setStateImagesToAction(this, "/stop.svg");
            this.putValue("ShortDescription", messages.get("FTPTestStepDesktopPanel.CancelAction.Tooltip"));
        }

        public void actionPerformed(ActionEvent e) {
            if (FTPTestStepDesktopPanel.this.future != null) {
                FTPTestStepDesktopPanel.this.getModelItem().cancel();
                FTPTestStepDesktopPanel.this.future = null;
            }

        }
    }
}
