/*
 * Edits how an old REST method maps onto a new one: buildContent lays out rows for the name, HTTP
 * method, representation handling and parameters, and getRefactoredData reads them back into a
 * refactored method. buildContent must run before getRefactoredData, which uses the parameters
 * collector without a null check; release then frees the collector.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.support.StringUtils;

import java.util.HashMap;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class MethodRefactoringPanel extends ModelItemRefactoringPanel {

    private TextField newName;
    private ComboBox newHttpMethod;
    private RefactoredParametersCollector parametersCollector;
    private ComboBox overwriteRepresentation;

    public MethodRefactoringPanel(ModelItemDiffSummary diffSummary) {
        super(diffSummary);
    }

    @Override
    protected void buildContent() {
        HashMap<String, ModelItemDiffSummary.ModelItemDiff> refactoredParameters = diffSummary.getPairDiffs();
        RestMethod oldMethod = (RestMethod) diffSummary.getOldOperation();
        RestRefactoringMethod newMethod = (RestRefactoringMethod) diffSummary.getNewOperation();

        GridPane parametersGrid = RestManualRefactoringHelper.buildParametersGrid();
        newName = RestManualRefactoringHelper.addRefactorNameRow(parametersGrid, refactoredParameters);
        newHttpMethod = RestManualRefactoringHelper.addRefactorMethodRow(parametersGrid, refactoredParameters);
        overwriteRepresentation = RestManualRefactoringHelper.addRepresentationCombo(parametersGrid);
        // The title and grid are added to the children before the parameters section, which the
        // helper builds on this panel.
        getChildren().addAll(new Node[]{RestManualRefactoringHelper.createTitle(newMethod, oldMethod), parametersGrid});
        parametersCollector = RestManualRefactoringHelper.addRefactorRestParameters(this, refactoredParameters);
    }

    @Override
    public RestRefactoringData getRefactoredData() {
        // Starts from the old method's name and method, then overrides only what the user set: an
        // empty name field keeps the old name, and a null control is skipped.
        RestManualRefactoringHelper.RefactoredMethod refactoredMethod = new RestManualRefactoringHelper.RefactoredMethod(oldItem.getName(), (RestMethod) oldItem);
        if (newName != null && StringUtils.hasContent(newName.getText())) {
            refactoredMethod.setName(newName.getText());
        }
        if (newHttpMethod != null) {
            // The selected string must equal an HttpMethod constant name such as GET, since
            // valueOf throws IllegalArgumentException otherwise.
            refactoredMethod.setMethod(RestRequestInterface.HttpMethod.valueOf((String) newHttpMethod.getSelectionModel().getSelectedItem()));
        }
        if (parametersCollector.getRefactoredParameters() != null) {
            for (RestRefactoringParameter parameter : parametersCollector.getRefactoredParameters()) {
                refactoredMethod.addParameter(parameter);
            }
        }

        // The combo needs a selection here; when it reads Overwrite, the new method's
        // representations are added to the result, otherwise none are.
        if (overwriteRepresentation != null && overwriteRepresentation.getSelectionModel().getSelectedItem().equals("Overwrite")) {
            RestManualRefactoringHelper.addNewRepresentations(refactoredMethod, (RestRefactoringMethod) newItem);
        }
        return refactoredMethod;
    }

    @Override
    public void release() {
        // The collector exists only after buildContent, so release before it does nothing.
        if(parametersCollector != null){
            parametersCollector.release();
        }
    }
}
