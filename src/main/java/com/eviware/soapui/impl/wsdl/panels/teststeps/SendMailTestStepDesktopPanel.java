/*
 * Edits a send-mail test step in a desktop panel. The panel has a toolbar holding the subject
 * field and a vertical split: the message text area sits on top, and a scrollable form of server,
 * port, login, password, to, from and timeout sits below. Every input writes back to the step as
 * it changes, through document listeners on the text inputs, a change listener on the timeout
 * spinner and an item listener on the measure combo. In the other direction, propertyChange
 * matches step property events by name and pushes the new values into the matching widgets. It
 * skips writes that would change nothing, so the two paths do not keep feeding each other. The
 * timeout is held as a count in a chosen measure, milliseconds or seconds, and the spinner's upper
 * bound follows that measure.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;

/**
 * The step is kept both as the header panel's model item and in its own field; the builders below
 * use the field, while the timeout spinner takes its start value and bounds from getModelItem().
 */
public class SendMailTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<SendMailTestStep> {

    private static final String SUBJECT_FIELD_LABEL = "Email subject";
    private static final String MESSAGE_FIELD_LABEL = "Message content";

    private static final String SERVER_FIELD = "Server";
    private static final String PORT_FIELD = "Port";
    private static final String LOGIN_FIELD = "Login";
    private static final String PASSWORD_FIELD = "Password";
    private static final String MAILTO_FIELD = "To";
    private static final String MAILFROM_FIELD = "From";
    private static final String TIMEOUT_FIELD = "Timeout";
    /**
     * Index 0 is milliseconds and 1 is seconds. The selected index itself is what gets stored as
     * the step's measure, and propertyChange uses index 0 as the millisecond fallback, so the
     * order of these names must stay as it is.
     */
    private final String[] measureNames = { "milliseconds", "seconds" };

    private static final String SUBJECT_TOOLTIP = "The subject of the email message to send";
    private static final String MESSAGE_TOOLTIP = "The actual message content";

    private static final String SERVER_TOOLTIP = "Which SMTP server to use";
    private static final String PORT_TOOLTIP = "Which Port to use";
    private static final String LOGIN_TOOLTIP = "The Login to server connect";
    private static final String PASSWORD_TOOLTIP = "The Password to server connect";
    private static final String MAILTO_TOOLTIP = "The To address";
    private static final String MAILFROM_TOOLTIP = "The From address";
    private static final String TIMEOUT_TOOLTIP = "Timeout value for SMTP client";

    /**
     * The same object handed to the superclass; every listener in this panel writes into it.
     */
    private final SendMailTestStep sendMailTestStep;
    private JSplitPane split;
    private JPanel topPanel;
    private JPanel bottomPanel;
    /**
     * Created in createBottomPanel just before createBottomPanelForm fills it; the form field
     * listeners read their values back from it by label.
     */
    private ListStyleForm bottomPanelForm;

    private JUndoableTextField subjectTextField;
    private JUndoableTextArea messageTextArea;

    private JTextField serverTextField;
    private JTextField portTextField;
    private JTextField loginTextField;
    private JPasswordField passwordTextField;
    private JTextField toTextField;
    private JTextField fromTextField;
    private JSpinner timeoutSpinnerField;
    private JComboBox<?> timeoutMeasureComboField;

    /**
     * The step field is assigned before buildDesktopPanelUI runs, so any build method of this
     * class reached from there finds it already set.
     */
    public SendMailTestStepDesktopPanel(SendMailTestStep sendMailTestStep) {
        super(sendMailTestStep);
        this.sendMailTestStep = sendMailTestStep;

        buildDesktopPanelUI();
    }

    @Override
    protected Component buildViewContainer() {
        // The message area takes the upper half and the settings form the lower; the divider
        // starts 150 pixels down, which fixes the message area's initial height.
        split = UISupport.createVerticalSplit(createMessageContentField(), createBottomPanel());
        split.setDividerLocation(150);

        return split;
    }

    @Override
    protected Component buildToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(new JLabel(SUBJECT_FIELD_LABEL + ":"));
        toolbar.addRelatedGap();
        // The field is loaded with the step's current subject before its document listener is
        // attached, so loading the initial value writes nothing back to the step.
        subjectTextField = TextFieldFactory.createTextField().withText(sendMailTestStep.getSubject());
        subjectTextField.setToolTipText(SUBJECT_TOOLTIP);

        PropertyExpansionUI.addGetDataMenuItem(subjectTextField, sendMailTestStep);

        // On each document change reported through the adapter, the whole current text is copied
        // to the step, so the step follows every edit rather than waiting for focus loss.
        subjectTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                sendMailTestStep.setSubject(subjectTextField.getText());
            }
        });

        subjectTextField.setPreferredSize(new Dimension(300, 20));

        toolbar.addFixed(subjectTextField);

        JButton helpButton = UISupport.createToolbarButton(new ShowOnlineHelpAction("/soapui/steps/send-email.html"));
        // The glue pushes the help button to the far end of the toolbar, away from the subject
        // field.
        toolbar.addGlue();
        toolbar.addFixed(helpButton);
        return toolbar;
    }

    /**
     * Fills bottomPanelForm, which must already exist; createBottomPanel creates it right before
     * calling this. Each text field is appended, loaded from the step and only then given its
     * listener, so loading does not echo back. The listeners look their values up with
     * getComponentValue under the same label constant used to append the field, so a label and its
     * lookup must stay identical.
     */
    protected void createBottomPanelForm() {
        bottomPanelForm.addSpace(5);
        // Set before any field is appended, so the width applies to every text field below.
        bottomPanelForm.setDefaultTextFieldColumns(50);

        serverTextField = bottomPanelForm.appendTextField(SERVER_FIELD, SERVER_TOOLTIP);
        serverTextField.setText(sendMailTestStep.getServer());
        PropertyExpansionUI.addGetDataMenuItem(serverTextField, sendMailTestStep);
        serverTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                sendMailTestStep.setServer((String) bottomPanelForm.getComponentValue(SERVER_FIELD));
            }

        });

        portTextField = bottomPanelForm.appendTextField(PORT_FIELD, PORT_TOOLTIP);
        portTextField.setText(sendMailTestStep.getPort());
        PropertyExpansionUI.addGetDataMenuItem(portTextField, sendMailTestStep);
        portTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                sendMailTestStep.setPort((String) bottomPanelForm.getComponentValue(PORT_FIELD));
            }

        });

        loginTextField = bottomPanelForm.appendTextField(LOGIN_FIELD, LOGIN_TOOLTIP);
        loginTextField.setText(sendMailTestStep.getLogin());
        PropertyExpansionUI.addGetDataMenuItem(loginTextField, sendMailTestStep);
        loginTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                sendMailTestStep.setLogin((String) bottomPanelForm.getComponentValue(LOGIN_FIELD));
            }

        });

        passwordTextField = bottomPanelForm.appendPasswordField(PASSWORD_FIELD, PASSWORD_TOOLTIP);
        passwordTextField.setText(sendMailTestStep.getPassword());
        PropertyExpansionUI.addGetDataMenuItem(passwordTextField, sendMailTestStep);
        passwordTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                sendMailTestStep.setPassword((String) bottomPanelForm.getComponentValue(PASSWORD_FIELD));
            }

        });

        toTextField = bottomPanelForm.appendTextField(MAILTO_FIELD, MAILTO_TOOLTIP);
        toTextField.setText(sendMailTestStep.getMailTo());
        PropertyExpansionUI.addGetDataMenuItem(toTextField, sendMailTestStep);
        toTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                sendMailTestStep.setMailTo((String) bottomPanelForm.getComponentValue(MAILTO_FIELD));
            }

        });

        fromTextField = bottomPanelForm.appendTextField(MAILFROM_FIELD, MAILFROM_TOOLTIP);
        fromTextField.setText(sendMailTestStep.getMailFrom());
        PropertyExpansionUI.addGetDataMenuItem(fromTextField, sendMailTestStep);
        fromTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                sendMailTestStep.setMailFrom((String) bottomPanelForm.getComponentValue(MAILFROM_FIELD));
            }

        });

        // The spinner runs from 0 up to the step's maximum for the current measure, in steps of 1,
        // and starts at the stored timeout expressed in that measure.
        timeoutSpinnerField = TextFieldFactory.createNumberSpinner(getModelItem()
                .getTimeoutInMeasures(), 0, getModelItem().getMaxTimeoutInMeasures(), 1);
        // defaultIfEmpty hands back the tooltip constant itself, because that constant is not
        // empty.
        timeoutSpinnerField.setToolTipText(StringUtils.defaultIfEmpty(TIMEOUT_TOOLTIP, null));
        // Every spinner change stores the new count on the step, read in the current measure.
        timeoutSpinnerField.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                sendMailTestStep.setTimeoutInMeasures(
                        ((SpinnerNumberModel) timeoutSpinnerField.getModel()).getNumber().intValue());
            }
        });

        timeoutMeasureComboField = new JComboBox<>(measureNames);
        // The stored measure is selected before the item listener is added, so this initial
        // selection is not written back.
        timeoutMeasureComboField.setSelectedIndex(sendMailTestStep.getMeasure());
        timeoutMeasureComboField
                .addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // A change of selection fires DESELECTED for the old item and SELECTED for
                        // the new one; acting only on SELECTED handles each switch once.
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            sendMailTestStep.setMeasure(timeoutMeasureComboField.getSelectedIndex());
                            // After the measure is set, the spinner's number is stored again, this
                            // time paired with the newly chosen measure.
                            sendMailTestStep.setTimeoutInMeasures(
                                    ((SpinnerNumberModel) timeoutSpinnerField.getModel()).getNumber().intValue());
                        }
                    }
                });

        // Spinner and combo share one horizontal row with a 5 pixel gap and enter the form as a
        // single Timeout entry.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(timeoutSpinnerField);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(timeoutMeasureComboField);
        bottomPanelForm.append(TIMEOUT_FIELD, panel);
    }

    /**
     * Built once; later calls return the cached topPanel, so the message area and its listener are
     * never created twice.
     */
    private JPanel createMessageContentField() {
        if (topPanel == null) {
            topPanel = UISupport.createEmptyPanel(3, 3, 3, 3);

            ButtonBarBuilder builder = new ButtonBarBuilder();
            builder.addFixed(new JLabel(MESSAGE_FIELD_LABEL + ":"));
            topPanel.add(builder.getPanel(), BorderLayout.NORTH);

            // Text is loaded from the step before the listener is attached, so the initial load is
            // not written back.
            messageTextArea = new JUndoableTextArea(sendMailTestStep.getMessage());
            PropertyExpansionUI.addGetDataMenuItem(messageTextArea, sendMailTestStep);
            messageTextArea.setToolTipText(MESSAGE_TOOLTIP);
            messageTextArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    sendMailTestStep.setMessage(messageTextArea.getText());
                }
            });

            messageTextArea.setPreferredSize(new Dimension(200, 20));

            topPanel.add(new CommonJScrollPane(messageTextArea));
        }

        return topPanel;
    }

    /**
     * Also built once. bottomPanelForm is assigned before createBottomPanelForm runs because that
     * method appends into it.
     */
    private JPanel createBottomPanel() {
        if (bottomPanel == null) {
            bottomPanel = UISupport.createEmptyPanel(0, 0, 0, 0);

            bottomPanelForm = new ListStyleForm();
            createBottomPanelForm();

            CommonJScrollPane scrollPane = new CommonJScrollPane(bottomPanelForm.getPanel());
            // A zero border means the scroll pane adds no frame around the form.
            scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            bottomPanel.add(scrollPane);
        }

        return bottomPanel;
    }

    /**
     * Reads the spinner's count through its number model; the measure branch of propertyChange
     * compares it against the new maximum.
     */
    private int getTimeoutSpinnerValue() {
        return ((SpinnerNumberModel) timeoutSpinnerField.getModel()).getNumber().intValue();
    }

    /**
     * Each branch matches one step property name and updates its widget. The text branches compare
     * first so that a value already shown is not set again, since setText replaces the document
     * and would fire the field's listener back into the step. String.valueOf turns a null new
     * value into the text null. The branches expect the toolbar and form widgets to have been
     * built already.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        if (evt.getPropertyName().equals("subject")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(subjectTextField.getText()))
                subjectTextField.setText(newValue);
        } else if (evt.getPropertyName().equals("message")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(messageTextArea.getText()))
                messageTextArea.setText(newValue);
        } else if (evt.getPropertyName().equals("server")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(serverTextField.getText()))
                serverTextField.setText(newValue);
        } else if (evt.getPropertyName().equals("port")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(portTextField.getText()))
                portTextField.setText(newValue);
        } else if (evt.getPropertyName().equals("login")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(loginTextField.getText()))
                loginTextField.setText(newValue);
        } else if (evt.getPropertyName().equals("password")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(passwordTextField.getText()))
                passwordTextField.setText(newValue);
        } else if (evt.getPropertyName().equals("mailTo")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(toTextField.getText()))
                toTextField.setText(newValue);
        } else if (evt.getPropertyName().equals("mailFrom")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(fromTextField.getText()))
                fromTextField.setText(newValue);
        } else if (evt.getPropertyName().equals("timeout")) {
            // When hasMeasureEnoughPrecision reports false, the combo drops to milliseconds and
            // the spinner is given the raw event value. If the index really changes, the combo's
            // item listener also runs and stores measure 0 on the step.
            if (!sendMailTestStep.hasMeasureEnoughPrecision()) {
                int newValue = ((Number) evt.getNewValue()).intValue();
                // fall back to milliseconds
                timeoutMeasureComboField
                        .setSelectedIndex(0);
                timeoutSpinnerField.setValue(newValue);
            }
            // Runs in both cases, so the spinner always ends on the step's stored timeout in
            // whichever measure is now selected.
            timeoutSpinnerField.setValue(sendMailTestStep.getTimeoutInMeasures());
        } else if (evt.getPropertyName().equals("measure")) {
            int newValue = ((Number) evt.getNewValue()).intValue();
            // The combo is set only when the index really differs, which stops the combo listener
            // and this handler from echoing each other; the spinner is fitted to every new measure.
            if (newValue != timeoutMeasureComboField.getSelectedIndex()) {
                timeoutMeasureComboField
                        .setSelectedIndex(newValue);
            }
            // Clamp before shrinking the bound. For example, with the spinner at 5000 and a new
            // maximum of 300, the value is first set to 300 and then the maximum becomes 300; a
            // count at or below the maximum is left alone.
            int curTimeout = getTimeoutSpinnerValue();
            int maxTimeout = sendMailTestStep.getMaxTimeoutInMeasures();
            if (curTimeout > maxTimeout) {
                timeoutSpinnerField.setValue(maxTimeout);
            }
            ((SpinnerNumberModel) timeoutSpinnerField.getModel()).setMaximum(maxTimeout);
        }
    }
}
