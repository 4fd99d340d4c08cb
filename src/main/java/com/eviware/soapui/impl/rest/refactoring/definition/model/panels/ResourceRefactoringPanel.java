/*
 * Builds the panel for manually refactoring a REST resource and turns the user's edits into
 * refactoring data. buildContent reads the diff summary's pair diffs, adds name and path rows
 * under a title, and creates a parameters collector. getRefactoredData starts from the old item's
 * name and overlays whatever those controls hold. It works only after buildContent has run; before
 * that the fields are null and only the old name is returned.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.support.StringUtils;

import java.util.HashMap;

import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class ResourceRefactoringPanel extends ModelItemRefactoringPanel {

    private TextField newName;
    private TextField newPath;
    private RefactoredParametersCollector parametersCollector;

    public ResourceRefactoringPanel(ModelItemDiffSummary diffSummary) {
        super(diffSummary);
    }

    @Override
    protected void buildContent() {
        HashMap<String, ModelItemDiffSummary.ModelItemDiff> refactoredParameters = diffSummary.getPairDiffs();
        // The casts require the diff summary to hold a RestResource as the old side and a
        // RestRefactoringResource as the new side, or they throw ClassCastException.
        RestResource oldResource = (RestResource) diffSummary.getOldOperation();
        RestRefactoringResource newResource = (RestRefactoringResource) diffSummary.getNewOperation();

        GridPane parametersGrid = RestManualRefactoringHelper.buildParametersGrid();
        newName = RestManualRefactoringHelper.addRefactorNameRow(parametersGrid, refactoredParameters);
        newPath = RestManualRefactoringHelper.addRefactorPathRow(parametersGrid, refactoredParameters);

        getChildren().addAll(RestManualRefactoringHelper.createTitle(newResource, oldResource), parametersGrid);
        parametersCollector = RestManualRefactoringHelper.addRefactorRestParameters(this, refactoredParameters);
    }

    @Override
    public RestRefactoringData getRefactoredData() {
        RestManualRefactoringHelper.RefactoredResource refactoredResource = new RestManualRefactoringHelper
                .RefactoredResource(
                oldItem.getName(), (RestResource) oldItem);

        // A blank or empty name keeps the old resource name, but the path is copied even when its
        // text is empty.
        if (newName != null && StringUtils.hasContent(newName.getText())) {
            refactoredResource.setName(newName.getText());
        }

        if (newPath != null) {
            refactoredResource.setPath(newPath.getText());
        }

        // Parameters are added only when both the collector and its list are non-null.
        if (parametersCollector != null && parametersCollector.getRefactoredParameters() != null) {
            for (RestRefactoringParameter parameter : parametersCollector.getRefactoredParameters()) {
                refactoredResource.addParameter(parameter);
            }
            return refactoredResource;
        }
        return refactoredResource;
    }

    @Override
    public void release() {
        // The null check covers release being called before buildContent has created the
        // collector.
        if (parametersCollector != null) {
            parametersCollector.release();
        }
    }
}
