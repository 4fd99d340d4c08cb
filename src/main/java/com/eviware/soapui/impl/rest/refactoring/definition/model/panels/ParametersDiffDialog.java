/*
 * Dialog that compares one existing parameter with its proposed counterpart. It shows an editable
 * row only for each of name, description, style and required that differs, plus a
 * keep-existing-value checkbox. On OK it builds a RefactoredParameter from those controls and
 * closes. Until OK is handled, getRefactoredParameter returns null.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

public class ParametersDiffDialog extends RestRefactoringBaseDialog {


    private static final MessageSupport messages = MessageSupport.getMessages(ParametersDiffDialog.class);
    private RestParamProperty oldParam;
    private RestRefactoringParameter newParameter;
    private TextField newName;
    private TextArea newDescription;
    private ComboBox newStyle;
    private ComboBox newRequired;
    private CheckBox keepExistingValue;
    private RestManualRefactoringHelper.RefactoredParameter refactoredParameter;

    public ParametersDiffDialog(RestRefactoringParameter newParameter, RestParamProperty oldParam) {
        this.newParameter = newParameter;
        this.oldParam = oldParam;

        // Both parameters must be stored before this call, because building the dialog reads them.
        buildDialog();
    }

    @Override
    protected void buildDialog() {
        // The base dialog setup runs first; title and content are set on the dialog it prepares.
        super.buildDialog();
        this.setTitle(messages.get( "ParametersDiffDialog.Title" ));
        BorderPane rootPane = new BorderPane();

        final BorderPane diffPane = new BorderPane();
        diffPane.setTop(RestManualRefactoringHelper.createTitle(oldParam.getName(), newParameter.getName()));
        diffPane.setPadding(new Insets(8, 8, 8, 8));
        ScrollPane rootScroll = new ScrollPane(diffPane);

        rootPane.setCenter(rootScroll);
        this.getDialogPane().setContent(rootPane);

        // Diff rows are added last, below a title that shows the old and new names.
        buildContent(diffPane);
    }

    private void buildContent(BorderPane parentPane) {

        final GridPane parametersGridPane = RestManualRefactoringHelper.buildParametersGrid();

        // Each control field stays null when its attribute matches; handleOk uses that null to
        // skip the attribute.
        if (!StringUtils.sameString(oldParam.getName(), newParameter.getName())) {
            newName = RestManualRefactoringHelper.addTextFieldsDiff(parametersGridPane, "Name", oldParam.getName(), newParameter.getName());
        }

        if (!StringUtils.sameString(oldParam.getDescription(), newParameter.getDescription())) {
            newDescription = RestManualRefactoringHelper.addTextAreasDiff(parametersGridPane, "Description", oldParam.getDescription(), newParameter.getDescription());
        }

        // The combo offers the name of every ParameterStyle value and starts from the proposed
        // style.
        if (!StringUtils.sameString(oldParam.getStyle().toString(), newParameter.getStyle())) {
            List<String> styles = Stream.of(RestParamsPropertyHolder.ParameterStyle.values()).map(Enum::name).collect(Collectors.toList());
            newStyle = RestManualRefactoringHelper.addComboDiff(parametersGridPane, "Style", oldParam.getStyle().toString(), styles, newParameter.getStyle());
        }

        if (oldParam.getRequired() != newParameter.isRequired()) {
            newRequired = RestManualRefactoringHelper.addBooleanDiff(parametersGridPane, "Required", oldParam.getRequired(), newParameter.isRequired());
        }

        // The checkbox is added in every case and starts checked, so by default the old value is
        // kept.
        keepExistingValue = RestManualRefactoringHelper.addCheckBox(parametersGridPane, messages.get("ParametersDiffDialog.KeepValue"), true);

        parentPane.setCenter(parametersGridPane);
    }


    @Override
    protected void handleOk() {
        // The result starts from the old parameter's name, and each shown control then overrides
        // one attribute.
        refactoredParameter = new RestManualRefactoringHelper.RefactoredParameter(oldParam.getName(), oldParam, newParameter);

        // A blank name is ignored, so the old name is kept.
        if(newName != null && StringUtils.hasContent(newName.getText())) {
            refactoredParameter.setName(newName.getText());
        }
        // The description is applied even when empty, which lets the user clear it.
        if (newDescription != null ) {
            refactoredParameter.setDescription(newDescription.getText());
        }
        if (newStyle != null) {
            String selectedStyle = (String) newStyle.getSelectionModel().getSelectedItem();
            refactoredParameter.setStyle(selectedStyle);
        }

        if (newRequired != null) {
            refactoredParameter.setRequired((Boolean) newRequired.getSelectionModel().getSelectedItem());
        }

        // If the box is checked, the old value becomes the default. If it is unchecked, the
        // proposed default is used only when it has content; otherwise no default is set.
        if (keepExistingValue.isSelected()) {
            refactoredParameter.setDefaultValue(oldParam.getValue());
        } else if (StringUtils.hasContent(newParameter.getDefaultValue())) {
            refactoredParameter.setDefaultValue(newParameter.getDefaultValue());
        }

        this.close();
    }

    public RestManualRefactoringHelper.RefactoredParameter getRefactoredParameter() {
        return refactoredParameter;
    }


}
