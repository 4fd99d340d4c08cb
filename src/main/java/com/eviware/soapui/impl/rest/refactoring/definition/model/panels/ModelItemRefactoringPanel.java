/*
 * Base JavaFX panel that shows one diff summary and turns the user's edits into refactored data.
 * The constructor takes the old and new items from the summary, records the parent's id, sets the
 * layout and then calls buildContent. Panels can be nested with append.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.model.ModelItem;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

public abstract class ModelItemRefactoringPanel extends VBox {

    private String parentId;
    protected ModelItem oldItem;
    protected RestRefactoringData newItem;
    protected ModelItemDiffSummary diffSummary;

    public ModelItemRefactoringPanel(ModelItemDiffSummary diffSummary) {
        this.diffSummary = diffSummary;
        this.oldItem = diffSummary.getOldOperation();
        this.newItem = diffSummary.getNewOperation();

        // The parent id stays null for an item without a parent.
        if (diffSummary.getOldOperation().getParent() != null) {
            parentId = diffSummary.getOldOperation().getParent().getId();
        }

        setFillWidth(true);
        setAlignment(Pos.TOP_LEFT);
        setPadding(new Insets(8, 8, 8, 20));
        // Runs while the subclass is still being constructed, so subclass fields set here must not
        // have field initializers, which would run afterwards and overwrite them.
        buildContent();
    }

    protected abstract void buildContent();

    public abstract RestRefactoringData getRefactoredData();

    public String getParentModelItemId() {
        return parentId;
    }

    public String getModelItemId() {
        return oldItem.getId();
    }

    public void append(ModelItemRefactoringPanel childPanel ) {
        getChildren().add(childPanel);
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    public void release() {

    }
}
