/*
 * Handles dropping a REST resource onto a REST service, where moving is the only operation
 * offered. A move runs the multi-resource copy action with that single resource and the service as
 * target.
 */
package com.eviware.soapui.support.dnd.handlers;

import com.eviware.soapui.impl.actions.multi.project.MultiRestResourceCopyAction;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;

public class RESTResourceToRESTServiceDropHandler extends AbstractAfterModelItemDropHandler<RestResource, RestService> {
    public static final MessageSupport messages = MessageSupport.getMessages(RESTResourceToRESTServiceDropHandler.class);
    private static final String MESSAGES_HELP_ID = "messages.help";

    public RESTResourceToRESTServiceDropHandler() {
        super(RestResource.class, RestService.class);
    }

    /**
     * Copying is never offered; copyAfter and getCopyAfterInfo give the matching false and null.
     */
    @Override
    public boolean canCopyAfter(RestResource source, RestService target) {
        return false;
    }

    @Override
    public boolean canMoveAfter(RestResource source, RestService target) {
        return true;
    }

    @Override
    public boolean copyAfter(RestResource source, RestService target) {
        return false;
    }

    @Override
    public boolean moveAfter(RestResource source, RestService target) {
        // The resource is wrapped in a one-element array for the multi-item copy action, and
        // success is reported without checking its result.
        MultiRestResourceCopyAction copyAction = new MultiRestResourceCopyAction();
        ModelItem[] models = {source};
        copyAction.perform(models, target);
        return true;
    }

    @Override
    public String getCopyAfterInfo(RestResource source, RestService target) {
        return null;
    }

    @Override
    public String getMoveAfterInfo(RestResource source, RestService target) {
        // Fills the help message with the resource name and the service name, in that order.
        return String.format(messages.get(MESSAGES_HELP_ID), source.getName(), target.getName());
    }
}
