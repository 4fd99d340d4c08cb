/*
 * Merges the parameter changes of one item into a single list of RefactoredParameter. Table links
 * come first, then new parameters that no link already covers, then updated pairs. Any of the
 * sources may be null.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.support.RestParamProperty;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RefactoredParametersCollector {

    private List<RestRefactoringParameter> newParams;

    private List<RestParamProperty> removedParams;

    /**
     * Maps each existing property to its proposed replacement.
     */
    private Map<RestParamProperty, RestRefactoringParameter> updatedParam;

    private LinkParametersTable table;

    public RefactoredParametersCollector(List<RestRefactoringParameter> newParams, List<RestParamProperty> removedParams, Map<RestParamProperty, RestRefactoringParameter> updatedParam, LinkParametersTable table) {
        this.newParams = newParams;
        this.removedParams = removedParams;
        this.updatedParam = updatedParam;
        this.table = table;
    }

    public List<RestManualRefactoringHelper.RefactoredParameter> getRefactoredParameters() {
        List<RestManualRefactoringHelper.RefactoredParameter> parametersSummary = new LinkedList<>();

        if (table != null){
            parametersSummary.addAll(table.getLinkedParams());
        }

        if (newParams != null) {
            for (RestRefactoringParameter newParameter : newParams) {
                // A new parameter that the table already links to an old one is skipped, so it is
                // not reported twice.
                if (!parametersSummary.stream().anyMatch(refactored -> refactored.getLinkedParam() != null && refactored.getLinkedParam().equals(newParameter))) {
                    parametersSummary.add(RestManualRefactoringHelper.createNewParameter(newParameter));
                }
            }
        }

        if(updatedParam != null) {
            // Entries come in the map's iteration order, after all linked and new parameters.
            for (Map.Entry<RestParamProperty, RestRefactoringParameter> updatedPair : updatedParam.entrySet()) {
                parametersSummary.add(RestManualRefactoringHelper.createUpdatedParameter(updatedPair.getKey(), updatedPair.getValue()));
            }
        } else {
            return parametersSummary;
        }
        return parametersSummary;
    }

    /**
     * Only the table holds resources to release; the lists and map are left as they are.
     */
    public void release() {
        if(table != null){
            table.release();
        }
    }
}
