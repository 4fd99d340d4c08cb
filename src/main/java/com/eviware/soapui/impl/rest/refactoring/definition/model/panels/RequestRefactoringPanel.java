/*
 * Panel for a request diff. It shows a title and rows for name, description, media type and
 * request content, built from the diff map. getRefactoredData reads those rows back into a
 * RefactoredRequest that starts from the existing request.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRequest;
import com.eviware.soapui.support.StringUtils;

import java.util.HashMap;

import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class RequestRefactoringPanel extends ModelItemRefactoringPanel {

    private TextField newName;

    private TextArea newDescription;

    private TextField newMediaType;

    private TextArea newRequestContent;

    public RequestRefactoringPanel(ModelItemDiffSummary diffSummary) {
        super(diffSummary);
    }

    @Override
    protected void buildContent() {
        HashMap<String, ModelItemDiffSummary.ModelItemDiff> refactoredParameters = diffSummary.getPairDiffs();
        // The casts rely on the summary having come from a request comparison.
        RestRequest oldRequest = (RestRequest) diffSummary.getOldOperation();
        RestRefactoringRequest newRequest = (RestRefactoringRequest) diffSummary.getNewOperation();

        final GridPane parametersGrid = RestManualRefactoringHelper.buildParametersGrid();

        // Each row field may be left null by the helper, and getRefactoredData checks for null
        // before reading it.
        newName = RestManualRefactoringHelper.addRefactorNameRow(parametersGrid, refactoredParameters);
        newDescription = RestManualRefactoringHelper.addRefactorDescriptionRow(parametersGrid, refactoredParameters);
        newMediaType = RestManualRefactoringHelper.addRefactorMediaType(parametersGrid, refactoredParameters);
        newRequestContent = RestManualRefactoringHelper.addRefactorRequestContentRow(parametersGrid, refactoredParameters);


        // The title comes first and the grid of rows goes below it.
        getChildren().addAll(RestManualRefactoringHelper.createTitle(newRequest, oldRequest), parametersGrid);
    }

    @Override
    public RestRefactoringData getRefactoredData() {
        // Starts from the existing request's name, so a blank or absent name row keeps that name.
        RestManualRefactoringHelper.RefactoredRequest refactoredRequest = new RestManualRefactoringHelper.RefactoredRequest(oldItem.getName(), (RestRequest) oldItem);

        if (newName != null && StringUtils.hasContent(newName.getText())) {
            refactoredRequest.setName(newName.getText());
        }

        // The description, media type and content are applied as typed even when empty, which lets
        // the user clear them.
        if (newDescription != null) {
            refactoredRequest.setDescription(newDescription.getText());
        }

        if (newMediaType != null) {
            refactoredRequest.setMediaType(newMediaType.getText());
        }

        if (newRequestContent != null) {
            refactoredRequest.setRequestContent(newRequestContent.getText());
        }

        return refactoredRequest;
    }
}
