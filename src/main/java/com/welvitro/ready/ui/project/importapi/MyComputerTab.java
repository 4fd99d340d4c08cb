/*
 * Provides the import-API dialog tab where the user picks a definition file from the local file
 * system. getDefinitionTextField builds a file-chooser hint field on its first call and registers
 * a document listener that tells tabbedComponentListener whether the tab holds usable input.
 * updateDefinitionTextField then adapts the chooser to the selected Definition. addApi,
 * getSelectedApi and setDefinition all read definitionTextField without a null check, so
 * getDefinitionTextField must run before any of them.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SilentApiImporterFacade;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.adding.AddDefinitionEvent;
import com.welvitro.ready.ui.project.TabbedComponentMessage;
import com.welvitro.ready.ui.project.TabbedComponentType;
import com.welvitro.ready.ui.project.definitions.Definition;
import com.welvitro.ready.ui.style.ImportApiDefinitionStyle;
import com.welvitro.soapui.ui.components.filechooser.FileHintTextField;
import com.welvitro.soapui.ui.components.textfield.hinttextfield.HintTextField;

import javax.swing.JComponent;
import javax.swing.text.Document;

public class MyComputerTab extends BaseImportAPITab {

    private static final String TAB_TITLE = "My Computer";
    private static final String TAB_TYPE = "myComputer";
    private static final String HELP_URL =
            "https://help.example/docs/apis/add.html#definition";
    private static final String HELP_LINK = "Learn about using definitions";
    private static final String SPECIFY_FILE_PATH_ERROR = "Please specify the file path of the definition";
    /**
     * Null until getDefinitionTextField runs; after that the same instance is reused.
     */
    private FileHintTextField definitionTextField = null;

    public MyComputerTab(WsdlProject project, Class dialogModelClass, int index) {
        super(project, dialogModelClass, index);
    }

    @Override
    protected JComponent getDefinitionTextField() {
        // The field is built and styled only once, with a hint that lists every format name from
        // SilentApiImporterFacade separated by commas.
        if (definitionTextField == null) {
            definitionTextField = buildFileHintField("Supported Definitions: " + String.join(", ", SilentApiImporterFacade.getSupportedFormatNames()), null);
            HintTextField textField = definitionTextField.getTextField();
            textField.setBorder(ImportApiDefinitionStyle.createSearchFieldDefaultBorder());
            textField.setDefaultBorder(ImportApiDefinitionStyle.createSearchFieldDefaultBorder());
            textField.setHoverBorder(ImportApiDefinitionStyle.createSearchFieldHoverBorder());
            textField.setBackground(ImportApiDefinitionStyle.SEARCH_FIELD_BACKGROUND);
        }
        definitionTextField.getTextField().getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                // The tab counts as ready only when the text is non-empty and does not begin with
                // the hint prefix. For example, "" or "Supported Definitions: ..." sends false,
                // while "/home/me/api.yaml" sends true.
                String text = definitionTextField.getTextField().getText();
                tabbedComponentListener.onComponentChanged(new TabbedComponentMessage((text.length() != 0) && !text.startsWith("Supported Definitions: "), TabbedComponentType.MY_COMPUTER));
            }
        });
        return definitionTextField;
    }

    @Override
    protected void updateDefinitionTextField(final Definition definition) {
        // Sets the file chooser's title, file type and extension filter from the chosen
        // definition, so browsing offers matching files.
        definitionTextField.setTitle(definition.getOpenDialogTitle());
        definitionTextField.setFileType(definition.getOpenDialogFileType());
        definitionTextField.setHintText("Supported Definitions: " + " " + definition.getSupportedDefinitions());
        definitionTextField.setExtensions(definition.getOpenDialogExtensions());
    }

    @Override
    public void addApi() {
        Definition selectedDefinition = getSelectedDefinition();
        // The event is tracked before validation, so it is recorded even when the path is rejected
        // below.
        Analytics.getAnalyticsManager().trackEvent(new AddDefinitionEvent(selectedDefinition.getDefinitionType().toAnalyticsType()));
        String definitionPath = definitionTextField.getText();
        // Both an invalid path and an empty one end here with an error message and leave the
        // window open.
        if (!PathUtils.isFilePath(definitionPath) || StringUtils.isNullOrEmpty(definitionPath)) {
            UISupport.showErrorMessage(SPECIFY_FILE_PATH_ERROR);
            return;
        }
        // The path is trimmed before import, and the window closes only when the base-class addApi
        // reports success.
        if (addApi(selectedDefinition, definitionPath.trim())) {
            closeParentWindow();
        }
    }

    @Override
    public String getSelectedApi() {
        String definitionPath = definitionTextField.getText();
        // An invalid path shows an error, keeps the window open and returns null.
        if(!PathUtils.isFilePath(definitionPath)){
            UISupport.showErrorMessage(SPECIFY_FILE_PATH_ERROR);
            return null;
        }
        closeParentWindow();
        return definitionPath;
    }

    /**
     * A null argument leaves the current text untouched. Otherwise the text goes into the inner
     * text field, whose document change runs the listener and updates the tab's ready state.
     */
    public void setDefinition(String defnition) {
        if(defnition != null) {
            definitionTextField.getTextField().setText(defnition);
        }
    }

    @Override
    public String getType() {
        return TAB_TYPE;
    }

    public String getTitle() {
        return TAB_TITLE;
    }

    @Override
    public String getHelpUrl() {
        return HELP_URL;
    }

    @Override
    public String getHelpLink() {
        return HELP_LINK;
    }
}
