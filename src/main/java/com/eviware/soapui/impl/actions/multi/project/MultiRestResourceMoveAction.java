/*
 * Moves the selected REST resources through a MoveResourceDialog. It first prunes the selection by
 * overriding filterSourceResources, which the base perform calls before showDialog. Any resource
 * that has a selected ancestor is dropped, so the dialog receives only the top-most selected
 * resources. The dialog subclass adds a checkLicense gate before MoveResourceDialog performs the
 * move.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.actions.resource.MoveResourceDialog;

import java.util.ArrayList;
import java.util.List;

public class MultiRestResourceMoveAction extends MultiRestResourceCopyAction {
    public MultiRestResourceMoveAction() {
        super(MultiRestResourceMoveAction.class.toString(), "Move REST Resources", "Move the selected REST resources");
    }

    // True if any ancestor of the resource has one of the given ids
    private boolean isContainResource(List<String> resourcesIdList, RestResource resource) {
        // The walk starts at the parent rather than at the resource itself, so a resource never
        // matches its own id.
        RestResource parentResource = resource.getParentResource();
        while (parentResource != null) {
            if (resourcesIdList.contains(parentResource.getId())) {
                return true;
            }
            parentResource = parentResource.getParentResource();
        }
        return false;
    }

    @Override
    protected void filterSourceResources(){
        // Ids of all selected resources; each resource's ancestors are checked against this list.
        List<String> resourcesIdList = new ArrayList<>();
        for (RestResource resource : sourceResources) {
            resourcesIdList.add(resource.getId());
        }

        List<RestResource> resultResourceList = new ArrayList<>();
        // Example: selecting A, its child A/B and an unrelated C keeps A and C and drops A/B,
        // because A's id is among the ancestors of A/B.
        for (RestResource resource : sourceResources) {
            if (!isContainResource(resourcesIdList, resource)) {
                resultResourceList.add(resource);
            }
        }
        // Assigns a new list, so the dialog built next gets the pruned selection through
        // getSourceResources.
        sourceResources = resultResourceList;
    }

    @Override
    protected void showDialog(Object param) {
        MoveResourceDialog moveDialog = new MoveResourceDialogWithLicense();
        moveDialog.setDestinationObject(param);
        moveDialog.setSourceManagerCaption("A list of resources to be moved");
        moveDialog.setOkActionName("Move");
        moveDialog.setVisible(true);
    }

    protected class MoveResourceDialogWithLicense extends MoveResourceDialog {
        public MoveResourceDialogWithLicense() {
            super(MultiRestResourceMoveAction.this.getSourceResources());
        }

        @Override
        protected void okClick() {
            if (!MultiRestResourceMoveAction.this.checkLicense()) {
                return;
            }
            super.okClick();
        }
    }

}
