/*
 * Assertion entry for compliance against a Swagger or OpenAPI definition. It has a path or URL
 * field prefilled from the constructor, a browse button that picks a local file, and a
 * strict-validation checkbox ticked by default. verifyParams only requires a non-empty path.
 * applyExtraInfo then sets the URL and the strict flag on the new assertion.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;
import com.welvitro.swagger.SwaggerComplianceAssertion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SwaggerComplianceAssertionItem extends CommonAssertionItem {
    private static final String SWAGGER_OAS_LABEL = "Swagger / OAS URL:";
    private static final String BROWSE_DIALOG_TITLE = "Select Swagger schema file";
    private static final String STRICT_VALIDATION_CHECKBOX_TEXT = "Enable strict validation (fails for undefined responses)";
    private static final String EMPTY_PATH_ERROR_MESSAGE = "The path to a schema cannot be empty";
    private static final String BROWSE_BUTTON_TEXT = "Browse...";

    /**
     * Initial field text, applied once in fillContent; copyFrom and the browse button can replace
     * it later.
     */
    private final String defaultSchemaPath;
    private JTextField schemaPath;
    private Button browseButton;
    private JCheckBox strictValidation;

    public SwaggerComplianceAssertionItem(String assertionName, String defaultSchemaPath) {
        super(assertionName, "Swagger Compliance Assertion");
        this.defaultSchemaPath = defaultSchemaPath;
    }

    /**
     * Both setters receive true as their second argument; the casts assume the id yields a
     * SwaggerComplianceAssertion.
     */
    @Override
    protected void applyExtraInfo(TestAssertion testAssertion) {
        ((SwaggerComplianceAssertion) testAssertion).setSwaggerUrl(schemaPath.getText(), true);
        ((SwaggerComplianceAssertion) testAssertion).setStrictMode(strictValidation.isSelected(), true);
    }

    /**
     * srcItem must be a SwaggerComplianceAssertionItem; both its path and its strict flag are
     * copied.
     */
    @Override
    public void copyFrom(CommonAssertionItem srcItem) {
        super.copyFrom(srcItem);
        schemaPath.setText(((SwaggerComplianceAssertionItem) srcItem).getSchemaPath());
        strictValidation.setSelected(((SwaggerComplianceAssertionItem) srcItem).getStrictValidation());
    }

    @Override
    protected void fillContent(JPanel panel) {
        // Three columns: label, growing field and a fixed 88-pixel button on the first row.
        panel.setLayout(contentLayoutSwaggerCompliance);
        panel.add(LabelFactory.createSubTitle(SWAGGER_OAS_LABEL));
        schemaPath = TextFieldFactory.createTextField();
        schemaPath.setText(defaultSchemaPath);
        panel.add(schemaPath);
        browseButton = ButtonFactory.createPreferenceButton().withText(BROWSE_BUTTON_TEXT);
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The current path, or "" when the field is empty, is passed to the dialog as its
                // last argument.
                String currentFilePath = StringUtils.isNullOrEmpty(schemaPath.getText()) ? "" : schemaPath.getText();
                File file = UISupport.getFileDialogs().openFile(this, BROWSE_DIALOG_TITLE, null, "", currentFilePath);
                // Only an existing file replaces the field; cancelling or choosing a missing file
                // leaves it unchanged.
                if (file != null && file.exists()) {
                    schemaPath.setText(file.getAbsolutePath());
                }
            }
        });
        panel.add(browseButton);
        strictValidation = ButtonFactory.createCheckBox(STRICT_VALIDATION_CHECKBOX_TEXT);
        strictValidation.setSelected(true);
        // "skip" leaves the first cell of the second row empty, which puts the checkbox under the
        // path field.
        panel.add(strictValidation, "skip");
    }

    private String getSchemaPath() {
        return schemaPath.getText();
    }

    private boolean getStrictValidation() {
        return strictValidation.isSelected();
    }

    /**
     * Only emptiness is checked; a non-existent path or any URL is accepted as typed.
     */
    @Override
    public boolean verifyParams() {
        if (StringUtils.isNullOrEmpty(schemaPath.getText())) {
            UISupport.showErrorMessage(EMPTY_PATH_ERROR_MESSAGE);
            return false;
        }
        return true;
    }
}
