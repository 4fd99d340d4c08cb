/*
 * Asks the user either to record without a definition or to import an API definition from a URL or
 * file path and record against it. Callers read isCanceled, getDefinitionUrl and
 * getDiscoveredIfaces after the dialog closes. canceled starts true, so any close that goes
 * through neither button counts as a cancel. Add and Record validates the text, turns file paths
 * into URLs and imports the APIs into the project without prompts. It keeps the imported
 * interfaces and then strips the requests from every SOAP and REST interface in the project. When
 * the window closes and was not canceled, an analytics event reports whether a local file was
 * given.
 */
package com.welvitro.ready.ui.project.discoverapi;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.SilentApiImporterFacade;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.discovery.FilterAgainstDefinitionMenuEvent;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DiscoverAPISelectDefinitionDialog extends ReadyApiBaseDialog {

    private static final String SELECT_DEFINITION_DIALOG_URL_FIELD_HINT_TEXT = "URL or file path";
    private static final String SELECT_DEFINITION_DIALOG_ADD_AND_RECORD_BUTTON = "Add and Record";
    private static final String SELECT_DEFINITION_IMPORT_ERROR = "Could not import a definition from the specified file.";

    public static final String BROWSE_BUTTON_TEXT = "Browse...";
    public static final String SELECT_FILE_MESSAGE = "Select File to Import";
    public static final String ENTER_URL_DESCRIPTION_TEXT = "Enter URL or choose file:";
    public static final String DISCOVER_DEFINITION_DESCRIPTION_TEXT = "Filter your discovered APIs against an API definition.";
    public static final String RECORD_WITHOUT_DEFINITION_TEXT = "Record Without Definition";
    public static final String SELECT_DEFINITION_DIALOG_TITLE = "Discover API";
    private static final Dimension PREFERRED_SIZE = new Dimension(500, 215);

    /**
     * Equal to the field's hint string; validation and analytics compare against it so that hint
     * text is never treated as a real path.
     */
    private final String HINT_TEXT = "URL or file path";
    private JTextField urlTextField;
    /**
     * Stays true unless a button action clears it, so closing the window directly reports a
     * cancel.
     */
    private boolean canceled = true;
    /**
     * Remains null unless an import succeeds, including when the user picks Record Without
     * Definition.
     */
    private List<Interface> discoveredIfaces = null;
    private final WsdlProjectPro project;

    public DiscoverAPISelectDefinitionDialog(WsdlProjectPro project) {
        super(SELECT_DEFINITION_DIALOG_TITLE, PREFERRED_SIZE);
        this.project = project;

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                super.windowClosing(e);
                // Analytics are sent only for the two button paths that set canceled to false.
                if (!canceled) {
                    sendAnalytics();
                }
            }
        });
    }

    public String getDefinitionUrl() {
        return urlTextField.getText();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public List<Interface> getDiscoveredIfaces() {
        return discoveredIfaces;
    }

    public JComponent buildContent() {
        // Gives 20px side insets and an 8px gap between the text column and the button column,
        // with rows separated by 12, 20 and 12px.
        JPanel contentPanel = new JPanel(new MigLayout("wrap", "20[grow, push]8[]20", "12[]20[]12"));
        contentPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        contentPanel.add(new JLabel(DISCOVER_DEFINITION_DESCRIPTION_TEXT), "span 2");

        contentPanel.add(createChooseFilePanel(), "span 2, grow");

        addBottomButtons();

        return contentPanel;
    }

    private JPanel createChooseFilePanel() {
        JPanel definitionUrlPanel = new JPanel(new MigLayout("wrap", "0[fill, grow]8[]0", "0[]8[]0"));

        definitionUrlPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        JLabel urlTextFieldLabel = new JLabel(ENTER_URL_DESCRIPTION_TEXT);
        definitionUrlPanel.add(urlTextFieldLabel, "span 2");
        urlTextField = TextFieldFactory.createTextField().withHint(SELECT_DEFINITION_DIALOG_URL_FIELD_HINT_TEXT);
        definitionUrlPanel.add(urlTextField);
        JButton browseButton = ButtonFactory.createDesktopWhiteButton(new AbstractAction(BROWSE_BUTTON_TEXT) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the file chooser starting from the current text; a null result means the
                // user cancelled it, so the field is left unchanged.
                File file = UISupport.getFileDialogs().open(this, SELECT_FILE_MESSAGE, null, null, urlTextField.getText());
                if (file == null) {
                    return;
                }
                urlTextField.setText(file.getAbsolutePath());
            }
        }).withXSSize();
        definitionUrlPanel.add(browseButton, "w 75:75");

        return definitionUrlPanel;
    }

    private void addBottomButtons() {
        JButton recordWithoutDefinitionButton = ButtonFactory.createModalDialogButton(false);
        recordWithoutDefinitionButton.setAction(new AbstractAction(RECORD_WITHOUT_DEFINITION_TEXT) {
            @Override
            public void actionPerformed(ActionEvent e) {
               // Closes as not canceled without importing, so getDiscoveredIfaces stays null on
               // this path.
               canceled = false;
               dispose();
            }
        });

        JButton addAndRecordButton = ButtonFactory.createModalDialogButton(false);
        addAndRecordButton.setAction(new AddAndRecordAction());

        addButton(recordWithoutDefinitionButton);
        addButton(addAndRecordButton);
    }

    private class AddAndRecordAction extends AbstractAction {
        public AddAndRecordAction() {
            super(SELECT_DEFINITION_DIALOG_ADD_AND_RECORD_BUTTON);
        }

        /**
         * Rejects null, empty or whitespace-only text and the hint text; for example "  " strips
         * to "" and throws. The stripped value is local only, so the caller goes on with the
         * unstripped text.
         */
        private void checkDefinitionUrl(String definitionUrl) throws Exception {
            if (StringUtils.isNullOrEmpty(definitionUrl)) {
                throw new Exception(SELECT_DEFINITION_IMPORT_ERROR);
            }
            definitionUrl = definitionUrl.strip();
            if (StringUtils.isNullOrEmpty(definitionUrl)) {
                throw new Exception(SELECT_DEFINITION_IMPORT_ERROR);
            }
            if (HINT_TEXT.equals(definitionUrl)) {
                throw new Exception(SELECT_DEFINITION_IMPORT_ERROR);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                String definitionUrl = urlTextField.getText();
                checkDefinitionUrl(definitionUrl);
                // File paths are turned into URLs and their spaces encoded, so "my api.yaml"
                // becomes "my%20api.yaml" before the URL is built.
                if (PathUtils.isFilePath(definitionUrl)) {
                    definitionUrl = PathUtils.ensureFilePathIsUrl(definitionUrl);
                    definitionUrl = definitionUrl.replaceAll(" ", "%20");
                }

                // Text that is neither a file path nor a valid URL throws here and reaches the
                // generic handler, which leaves the dialog open.
                URL importUrl = new URL(definitionUrl);
                Collection<Interface> importedApis = SilentApiImporterFacade.importApis(importUrl, project);
                discoveredIfaces = new ArrayList<>(importedApis);
                // Runs after the import and clears requests from every interface in the project,
                // not only the ones just imported.
                removeRequests();
                canceled = false;
                dispose();
            } catch (CancelException ce) {
                canceled = true;
                dispose();
            } catch (Exception ex) {
                UISupport.showErrorMessage(SELECT_DEFINITION_IMPORT_ERROR);
                Logging.logError(ex, ex.getMessage());
            }
        }
    }

    private void removeRequests(){
        // Only WsdlInterface and AbstractRestService interfaces are cleared; any other interface
        // type keeps its requests.
        project.getInterfaceList().stream().forEach(iface -> {
            if (iface instanceof WsdlInterface){
                removeWsdlRequests((WsdlInterface) iface);
            } else if (iface instanceof AbstractRestService){
                removeRestRequests((AbstractRestService)iface);
            }
        });
    }

    private void removeWsdlRequests(WsdlInterface wsdlInterface){
        wsdlInterface.getAllOperations().stream()
                .flatMap(wsdlOperation -> {
                    return wsdlOperation.getRequestList().stream();
                })
                .forEach(request -> {
                        // Each request is removed through its own operation, which is cast back to
                        // the WSDL types that removeRequest takes.
                        Operation operation = request.getOperation();
                        ((WsdlOperation)operation).removeRequest((WsdlRequest)request);
                });
    }

    private void removeRestRequests(AbstractRestService restService) {
        List<RestResource> resourceList = restService.getAllResources();
        resourceList.stream().forEach(restResource -> {
            removeRestRequestsForResources(restResource);
        });
    }

    private void removeRestRequestsForResources(RestResource restResource) {
        restResource.getRestMethodList().stream()
                .flatMap(restMethod -> {
                    return restMethod.getRequestList().stream();
                })
                .forEach(restRequest -> {
                            RestMethod method = restRequest.getRestMethod();
                            method.removeRequest(restRequest);
                        });
        // Recursing into child resources clears requests from nested resources at any depth.
        restResource.getChildResourceList().stream().forEach(childResources -> removeRestRequestsForResources(childResources));
    }

    private void sendAnalytics() {
        String definitionUrl = urlTextField.getText();
        // The field still holding the hint text counts as not a local file.
        boolean isLocalFile = PathUtils.isFilePath(definitionUrl) && !definitionUrl.equals(HINT_TEXT);
        Analytics.getAnalyticsManager().trackEvent(new FilterAgainstDefinitionMenuEvent(isLocalFile));
    }

}
