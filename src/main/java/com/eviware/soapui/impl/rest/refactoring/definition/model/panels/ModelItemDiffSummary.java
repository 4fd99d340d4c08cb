/*
 * Holds the result of comparing one proposed refactoring entry with one existing model item.
 * ModelItemDiffFinder fills it through addDiff, and the refactoring panels read the two items and
 * the diff map back.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.model.ModelItem;

import java.util.HashMap;

public class ModelItemDiffSummary {

    /**
     * Keys are diff labels. Adding the same label again replaces the earlier entry, and iteration
     * order is not insertion order.
     */
    private HashMap<String, ModelItemDiff> pairDiffs = new HashMap<>();
    private RestRefactoringData newOperation;
    private ModelItem oldOperation;

    public ModelItemDiffSummary(RestRefactoringData newData, ModelItem oldData) {
        this.newOperation = newData;
        this.oldOperation = oldData;
    }

    /**
     * Either side may be null; for example, new parameters have no old value. Values are strings,
     * an HTTP method, or lists of parameters, depending on the label.
     */
    static class ModelItemDiff {
        private Object oldValue;
        private Object newValue;

        ModelItemDiff (Object oldValue, Object newValue) {
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        public Object getOldValue() {
            return oldValue;
        }

        public Object getNewValue() {
            return newValue;
        }
    }

    public void addDiff(String parameterName, ModelItemDiff diff) {
        pairDiffs.put(parameterName, diff);
    }

    /**
     * Returns the live map, so changes made through it affect this summary.
     */
    public HashMap<String, ModelItemDiff> getPairDiffs() {
        return pairDiffs;
    }

    public RestRefactoringData getNewOperation() {
        return newOperation;
    }

    public ModelItem getOldOperation() {
        return oldOperation;
    }
}
