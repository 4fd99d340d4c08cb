/*
 * Wizard step that takes a local path or URL of a WSDL or WADL definition, imports it into a new
 * project in the current workspace and hands the result to later steps. The user fills the path
 * field by typing or through SelectFileAction, and both of these toggle whether the step may
 * proceed. When the wizard calls proceed, the text's suffix picks the WSDL or WADL import route.
 * The WSDL route fills results and the WADL route fills restService. proceed then publishes the
 * definition type, results and restService in the shared wizard context. Failures remove any
 * project already created and keep the step from advancing.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.WsdlInterfaceFactory;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class UploadFilePanel extends WizardStepPanel {

    /**
     * Records which import route succeeded; proceed publishes it under "DefinitionType".
     */
    public enum Definition {WSDL, WADL}

    private static final MessageSupport messages = MessageSupport.getMessages(UploadFilePanel.class);
    /**
     * Matched as a plain suffix of the lowercased path, with no dot required, so both "...?wsdl"
     * and "Shop.WSDL" match.
     */
    private static final String WSDL_EXTENSION = "wsdl";
    private static final String WADL_EXTENSION = "wadl";

    private JTextField filePath;
    private WorkspaceImpl workspace;
    /**
     * Filled only by the WSDL route; the WADL route leaves it untouched.
     */
    private WsdlInterface[] results;
    /**
     * Filled only by the WADL route; the WSDL route leaves it untouched.
     */
    private RestService restService;
    private Definition definitionType;
    /**
     * Holds the trimmed path as last submitted; the import methods re-read and trim the field
     * themselves.
     */
    private String URL;

    public UploadFilePanel() {
        setLayout(new MigLayout());
        doBuild();
    }

    public JPanel getPanel() {
        return this;
    }

    @Override
    public String getStepName() {
        return messages.get("UploadFilePanel.StepName");
    }

    /**
     * Runs the import when the user advances. The workspace is fetched first because both import
     * routes create and remove projects in it. Every exception, including the empty-path and
     * unsupported-format ones, becomes false, and any error dialog has already been shown before
     * the throw.
     */
    @Override
    public boolean proceed() {
        try {
            workspace = ((WorkspaceImpl) ApplicationEnvironment.getWorkspace());
            createProjectByDefinitionType();
            // These three keys are what later steps read; the value not produced by the chosen
            // route keeps whatever it held before, null on a first run.
            getContext().put("DefinitionType", definitionType);
            getContext().put("Interfaces", results);
            getContext().put("RestService", restService);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected Component build() {
        JPanel panel = new JPanel(new MigLayout("", "10[grow,fill]10[]10[]10", ""));
        JLabel description = DialogSupport.createDescriptionLabel(messages.get("UploadFilePanel.Description"));

        ReadyApiButton browse = new ReadyApiButton(messages.get("UploadFilePanel.BrowseButton"));
        filePath = new JTextField("");
        filePath.setColumns(60);
        // Enables the step only while the field holds text, re-checked on every typed key.
        filePath.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                if (StringUtils.isNullOrEmpty(filePath.getText())) {
                    setReadyToProceed(false);
                } else {
                    setReadyToProceed(true);
                }
            }
        });
        browse.setBackground(GlobalStyles.ReadyApiStyles.Colors.DISABLED_BUTTON);
        browse.setForeground(GlobalStyles.ReadyApiStyles.Colors.BROWSE_BUTTON_FOREGROUND);

        panel.add(description, "wrap");
        panel.add(filePath, "");
        // Setting the action also sets the button text from the action's name, which is the same
        // BrowseButton message.
        browse.setAction(new SelectFileAction());
        panel.add(browse, "wrap");
        return panel;
    }

    /**
     * Chooses the import route by suffix. Example: "  C:/defs/Shop.WADL " passes the emptiness
     * check, is trimmed to "C:/defs/Shop.WADL", ends in "wadl" once lowercased and goes to the
     * WADL route. A whitespace-only path passes the first check but trims to "", matches neither
     * suffix and is reported as unsupported.
     */
    private void createProjectByDefinitionType() throws Exception {
        String url = filePath.getText();
        if (StringUtils.isNullOrEmpty(url)) {
            UISupport.showErrorMessage(messages.get("UploadFilePanel.EmptyDefinitionError"));
            throw new Exception(messages.get("UploadFilePanel.EmptyDefinitionError"));
        }
        url = url.trim();
        URL = url;

        if (url.toLowerCase().endsWith(WSDL_EXTENSION)) {
            createProjectByImportingWSDL();
            // definitionType is set only after the import returns without throwing.
            definitionType = Definition.WSDL;
        } else if (url.toLowerCase().endsWith(WADL_EXTENSION)) {
            // The WADL route reports failure by return value, so it is turned into an exception
            // here to reach proceed's catch.
            if (!createProjectByImportingWADL()) {
                throw new Exception();
            }
            definitionType = Definition.WADL;
        } else {
            UISupport.showErrorMessage(messages.get("UploadFilePanel.UnsupportedFormatError"));
            throw new Exception(messages.get("UploadFilePanel.UnsupportedFormatError"));
        }
    }

    /**
     * Creates an empty project through the "wsdl" project factory and imports the definition into
     * it. An existing local file is first converted to an absolute file: URI, and anything else is
     * passed on as a URL. On failure the project is removed again and the cause is rethrown
     * wrapped, after an error dialog except on cancel.
     */
    private void createProjectByImportingWSDL() throws Exception {
        WsdlProject project = null;

        try {
            project = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew((String) null, (Workspace) workspace);

            // A null project means there is nothing to import into; the method returns without
            // error and results keep their previous value.
            if (project == null) {
                return;
            }

            String url = filePath.getText().trim();

            if (url.length() == 0) {
                return;
            }

            if (new File(url).exists()) {
                url = new File(url).toURI().toURL().toString();
            }

            importWsdl(project, url);

        } catch (InvalidDefinitionException ex) {
            // Definition problems get their own dialog; this catch must stay before the generic
            // Exception catch, which would otherwise cover it.
            UISupport.showInvalidDefinitionExceptionMessage(ex);
            if (project != null) {
                workspace.removeProject(project);
            }
            throw new Exception(ex);
        } catch (CancelException ex) {
            // A cancel removes the project without showing any dialog.
            if (project != null) {
                workspace.removeProject(project);
            }
            throw new Exception(ex);
        } catch (Exception ex) {
            UISupport.showErrorMessage(ex);
            if (project != null) {
                workspace.removeProject(project);
            }
            throw new Exception(ex);
        }
    }

    /**
     * The returned array replaces results, where proceed reads it.
     */
    private void importWsdl(WsdlProject project, String url) throws SoapUIException {
        results = WsdlInterfaceFactory.importWsdl(project, url, true);
    }

    /**
     * Unlike the WSDL path, a failed WADL import is caught here: the project is removed and false
     * is returned, so the caller fails the step.
     */
    private boolean createProjectByImportingWADL() {
        WsdlProject project = null;

        try {
            project = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew((String) null, (Workspace) workspace);

            if (project != null) {
                String url = filePath.getText().trim();
                if (new File(url).exists()) {
                    url = new File(url).toURI().toURL().toString();
                }
                // Cancel removes the project without a dialog, XML errors show one, and anything
                // else, Errors included, is swallowed after removal.
                try {
                    restService = importWadl(project, url);
                } catch (CancelException e) {
                    workspace.removeProject(project);
                    return false;
                } catch (ReadyApiXmlException e) {
                    UISupport.showErrorMessage(e);
                    workspace.removeProject(project);
                    return false;
                } catch (Throwable e) {
                    workspace.removeProject(project);
                    return false;
                }

            }
            // True means a project was created and the WADL import worked.
            return (project != null);
        } catch (Exception ex) {
            // Reached when project creation or the file-to-URI conversion throws; falls through to
            // remove any project and return false.
            UISupport.showErrorMessage(ex);
        }

        if (project != null) {
            workspace.removeProject(project);
        }

        return false;
    }

    /**
     * Adds a REST interface named by ModelItemNamer from "Service" against the project's current
     * interfaces, then fills it from the WADL. On any failure the interface is taken out of the
     * project again before the exception propagates, so the caller only has to remove the project.
     * Unchecked exceptions also show a dialog here.
     */
    private RestService importWadl(WsdlProject project, String url) throws ReadyApiXmlException, CancelException {

        RestService restService = (RestService) project.addNewInterface(
                ModelItemNamer.createName("Service", project.getInterfaceList()), "rest");
        try {
            WadlImporter importer = new WadlImporter(restService);
            importer.initFromWadl(url);
            return restService;
        } catch (ReadyApiXmlException | CancelException ex) {
            project.removeInterface((AbstractInterface) restService);
            throw ex;
        } catch (Exception e) {
            project.removeInterface((AbstractInterface) restService);
            UISupport.showErrorMessage(e);
            throw e;
        }
    }

    /**
     * Returns the interfaces of the last WSDL import, or null before any.
     */
    public WsdlInterface[] getInterfaces() {
        return results;
    }

    public RestService getRestService() {
        return restService;
    }

    /**
     * Browse button action: opens a file dialog and, when a file is chosen, writes its absolute
     * path into the field and lets the step proceed; cancelling leaves both untouched.
     */
    public class SelectFileAction extends AbstractAction {

        /**
         * Holds the last chosen file's absolute path; starts empty.
         */
        private String selectedDirectory = "";

        public SelectFileAction() {
            super(messages.get("UploadFilePanel.BrowseButton"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            File inputFileName;

            inputFileName = UISupport.getFileDialogs().openFile(this, messages.get("UploadFilePanel.SelectFileBox.Title"),
                    null, "", null);
            if (inputFileName != null) {
                selectedDirectory = inputFileName.getAbsolutePath();

                filePath.setText(selectedDirectory);

                setReadyToProceed(true);
            }
        }
    }
}
