package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class FilteredModelItemTreeModel extends SoapUITreeModel {
    private final ModelItem rootModelItem;
    private final NavigatorModelItemFilter filter;
    private NavigatorTree navigatorTree;
    private boolean showUnmapModelItemError = true;
    private boolean optimizeBulkActions;

    public FilteredModelItemTreeModel(ModelItem rootModelItem, NavigatorModelItemFilter filter) {
        super(rootModelItem, filter);
        this.rootModelItem = rootModelItem;
        this.filter = filter;
    }

    public ModelItem getRootModelItem() {
        return rootModelItem;
    }

    public NavigatorModelItemFilter getFilter() {
        return filter;
    }

    public FilteredModelItemTreeModel withNavigatorTree(NavigatorTree navigatorTree) {
        this.navigatorTree = navigatorTree;
        return this;
    }

    public NavigatorTree getNavigatorTree() {
        return navigatorTree;
    }

    public FilteredModelItemTreeModel withOptimizeBulkActions(boolean optimizeBulkActions) {
        this.optimizeBulkActions = optimizeBulkActions;
        return this;
    }

    public boolean isOptimizeBulkActions() {
        return optimizeBulkActions;
    }

    public void setShowUnmapModelItemError(boolean showUnmapModelItemError) {
        this.showUnmapModelItemError = showUnmapModelItemError;
    }

    public boolean isShowUnmapModelItemError() {
        return showUnmapModelItemError;
    }

    public void release() {
        navigatorTree = null;
    }
}
