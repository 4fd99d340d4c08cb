/*
 * Handles dropping a REST method onto a REST resource, where moving is the only operation offered.
 * A move runs the multi-method copy action with just that one method and the resource as target.
 */
package com.eviware.soapui.support.dnd.handlers;

import com.eviware.soapui.impl.actions.multi.project.MultiRestMethodCopyAction;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;

public class RESTMethodToRESTResourceDropHandler extends AbstractAfterModelItemDropHandler<RestMethod, RestResource> {
    private final static MessageSupport messages = MessageSupport.getMessages(RESTMethodToRESTResourceDropHandler.class);
    private static final String MESSAGES_HELP_ID = "messages.help";

    public RESTMethodToRESTResourceDropHandler() {
        super(RestMethod.class, RestResource.class);
    }

    /**
     * Copying is never offered for this pair; copyAfter and getCopyAfterInfo return matching false
     * and null.
     */
    @Override
    public boolean canCopyAfter(RestMethod source, RestResource target) {
        return false;
    }

    @Override
    public boolean canMoveAfter(RestMethod source, RestResource target) {
        return true;
    }

    @Override
    public boolean copyAfter(RestMethod source, RestResource target) {
        return false;
    }

    @Override
    public boolean moveAfter(RestMethod source, RestResource target) {
        // The move goes through the copy action with a one-element array. Success is reported
        // without checking what the action did.
        MultiRestMethodCopyAction copyAction = new MultiRestMethodCopyAction();
        ModelItem[] models = {source};
        copyAction.perform(models, target);
        return true;
    }

    @Override
    public String getCopyAfterInfo(RestMethod source, RestResource target) {
        return null;
    }

    @Override
    public String getMoveAfterInfo(RestMethod source, RestResource target) {
        // Fills the help message with the method name and the resource name, in that order.
        return String.format(messages.get(MESSAGES_HELP_ID), source.getName(), target.getName());
    }
}
