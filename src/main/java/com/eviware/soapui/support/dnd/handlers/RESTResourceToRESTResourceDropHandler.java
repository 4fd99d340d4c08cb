/*
 * Handles dropping one REST resource onto another. Copying is allowed unless the target is the
 * source or lies below it, and runs the multi-resource copy action. Moving before or after the
 * target reorders siblings that share a parent and service. The move goes through the parent's
 * child list, or through the service's list for top-level resources. Every move first asks to
 * switch off automatic resource ordering when that setting is on.
 */
package com.eviware.soapui.support.dnd.handlers;

import com.eviware.soapui.impl.actions.multi.project.MultiRestResourceCopyAction;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;

public class RESTResourceToRESTResourceDropHandler extends
        AbstractAfterModelItemDropHandler<RestResource, RestResource> {

    public static final MessageSupport messages = MessageSupport.getMessages(RESTResourceToRESTResourceDropHandler.class);
    private static final String COPY_MESSAGES_HELP_ID = "RESTResourceToRESTResourceDropHandler.messages.help.copy";
    private static final String MOVE_AFTER_MESSAGES_HELP_ID = "RESTResourceToRESTResourceDropHandler.messages.help.move.after";
    private static final String MOVE_BEFORE_MESSAGES_HELP_ID = "RESTResourceToRESTResourceDropHandler.messages.help.move.before";

    public RESTResourceToRESTResourceDropHandler() {
        super(RestResource.class, RestResource.class);
    }

    @Override
    public boolean canCopyAfter(RestResource source, RestResource target) {
        // Blocks copying a resource into itself or its own subtree. For source A and target A/B/C,
        // the walk C, B, A finds A's id, so copying is refused.
        return !findParentResourceById(source.getId(), target);
    }

    /**
     * Walks up the parent chain comparing ids, and returns false once it passes the top-level
     * resource.
     */
    private boolean findParentResourceById(String id, RestResource resource) {
        if (resource.getId().equals(id)) {
            return true;
        } else {
            if (resource.getParentResource() != null) {
                return findParentResourceById(id, resource.getParentResource());
            }
        }

        return false;
    }

    @Override
    public boolean canMoveAfter(RestResource source, RestResource target) {
        return canMove(source, target);
    }

    @Override
    public boolean canMoveBefore(RestResource source, RestResource target) {
        return canMove(source, target);
    }

    private boolean canMove(RestResource source, RestResource target) {
        // Uses reference comparison. For two top-level resources both parents are null, so only
        // the service decides.
        if (source.getParentResource() == target.getParentResource() && source.getService() == target.getService()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean copyAfter(RestResource source, RestResource target) {
        MultiRestResourceCopyAction copyAction = new MultiRestResourceCopyAction();
        ModelItem[] models = {source};
        copyAction.perform(models, target);
        return true;
    }

    @Override
    public boolean moveAfter(RestResource source, RestResource target) {
        return move(source, target, true);
    }

    @Override
    public boolean moveBefore(RestResource source, RestResource target) {
        return move(source, target, false);
    }

    private boolean move(RestResource source, RestResource target, boolean after) {
        // A false result means the user declined to turn ordering off, and nothing is moved.
        boolean orderingCancelled = cancelResourceOrderingIfEnabled();

        if (!orderingCancelled)
            return false;

        RestResource parentResource = target.getParentResource();
        // Nested resources are reordered within their parent, and top-level ones within the
        // service's operation list.
        if (parentResource != null) {
            int fromIndex = parentResource.getChildResourceList().indexOf(source);
            int toIndex = parentResource.getChildResourceList().indexOf(target);
            int adjustedTo = adjustTargetIndex(fromIndex, toIndex, after);
            // The move methods take a start index and an offset, so the adjusted target is turned
            // into a delta: from 1 to an adjusted 3 moves by 2.
            parentResource.moveChildResource(fromIndex, adjustedTo - fromIndex);
        } else {
            AbstractRestService service = target.getService();
            // A top-level source from a different service is not moved, and false is returned.
            if (source.getService() != service)
                return false;
            int ixFrom = service.getOperationList().indexOf(source);
            int ixTo = service.getOperationList().indexOf(target);
            int adjustedTo = adjustTargetIndex(ixFrom, ixTo, after);
            service.moveResource(ixFrom, adjustedTo - ixFrom);
        }
        return true;
    }

    @Override
    public String getCopyAfterInfo(RestResource source, RestResource target) {
        // Help text is filled with the source name, then the target name.
        return String.format(messages.get(COPY_MESSAGES_HELP_ID), source.getName(), target.getName());
    }

    @Override
    public String getMoveAfterInfo(RestResource source, RestResource target) {
        return String.format(messages.get(MOVE_AFTER_MESSAGES_HELP_ID), source.getName(), target.getName());
    }

    @Override
    String getMoveBeforeInfo(RestResource source, RestResource target) {
        return String.format(messages.get(MOVE_BEFORE_MESSAGES_HELP_ID), source.getName(), target.getName());
    }

    public static boolean cancelResourceOrderingIfEnabled() {
        // Returns true when automatic ordering is off, or when the user confirms turning it off.
        // Returns false only when the user declines the dialog.
        if (ApplicationEnvironment.getSettings().getBoolean(UISettings.ORDER_REST_RESOURCES)) {
            boolean needCancelOrdering = UISupport.confirm(messages.get("RESTResourceToRESTResourceDropHandler.MoveResource.OrderingDialog.Message"),
                    messages.get("RESTResourceToRESTResourceDropHandler.MoveResource.OrderingDialog.Title"));

            if (!needCancelOrdering) {
                return false;
            }

            // The setting is stored as false, so later moves skip the dialog.
            ApplicationEnvironment.getSettings().setBoolean(UISettings.ORDER_REST_RESOURCES, false);
        }

        return true;
    }
}
