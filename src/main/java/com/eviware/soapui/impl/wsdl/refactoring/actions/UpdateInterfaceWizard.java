/*
 * Runs a four-page wizard that replaces a WSDL interface's definition and refactors the dependent
 * messages and XPath expressions. The input page validates the new definition location and
 * prepares a binding tuple, the transfer page pairs old and new operations from that tuple, the
 * refactor page builds RefactoringData from the old context, the new context and those pairs, and
 * the last page reviews XPath rewrites. The pages share state through the enclosing wizard's
 * fields, so each page's init depends on an earlier page having set tuple, operationPairs or data.
 * Changes are applied only when the last page's run calls the input, transfer and XPath finish
 * methods in that order.
 */
package com.eviware.soapui.impl.wsdl.refactoring.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.refactoring.RefactoringData;
import com.eviware.soapui.impl.wsdl.refactoring.XPathModelItemData;
import com.eviware.soapui.impl.wsdl.refactoring.panels.messages.RefactorMessagesPanel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations.OperationPairs;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations.TransferOperationsPanel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.xpaths.RefactorXPathsPanel;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.WizardPage;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.APage;
import com.eviware.x.impl.swing.JWizardDialog;
import com.welvitro.ready.core.Logging;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@AForm(description = "(not used)", name = "Refactor Definition", helpUrl = "/projects/update/index.html")
class UpdateInterfaceWizard {
    private static final String SUCCESS_UPDATE_MESSAGE = "The interface has been updated successfully.";
    private static final String SUCCESS_UPDATE_TITLE = "Update Definition";

    private static final String CANCEL_UPDATE_MESSAGE = "The interface update has been canceled.";
    private static final String CANCEL_UPDATE_TITLE = "Update Definition";

    private static final String REFACTOR_ERROR_MESSAGE = "An error occurred while refactoring the definition.";

    private static final String SPECIFY_UPDATE_DEFINITION_TITLE = "Specify update definition options";
    private static final String CONNECT_OPERATIONS_DESCRIPTION = "Connect old and new operations";
    private static final String MAP_NODES_DESCRIPTION = "Map old schema nodes to nodes of the new schema";
    private static final String REVIEW_EXPRESSIONS_DESCRIPTION = "Review and update XPath expressions. Red/empty XPaths will be left unchanged";

    private static final String INPUT_PAGE_NAME = "Select Definition";
    @APage(name = INPUT_PAGE_NAME)
    public final InputPage inputPage = new InputPage();

    private static final String TRANSFER_OPERATIONS_PAGE_NAME = "Transfer Operations";
    /**
     * Constructing this page also creates the shared operationPairs, so the pairs exist before
     * RefactorPage.init hands them to RefactoringData.
     */
    @APage(name = TRANSFER_OPERATIONS_PAGE_NAME)
    public final TransferOperationsPage transferOperationsPage = new TransferOperationsPage();

    private static final String REFACTOR_PAGE_NAME = "Refactor Schema";
    @APage(name = REFACTOR_PAGE_NAME)
    public final RefactorPage refactorPage = new RefactorPage();

    private static final String UPDATE_XPATHS_PAGE_NAME = "Update XPath Expressions";
    @APage(name = UPDATE_XPATHS_PAGE_NAME)
    public final UpdateXPathsPage updateXPathsPage = new UpdateXPathsPage();

    private static final Logger log = LogManager.getLogger(UpdateInterfaceWizard.class);

    private WsdlInterface iface;

    /**
     * Holds the expanded location set by InputPage.run; an existing local file path has already
     * been turned into a file URL here.
     */
    private String wsdlUrl;
    /**
     * Null until InputPage.run succeeds, and the later pages dereference it without a check, so
     * they rely on the input page passing first.
     */
    private WsdlInterface.BindingTuple tuple;
    private boolean createRequests;
    private boolean createBackup;
    /**
     * The definition context as it was before the update, kept so RefactoringData can compare the
     * old schema with the new one.
     */
    private WsdlContext oldContext;

    private OperationPairs operationPairs;
    /**
     * Created lazily by RefactorPage.init and reused by the XPath page; it stays null until the
     * refactor page has been entered.
     */
    private RefactoringData data;
    private XFormDialog dialog;

    public UpdateInterfaceWizard(WsdlInterface iface) {
        this.iface = iface;
    }

    /**
     * If loading the current definition fails, the error is shown and no dialog is built.
     * Otherwise the form defaults are filled in, the page controllers are registered, and the
     * interface is flagged as updating while the dialog is open.
     */
    public void showDialog() {
        boolean enableCreateBackup;
        try {
            oldContext = iface.getWsdlContext();
            oldContext.loadIfNecessary();
        } catch (Exception e) {
            Logging.logError(e);
            oldContext = null;
            UISupport.showErrorMessage(e);
            return;
        }

        // A backup needs a project file on disk, so an unsaved project (null path) or a remote one
        // gets the option unchecked and disabled.
        enableCreateBackup = (iface.getProject().getPath() != null) && !iface.getProject().isRemote();

        dialog = ADialogBuilder.buildWizard(getClass());
        dialog.setBooleanValue(InputPage.CREATE_REQUESTS, true);
        dialog.setBooleanValue(InputPage.CREATE_BACKUP, enableCreateBackup);
        dialog.getFormField(InputPage.CREATE_BACKUP).setEnabled(enableCreateBackup);
        dialog.setValue(InputPage.DEFINITION_URL, iface.getDefinition());

        // The cast assumes buildWizard returns a JWizardDialog, which is needed to attach custom
        // panels.
        JWizardDialog wizardDialog = (JWizardDialog) dialog;

        // The input page uses only the generated form fields, so it adds a controller alone; the
        // other pages also supply their own panel.
        wizardDialog.addPageController(inputPage);
        wizardDialog.addPageAndController(transferOperationsPage.panel, transferOperationsPage);
        wizardDialog.addPageAndController(refactorPage.panel, refactorPage);
        wizardDialog.addPageAndController(updateXPathsPage.panel, updateXPathsPage);

        iface.setUpdating(true);
        try {
            wizardDialog.setSize(800, 600);
            // show returns true when the wizard completes and false when it is cancelled;
            // exceptions are logged rather than rethrown.
            if (dialog.show()) {
                UISupport.showInfoMessage(SUCCESS_UPDATE_MESSAGE, SUCCESS_UPDATE_TITLE);
            } else {
                UISupport.showInfoMessage(CANCEL_UPDATE_MESSAGE, CANCEL_UPDATE_TITLE);
            }
        } catch (Exception e) {
            log.error(REFACTOR_ERROR_MESSAGE, e);
        } finally {
            // Runs in finally so the updating flag is cleared and the dialog released even after a
            // failure.
            iface.setUpdating(false);
            wizardDialog.dispose();
        }
    }

    @AForm(description = "(not used)", name = "Input Form")
    private class InputPage extends WizardPage {
        @AField(name = "Definition URL", description = "The URL or file for the updated definition", type = AField.AFieldType.FILE)
        public final static String DEFINITION_URL = "Definition URL";

        @AField(name = "Create new requests", description = "Create default requests for new methods", type = AField.AFieldType.BOOLEAN)
        public final static String CREATE_REQUESTS = "Create new requests";

        @AField(name = "Create backup", description = "Create a backup copy of the project", type = AField.AFieldType.BOOLEAN)
        public final static String CREATE_BACKUP = "Create backup";

        public InputPage() {
            super(INPUT_PAGE_NAME, SPECIFY_UPDATE_DEFINITION_TITLE);
        }

        public boolean init() throws Exception {
            return true;
        }

        /**
         * Returning false keeps the wizard on this page. This happens for an empty field, a
         * location that expands to blank, or a definition that yields no binding tuple.
         */
        public boolean run() throws Exception {
            String url = dialog.getValue(InputPage.DEFINITION_URL);
            if (!StringUtils.hasContent(url)) {
                return false;
            }

            // Path expansion is done in the context of the interface before anything is checked or
            // loaded.
            wsdlUrl = PathUtils.expandPath(url, iface);

            if (wsdlUrl.trim().length() == 0) {
                return false;
            }

            wsdlUrl = convertFileToURL(wsdlUrl);
            createRequests = dialog.getBooleanValue(InputPage.CREATE_REQUESTS);
            createBackup = dialog.getBooleanValue(InputPage.CREATE_BACKUP);

            // prepareUpdateDefinition loads the new definition without applying it; the tuple
            // carries the binding, port and context used by the later pages.
            tuple = iface.prepareUpdateDefinition(wsdlUrl);
            if (tuple != null) {
                return true;
            }
            return false;
        }

        /**
         * Converts only paths that exist as local files; URLs and missing paths come back
         * unchanged, and any conversion error is logged while the original string is returned.
         */
        private String convertFileToURL(String url) {
            try {
                File file = new File(url);
                if (file.exists()) {
                    url = file.toURL().toString();
                }
            } catch (Exception e) {
                Logging.logError(e);
            }
            return url;
        }

        @Override
        public void finish() throws Exception {
            if (createBackup && StringUtils.hasContent(iface.getProject().getPath())) {
                iface.getProject().saveBackupOnRefactorDefinition();
            }

            iface.updateDefinition(tuple);
            iface.setDefinition(wsdlUrl, false);

            Analytics.trackAction(ReadyApiActions.REFACTOR_DEFINITION_COMPLETE, "DefinitionType", "SOAP");

        }
    }

    @AForm(description = "(not used)", name = "Transfer Operations Form")
    private class TransferOperationsPage extends WizardPage {
        private TransferOperationsPanel panel;
        /**
         * Guards panel.init so it runs at most once per wizard; later calls to init leave the
         * pairings already made in the panel untouched.
         */
        private boolean initialized = false;

        public TransferOperationsPage() {
            super(TRANSFER_OPERATIONS_PAGE_NAME, CONNECT_OPERATIONS_DESCRIPTION);

            operationPairs = new OperationPairs();
            panel = new TransferOperationsPanel(operationPairs);
        }

        public boolean init() throws Exception {
            if (!initialized) {
                panel.init(iface, tuple.binding);
                initialized = true;
            }

            return true;
        }

        public boolean run() throws Exception {
            return true;
        }

        @Override
        public void finish() throws Exception {
            // Operations are moved to their new counterparts, and optionally get default requests,
            // before endpoints are taken from the new port. The project is notified last, so
            // listeners see the finished interface.
            operationPairs.transferOperations(iface, createRequests);
            iface.setDefinition(wsdlUrl);
            iface.transferEndpoints(tuple.port);
            iface.getProject().fireInterfaceUpdated(iface);
        }
    }

    @AForm(description = "(not used)", name = "Refactor")
    private class RefactorPage extends WizardPage {
        private RefactorMessagesPanel panel;

        public RefactorPage() {
            super(REFACTOR_PAGE_NAME, MAP_NODES_DESCRIPTION);

            panel = new RefactorMessagesPanel();
        }

        public boolean init() throws Exception {
            // Built only on the first call; later calls keep the same RefactoringData and the node
            // mappings made in its panel.
            if (data == null) {
                data = new RefactoringData(iface, oldContext, tuple.context, tuple.binding.getQName(), operationPairs);
                panel.setData(data);
            }

            return true;
        }

        public boolean canGoBack() {
            return true;
        }

        public boolean run() throws Exception {
            return true;
        }
    }

    @AForm(description = "(not used)", name = "Update XPaths")
    private class UpdateXPathsPage extends WizardPage {
        private RefactorXPathsPanel panel;
        private XPathModelItemData refactoredXPaths;

        public UpdateXPathsPage() {
            super(UPDATE_XPATHS_PAGE_NAME, REVIEW_EXPRESSIONS_DESCRIPTION);

            panel = new RefactorXPathsPanel();
        }

        public boolean init() throws Exception {
            // Recomputed on every init, unlike data, so the proposed XPaths follow whatever schema
            // mappings the refactor page currently holds.
            refactoredXPaths = data.prepareXPathTransformations();
            panel.setData(refactoredXPaths);
            return true;
        }

        public boolean canGoBack() {
            return true;
        }

        /**
         * The single point where changes are committed. The order is backup and definition update,
         * then operation and endpoint transfer, then XPath and message refactoring; an exception
         * from any step propagates to the wizard.
         */
        public boolean run() throws Exception {
            inputPage.finish();
            transferOperationsPage.finish();
            finish();
            return true;
        }

        @Override
        public void finish() throws Exception {
            // Panel edits must be stored into the transformation data before they are applied, or
            // manual XPath changes would be lost.
            panel.store();
            data.performXPathTransformations();
            data.refactorMessages();
        }
    }
}
