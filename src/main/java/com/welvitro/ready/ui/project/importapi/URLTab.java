/*
 * Provides the import-API dialog tab where the user enters a definition by URL.
 * getDefinitionTextField creates a plain hint text field on first use and registers a listener
 * that reports to tabbedComponentListener whether the text looks like real input.
 * updateDefinitionTextField only refreshes the hint for the selected Definition. addApi imports
 * the URL through the base class, while getSelectedApi only validates the text and returns it;
 * both close the parent window when they succeed.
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
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;
import com.welvitro.soapui.ui.components.textfield.hinttextfield.HintTextField;

import javax.swing.JComponent;
import javax.swing.text.Document;

public class URLTab extends BaseImportAPITab {

    private static final String HELP_URL =
            "https://help.example/docs/apis/add.html#definition";
    private static final String HELP_LINK = "Learn about using definitions";
    private static final String TAB_TITLE = "URL";
    private static final String TAB_TYPE = "url";
    private static final String SPECIFY_URL_ERROR = "Please specify the URL of the definition";
    /**
     * Created by the first getDefinitionTextField call; the other methods assume it exists.
     */
    private HintTextField definitionTextField;

    public URLTab(WsdlProject project, Class dialogModelClass, int tabIndex) {
        super(project, dialogModelClass, tabIndex);
    }

    @Override
    protected JComponent getDefinitionTextField() {
        // The field is created and styled once, with a hint listing every supported format name
        // separated by commas.
        if (definitionTextField == null) {
            definitionTextField = TextFieldFactory.createHintTextField("Supported Definitions: " + String.join(", ", SilentApiImporterFacade.getSupportedFormatNames()));
            definitionTextField.setBorder(ImportApiDefinitionStyle.createSearchFieldDefaultBorder());
            definitionTextField.setDefaultBorder(ImportApiDefinitionStyle.createSearchFieldDefaultBorder());
            definitionTextField.setHoverBorder(ImportApiDefinitionStyle.createSearchFieldHoverBorder());
            definitionTextField.setBackground(ImportApiDefinitionStyle.SEARCH_FIELD_BACKGROUND);
        }
        definitionTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document e) {
                String text = definitionTextField.getText();
                tabbedComponentListener.onComponentChanged(new TabbedComponentMessage((text.length() != 0) && !text.startsWith("Supported Definitions: "), TabbedComponentType.URL));
            }
        });
        return definitionTextField;
    }

    @Override
    protected void updateDefinitionTextField(final Definition definition) {
        // There is no file chooser in this tab, so only the hint text follows the selected
        // definition.
        definitionTextField.setHintText("Supported Definitions: " + " " + definition.getSupportedDefinitions());
    }

    @Override
    public void addApi() {
        Definition selectedDefinition = getSelectedDefinition();
        // The event is tracked before the URL is checked, so rejected attempts are counted too.
        Analytics.getAnalyticsManager().trackEvent(new AddDefinitionEvent(selectedDefinition.getDefinitionType().toAnalyticsType()));
        String definitionUrl = definitionTextField.getText();

        // Text that fails isValidUri or is empty shows the URL error and keeps the dialog open.
        if (!PathUtils.isValidUri(definitionUrl) || StringUtils.isNullOrEmpty(definitionUrl)) {
            UISupport.showErrorMessage(SPECIFY_URL_ERROR);
            return;
        }
        // The trimmed URL is handed to the base-class import, and the window closes only if that
        // returns true.
        if (addApi(selectedDefinition, definitionUrl.trim())) {
            closeParentWindow();
        }
    }

    @Override
    public String getSelectedApi() {
        String definitionUrl = definitionTextField.getText();
        // Invalid or empty text shows an error message, keeps the window open and returns null.
        if(!PathUtils.isValidUri(definitionUrl) || StringUtils.isNullOrEmpty(definitionUrl)){
            UISupport.showErrorMessage(SPECIFY_URL_ERROR);
            return null;
        }
        closeParentWindow();
        return definitionUrl;
    }

    /**
     * A null argument is ignored. Otherwise the text replaces the field content, and the document
     * listener updates the tab's ready state.
     */
    public void setDefinition(String defnition) {
        if(defnition != null) {
            definitionTextField.setText(defnition);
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
