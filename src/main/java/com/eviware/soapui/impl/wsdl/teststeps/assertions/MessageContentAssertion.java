/*
 * Implements an assertion that checks a response, request or property value against per-node
 * expectations stored in a MessageContentAssertionConfig, along with the modal dialog used to
 * choose those nodes. The config is wrapped by a MessageContent object that does the comparing.
 * When the config is swapped or property expansions are found, a flag marks that wrapper stale,
 * and the next assert or configure call rebuilds it. Each assert method passes the current message
 * to MessageContent when one is available, compares, and throws with the compare result on a
 * mismatch. configure() stores an original message, builds and shows the dialog, and returns true
 * only when Save closed it; Cancel restores the config snapshot taken when the dialog was built,
 * while Reconfigure and Clear rework the elements in place.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.assertion.messagecontent.MessageContentElement;
import com.eviware.soapui.config.MessageContentAssertionConfig;
import com.eviware.soapui.config.MessageContentElementConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.support.components.ResponseXmlDocument;
import com.eviware.soapui.impl.wsdl.actions.ButtonAction;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.MessageContentTree;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.MutablePropertyExpansionImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ProgressDialog;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class MessageContentAssertion extends WsdlMessageAssertion implements ResponseAssertion, RequestAssertion {
    /**
     * Shared by the factory constructor and the assertion list entry, so both register the
     * assertion under the same key.
     */
    public static final String ID = "MessageContentAssertion";
    public static final String LABEL = "Message Content Assertion";
    public static final String DESCRIPTION = "Allows complex content validation of messages and properties.";
    /**
     * Prefix of every failure text; either the compare result or a short reason is appended to it.
     */
    public static final String MESSAGE_CONTENT_ASSERTION_FAILED = "Message Content Assertion failed : ";

    /**
     * Typed view of the assertion's configuration element. It is replaced by updateConfig and by
     * Cancel, and it is read by the assert methods, the dialog and both property-expansion
     * methods.
     */
    private MessageContentAssertionConfig messageContentAssertionConfig;
    /**
     * Snapshot taken each time the dialog is built, so Cancel can put the configuration back as it
     * was when that dialog opened; null until the first dialog is built.
     */
    private MessageContentAssertionConfig oldConfig;
    /**
     * Created by buildConfigurationDialog and kept afterwards; populateTree and Clear check for
     * null because no tree exists before the first dialog.
     */
    @CheckForNull
    private MessageContentTree tree;
    @CheckForNull
    private JDialog configurationDialog;
    /**
     * Comparison engine over the typed config. It is rebuilt lazily when recreateMessageContent is
     * set, and directly by Cancel.
     */
    @CheckForNull
    private MessageContent messageContent;
    /**
     * Set by updateConfig and by getPropertyExpansions; recreateMessageContent() consumes it and
     * clears it after rebuilding.
     */
    private boolean recreateMessageContent = false;
    /**
     * Records whether a configuration element existed at construction. It is not changed
     * afterwards and is passed to each lazily rebuilt MessageContent.
     */
    private boolean isConfigured;
    /**
     * Reset at the start of configure() and set only by Save, so configure() can report whether
     * the modal dialog was closed by saving.
     */
    private boolean saveButtonStroked = false;

    /**
     * Registers the assertion under ID and LABEL in the Property Content category and decides
     * which properties it may be attached to.
     */
    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, MessageContentAssertion.class);
        }

        @Override
        public String getCategory() {
            return "Property Content";
        }

        @Override
        public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
            return MessageContentAssertion.class;
        }

        @Override
        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, LABEL, DESCRIPTION, 30);
        }

        @Override
        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            // A property with a non-primitive schema type is always accepted; a primitive one
            // qualifies only when its current value passes XmlUtils.seemsToBeXml.
            if (!modelItem.getProperty(property).getSchemaType().isPrimitiveType()) {
                return true;
            } else {
                String content = modelItem.getPropertyValue(property);
                return XmlUtils.seemsToBeXml(content);
            }
        }
    }

    public MessageContentAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, true);

        // A null configuration marks a new assertion; that fact is kept in isConfigured and handed
        // to MessageContent.
        isConfigured = getConfig().getConfiguration() != null;
        if (isConfigured) {
            // changeType reinterprets the generic configuration element as the typed
            // MessageContentAssertionConfig view used throughout the class.
            messageContentAssertionConfig = (MessageContentAssertionConfig) getConfig().getConfiguration().changeType(
                    MessageContentAssertionConfig.type);
        } else {
            // A new assertion first gets an empty configuration element, so both branches leave a
            // typed config for MessageContent to build on.
            messageContentAssertionConfig = (MessageContentAssertionConfig) getConfig().addNewConfiguration()
                    .changeType(MessageContentAssertionConfig.type);
        }

        // Built eagerly so the assert methods have a comparer even if the dialog is never opened.
        messageContent = new MessageContent(messageContentAssertionConfig, assertable, isConfigured, this);
    }

    // rebuilds messageContent from the current config when it has been flagged as stale
    private void recreateMessageContent() {
        if (recreateMessageContent) {
            messageContent = new MessageContent(messageContentAssertionConfig, getAssertable(), isConfigured, this);
            // Cleared after the rebuild, so later asserts reuse the same instance until the config
            // is flagged again.
            recreateMessageContent = false;
        }
    }

    @Override
    public void updateConfig(TestAssertionConfig config) {
        // The base class swaps the stored config first, and the typed view is then re-derived from
        // it. MessageContent is only marked stale here; the actual rebuild waits for the next
        // assert or configure.
        super.updateConfig(config);
        messageContentAssertionConfig = (MessageContentAssertionConfig) config.getConfiguration().changeType(
                MessageContentAssertionConfig.type);
        recreateMessageContent = true;
    }

    private void backupConfig() {
        oldConfig = (MessageContentAssertionConfig) messageContentAssertionConfig.copy();
    }

    @Override
    protected String internalAssertResponse(@Nonnull MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        // Rebuild first so a config replaced through updateConfig is the one compared. XML
        // response content, when present, becomes the current message; otherwise MessageContent
        // compares against whatever current message it already holds.
        recreateMessageContent();
        if (messageExchange != null && messageExchange.getResponseContentAsXml() != null) {
            String xml = messageExchange.getResponseContentAsXml();
            messageContent.setCurrent(xml);
        }

        // A false result from compare becomes an AssertionException whose text is the failure
        // prefix followed by the compare result; a passing check returns null.
        if (messageContent != null && !messageContent.compare(context)) {
            throw new AssertionException(
                    new AssertionError(MESSAGE_CONTENT_ASSERTION_FAILED + messageContent.getCompareResult().toString()));
        }

        return null;
    }

    @Override
    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
            throws com.eviware.soapui.model.testsuite.AssertionException {
        // Same flow as the response check, but it reads the request side of the exchange and
        // compares with a PropertyExpansionContext.
        recreateMessageContent();
        if (messageExchange != null && messageExchange.getRequestContentAsXml() != null) {
            String xml = messageExchange.getRequestContentAsXml();
            messageContent.setCurrent(xml);
        }

        if (messageContent != null && !messageContent.compare(context)) {
            throw new AssertionException(
                    new AssertionError(MESSAGE_CONTENT_ASSERTION_FAILED + messageContent.getCompareResult().toString()));
        }

        return null;
    }

    @Override
    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
            MessageExchange messageExchange, SubmitContext context) throws AssertionException {
        recreateMessageContent();
        // The property value is used only when it looks like XML. Otherwise it is skipped, and the
        // comparison runs on the previously set current message.
        String xml = source.getPropertyValue(propertyName);
        if (XmlUtils.seemsToBeXml(xml)) {
            messageContent.setCurrent(xml);
        }

        if (messageContent != null && !messageContent.compare(context)) {
            throw new AssertionException(
                    new AssertionError(MESSAGE_CONTENT_ASSERTION_FAILED + messageContent.getCompareResult().toString()));
        }

        return null;
    }

    @Override
    public boolean configure() {
        // Reset first so that a Save from an earlier opening cannot make this call report success.
        saveButtonStroked = false;
        // Without the licence the dialog is never built and the call returns false.
        if (!EnterMissingLicenseAction.promptForLicenseIfNotPresent(LicensedModule.SoapUIPro)) {
            return false;
        }
        // Falls back to the assertable's default content when there is no current content.
        String content = getAssertable().getAssertableContentAsXml();
        if (StringUtils.isNullOrEmpty(content)) {
            content = getAssertable().getDefaultAssertableContent();
        }
        // Stops only when the content is neither XML nor JSON and no original message was stored
        // before; an existing original message lets the dialog open without usable current
        // content.
        if (!XmlUtils.seemsToBeXml(content) && !JsonUtil.seemsToBeJson(content)
                && messageContentAssertionConfig.getOriginalMessage() == null) {
            UISupport.showInfoMessage("Missing message to configure from...");
            return false;
        }

        // The first configure stores the content, compressed, as the original message. Later calls
        // keep that value; only Reconfigure overwrites it.
        if (messageContentAssertionConfig.getOriginalMessage() == null) {
            CompressedStringSupport.setString(messageContentAssertionConfig.addNewOriginalMessage(), content);
        }

        // Re-read without the default-content fallback, so only the assertable's actual XML
        // content becomes the current message.
        content = getAssertable().getAssertableContentAsXml();

        recreateMessageContent();
        // JSON or empty content is not set as current, but recompare still runs on whatever
        // MessageContent holds.
        if (XmlUtils.seemsToBeXml(content)) {
            messageContent.setCurrent(content);
        }
        messageContent.recompare();
        // The dialog is modal, so this returns after Save, Cancel or closing hides it, or at once
        // if building stopped on missing content.
        buildConfigurationDialog();
        // oldConfig is the snapshot taken in buildConfigurationDialog, so listeners receive the
        // pre-dialog config and the current one.
        notifyPropertyChanged(TestAssertion.CONFIGURATION_PROPERTY, oldConfig, messageContentAssertionConfig);

        return saveButtonStroked;
    }

    private void buildConfigurationDialog() {
        // The snapshot must come before any dialog edits so Cancel restores the state from before
        // this opening; the rebuild keeps the tree on an up-to-date MessageContent.
        backupConfig();
        recreateMessageContent();
        configurationDialog = new JDialog(UISupport.getMainFrame());
        configurationDialog.setTitle(LABEL);
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(
                UISupport.buildDescription(
                        "Use checkboxes to set which nodes to include in the assertion, and expected value to define the comparison. AND will be applied as operator between each node you include.",
                        null), BorderLayout.NORTH);

        // The tree works on the same MessageContent instance the assert methods use.
        tree = new MessageContentTree(messageContent, this.getAssertable().getModelItem());

        // Nodes are chosen from the stored original message rather than the live content, with
        // default content as a fallback when nothing is stored.
        String content = CompressedStringSupport.getString(messageContentAssertionConfig.getOriginalMessage());
        if (StringUtils.isNullOrEmpty(content)) {
            content = getAssertable().getDefaultAssertableContent();
            if (StringUtils.isNullOrEmpty(content)) {
                // Returns before the dialog is shown, so Save cannot run and configure() returns
                // false.
                UISupport.showErrorMessage("Missing message content to select from!");
                return;
            }
        }
        populateTree(content);
        contentPanel.add(new CommonJScrollPane(tree), BorderLayout.CENTER);
        ShowOnlineHelpAction showOnlineHelpAction = new ShowOnlineHelpAction(
                "/testing/assertions/reference/property/message.html");
        JButton okButton = new JButton(new OkAction());
        // Puts the Help, Reconfigure, Clear, Save and Cancel bar along the south edge of the
        // panel.
        new ButtonAdder().addButtons(contentPanel, showOnlineHelpAction, okButton);

        if (configurationDialog != null) {
            configurationDialog.setContentPane(contentPanel);
            configurationDialog.setSize(800, 500);
            // Modality makes the setVisible(true) call inside showConfigurationDialog block until
            // the dialog is hidden.
            configurationDialog.setModal(true);
            showConfigurationDialog();
        }

        // Runs only after the modal dialog has closed, because showConfigurationDialog blocks
        // until then.
        UISupport.initDialogActions(configurationDialog, showOnlineHelpAction, okButton);
    }

    private void showConfigurationDialog() {
        // On first-time setup, every tree node is selected and compared under an indeterminate
        // progress dialog. MessageContent is then marked configured so later openings skip this
        // step.
        if (!messageContent.isConfigured()) {
            ProgressDialog progressDialog = new ProgressDialog("Assertion Configuration",
                    "Please wait, initial configuration may take some time...", 0, "", false);
            progressDialog.setIndeterminate();
            progressDialog.run(new Worker.WorkerAdapter() {
                public Object construct(XProgressMonitor monitor) {
                    tree.setAllSelected();
                    messageContent.recompare();
                    messageContent.setConfigured(true);
                    return null;
                }
            });
        }

        // Centring must happen before setVisible, because the modal call does not return until the
        // dialog is hidden.
        UISupport.centerDialog(configurationDialog);
        configurationDialog.setVisible(true);
    }

    private void populateTree(String content) {

        // tree is null until a dialog has been built, in which case nothing is populated.
        if (tree != null) {
            tree.setContent(content);

            TestStep testStep = getAssertable().getTestStep();
            // Only sampler steps whose test request is a WsdlTestRequest give the tree a type
            // system, taken from the response document; other steps get a tree without one.
            if (testStep instanceof SamplerTestStep) {
                TestRequest request = ((SamplerTestStep) testStep).getTestRequest();
                if (request instanceof WsdlTestRequest) {
                    tree.setTypeSystem(new ResponseXmlDocument((WsdlTestRequest) request).getTypeSystem());
                }
            }

            // Expanded after the content and type system are set, so every node is shown for
            // selection.
            tree.expandAll();
        }
    }

    /**
     * Restores the snapshot and hides the dialog; saveButtonStroked stays false, so configure()
     * returns false.
     */
    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super("Cancel");
            putValue("buttonActionName", ButtonAction.TYPE.CANCEL);
        }

        /**
         * Maps the active module to an analytics event. SERVICE_V and SECURE each have their own
         * event, and any other module, or none, falls back to the SOAPUI one; the other actions'
         * getters use the same mapping.
         */
        private ReadyApiActions getCancelButtonAction() {
            ModuleType module = UISupport.getLegacyActiveModuleType();
            if (module != null) {
                ReadyApiActions actions;
                switch (module) {
                    case SERVICE_V:
                        actions = ReadyApiActions.MESSAGE_CONTENT_CANCEL_BUTTON_SERVICE_V;
                        break;
                    case SECURE:
                        actions = ReadyApiActions.MESSAGE_CONTENT_CANCEL_BUTTON_SECURE;
                        break;
                    default:
                        actions = ReadyApiActions.MESSAGE_CONTENT_CANCEL_BUTTON_SOAPUI;
                        break;
                }
                return actions;
            }
            return ReadyApiActions.MESSAGE_CONTENT_CANCEL_BUTTON_SOAPUI;
        }

        private void revertChanges() {
            // With no snapshot nothing is reverted, and the dialog just closes.
            if (oldConfig != null) {
                // Writes oldConfig.copy() into the assertion config, re-derives the typed view
                // from it and builds a new MessageContent with isConfigured set to true.
                getConfig().setConfiguration(oldConfig.copy());
                messageContentAssertionConfig = (MessageContentAssertionConfig) getConfig().getConfiguration()
                        .changeType(MessageContentAssertionConfig.type);
                messageContent = new MessageContent(messageContentAssertionConfig, getAssertable(), true,
                        MessageContentAssertion.this);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Analytics.trackAction(getCancelButtonAction());
            revertChanges();
            if (configurationDialog != null) {
                configurationDialog.setVisible(false);
            }
        }
    }

    /**
     * Keeps the edits made in the dialog. It only hides the dialog and sets saveButtonStroked,
     * which configure() returns once the modal call comes back.
     */
    private class OkAction extends AbstractAction {
        public OkAction() {
            super("Save");
            putValue("buttonActionName", ButtonAction.TYPE.OK);
        }

        private ReadyApiActions getSaveButtonAction() {
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if (moduleType != null) {
                ReadyApiActions actions;
                switch (moduleType) {
                    case SERVICE_V:
                        actions = ReadyApiActions.MESSAGE_CONTENT_SAVE_BUTTON_SERVICE_V;
                        break;
                    case SECURE:
                        actions = ReadyApiActions.MESSAGE_CONTENT_SAVE_BUTTON_SECURE;
                        break;
                    default:
                        actions = ReadyApiActions.MESSAGE_CONTENT_SAVE_BUTTON_SOAPUI;
                        break;
                }
                return actions;
            }
            return ReadyApiActions.MESSAGE_CONTENT_SAVE_BUTTON_SOAPUI;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Analytics.trackAction(getSaveButtonAction());
            if (configurationDialog != null) {
                configurationDialog.setVisible(false);
            }
            saveButtonStroked = true;
        }
    }

    /**
     * Replaces the stored original message with the current assertable content, then refreshes the
     * elements, the comparison and the tree from that content.
     */
    private class ReconfigureAction extends AbstractAction {
        public ReconfigureAction() {
            super("Reconfigure");
            putValue(Action.SHORT_DESCRIPTION, "Reconfigures the assertion using the current message");
        }

        /**
         * Label-only constructor used by ClearAction, which sets its own tooltip.
         */
        public ReconfigureAction(String s) {
            super(s);
        }

        private ReadyApiActions getReconfigureButtonAction() {
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if (moduleType != null) {
                ReadyApiActions actions;
                switch (moduleType) {
                    case SERVICE_V:
                        actions = ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_BUTTON_SERVICE_V;
                        break;
                    case SECURE:
                        actions = ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_BUTTON_SECURE;
                        break;
                    default:
                        actions = ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_BUTTON_SOAPUI;
                        break;
                }
                return actions;
            }
            return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_BUTTON_SOAPUI;
        }

        private ReadyApiActions getReconfigureConfirmAction() {
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if (moduleType != null) {
                ReadyApiActions actions;
                switch (moduleType) {
                    case SERVICE_V:
                        actions = ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_CONFIRM_SERVICE_V;
                        break;
                    case SECURE:
                        actions = ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_CONFIRM_SECURE;
                        break;
                    default:
                        actions = ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_CONFIRM_SOAPUI;
                        break;
                }
                return actions;
            }
            return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_CONFIRM_SOAPUI;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Analytics.trackAction(getReconfigureButtonAction());
            // Nothing changes if the user declines; the confirm event is tracked only after the
            // user agrees.
            if (!UISupport.confirm("Do you want to reconfigure your assertion from the current response?",
                    "Reconfigure Assertion")) {
                return;
            }
            Analytics.trackAction(getReconfigureConfirmAction());

            // A null result means an error message has already been shown.
            String content = getAndValidateContent();
            if (content == null) {
                return;
            }
            saveContent(content);

            if (messageContent != null) {
                // MessageContent receives the config and the new content first; recompare and
                // populateTree then refresh the results and the nodes from that same content.
                messageContent.removeMissing(messageContentAssertionConfig, content);
            }

            messageContent.recompare();
            populateTree(content);
        }

        /**
         * Stricter than configure(): no default content and no JSON are accepted. Empty content,
         * or content that does not look like XML, shows an error and yields null.
         */
        protected String getAndValidateContent() {
            String content = getAssertable().getAssertableContentAsXml();
            if (StringUtils.isNullOrEmpty(content)) {
                UISupport.showErrorMessage("Missing message content to select from!");
                return null;
            }

            if (!XmlUtils.seemsToBeXml(content)) {
                UISupport.showErrorMessage(MESSAGE_CONTENT_ASSERTION_FAILED + "Response is not xml!");
                return null;
            }
            return content;
        }

        protected void saveContent(String content) {
            // Creates the original-message element when it is absent, so the compressed setter
            // below always has a target; an existing element is overwritten.
            if (messageContentAssertionConfig.getOriginalMessage() == null) {
                messageContentAssertionConfig.addNewOriginalMessage();
            }

            CompressedStringSupport.setString(messageContentAssertionConfig.getOriginalMessage(), content);
        }
    }

    /**
     * Reuses ReconfigureAction's label constructor but never calls saveContent, so the stored
     * original message is left unchanged while all elements are removed.
     */
    private class ClearAction extends ReconfigureAction {
        public ClearAction() {
            super("Clear");
            putValue(Action.SHORT_DESCRIPTION, "Clears values in the assertion");
        }

        private ReadyApiActions getClearButtonAction() {
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if (moduleType != null) {
                ReadyApiActions actions;
                switch (moduleType) {
                    case SERVICE_V:
                        actions = ReadyApiActions.MESSAGE_CONTENT_CLEAR_BUTTON_SERVICE_V;
                        break;
                    case SECURE:
                        actions = ReadyApiActions.MESSAGE_CONTENT_CLEAR_BUTTON_SECURE;
                        break;
                    default:
                        actions = ReadyApiActions.MESSAGE_CONTENT_CLEAR_BUTTON_SOAPUI;
                        break;
                }
                return actions;
            }
            return ReadyApiActions.MESSAGE_CONTENT_CLEAR_BUTTON_SOAPUI;
        }

        private ReadyApiActions getClearConfirmAction() {
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if (moduleType != null) {
                ReadyApiActions actions;
                switch (moduleType) {
                    case SERVICE_V:
                        actions = ReadyApiActions.MESSAGE_CONTENT_CLEAR_CONFIRM_SERVICE_V;
                        break;
                    case SECURE:
                        actions = ReadyApiActions.MESSAGE_CONTENT_CLEAR_CONFIRM_SECURE;
                        break;
                    default:
                        actions = ReadyApiActions.MESSAGE_CONTENT_CLEAR_CONFIRM_SOAPUI;
                        break;
                }
                return actions;
            }
            return ReadyApiActions.MESSAGE_CONTENT_CLEAR_CONFIRM_SOAPUI;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Analytics.trackAction(getClearButtonAction());
            if (!UISupport.confirm("Are you sure you want to clear all values?", "Clear Assertion")) {
                return;
            }
            Analytics.trackAction(getClearConfirmAction());

            // Content comes from the tree rather than the assertable, so Clear works without a
            // current message; with no tree or empty XML it stops with an error.
            String content = null;
            if (tree != null) {
                content = tree.getXml();
            }
            if (StringUtils.isNullOrEmpty(content)) {
                UISupport.showErrorMessage("Missing message content to select from!");
                return;
            }

            if (messageContent != null) {
                // Elements are removed before recompare and populateTree, so both start from an
                // empty element list.
                messageContent.removeAllElements();
            }

            messageContent.recompare();
            populateTree(content);
        }
    }

    private class ButtonAdder {
        /**
         * Lays out Help on the left, then glue, then Reconfigure, Clear, Save and Cancel separated
         * by related gaps, with a 3-pixel empty border.
         */
        private void addButtons(JPanel contentPanel, ShowOnlineHelpAction showOnlineHelpAction, JButton okButton) {
            ButtonBarBuilder builder = new ButtonBarBuilder();
            JButton button = new JButton(showOnlineHelpAction);
            builder.addFixed(button);
            builder.addGlue();
            JButton refreshButton = new JButton(new ReconfigureAction());
            // Reconfigure is enabled only while the current assertable content looks like XML,
            // which matches the check in getAndValidateContent; Clear is always enabled.
            refreshButton.setEnabled(
                    XmlUtils.seemsToBeXml(getAssertable().getAssertableContentAsXml()));
            builder.addFixed(refreshButton);
            builder.addRelatedGap();
            JButton clearButton = new JButton(new ClearAction());
            clearButton.setEnabled(true);
            builder.addFixed(clearButton);
            builder.addRelatedGap();

            // Save is passed in rather than created here because buildConfigurationDialog also
            // hands it to initDialogActions.
            builder.addFixed(okButton);
            builder.addRelatedGap();

            JButton cancelButton = new JButton(new CancelAction());

            builder.addFixed(cancelButton);
            builder.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

            contentPanel.add(builder.getPanel(), BorderLayout.SOUTH);
        }
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        // Collects the expansions from each element's expectedValue. Finding any marks
        // MessageContent stale, so the next assert or configure rebuilds it from the config.
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        for (MessageContentElementConfig element : messageContentAssertionConfig.getElementsList()) {
            result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getAssertable().getModelItem(), element,
                    "expectedValue"));
        }
        if (result.size() > 0) {
            recreateMessageContent = true;
        }
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    public PropertyExpansion[] getPropertyExpansionsWithModelItem(MessageContentAssertion messageContentAssertion) {
        // The parent must be a TestPropertyHolder for the cast to succeed. The anchoring property
        // is Response for WSDL request steps and Request for any other step, and every xpath
        // expansion below is tied to it.
        TestPropertyHolder holder = (TestPropertyHolder) messageContentAssertion.getParent();
        TestProperty tp = holder.getProperty(getAssertable().getTestStep() instanceof WsdlTestRequestStep ? "Response"
                : "Request");

        List<PropertyExpansion> result = new ArrayList<>();
        // For each config element, both its expectedValue expansions and its xpath, as a mutable
        // expansion, are added.
        for (MessageContentElementConfig element : messageContentAssertionConfig.getElementsList()) {
            result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getAssertable().getModelItem(), element,
                    "expectedValue"));
            result.add(new MutablePropertyExpansionImpl(tp, element.getXpath(), element, "xpath", true));
        }
        // Also adds the xpath of each element in the given assertion's MessageContent message
        // list, so an element present in both the config and the message list yields two xpath
        // entries.
        for (MessageContentElement element : messageContentAssertion.messageContent.getMessageList()) {
            result.add(new MutablePropertyExpansionImpl(tp, element.getXpath(), element, "xpath", true));
        }
        return result.toArray(new PropertyExpansion[result.size()]);
    }
}
