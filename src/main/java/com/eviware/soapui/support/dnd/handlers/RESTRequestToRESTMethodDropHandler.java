/*
 * Handles dropping a REST request onto a REST method, where moving is the only operation offered.
 * A move runs the multi-request copy action with that one request and the method as target.
 */
package com.eviware.soapui.support.dnd.handlers;

import com.eviware.soapui.impl.actions.multi.project.MultiRestRequestCopyAction;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;

public class RESTRequestToRESTMethodDropHandler extends AbstractAfterModelItemDropHandler<RestRequest, RestMethod> {
    private static final MessageSupport messages = MessageSupport.getMessages(RESTRequestToRESTMethodDropHandler.class);
    private static final String MESSAGES_HELP_ID = "messages.help";

    public RESTRequestToRESTMethodDropHandler() {
        super(RestRequest.class, RestMethod.class);
    }

    /**
     * Copying is never offered; copyAfter and getCopyAfterInfo give the matching false and null.
     */
    @Override
    public boolean canCopyAfter(RestRequest source, RestMethod target) {
        return false;
    }

    @Override
    public boolean canMoveAfter(RestRequest source, RestMethod target) {
        return true;
    }

    @Override
    public boolean copyAfter(RestRequest source, RestMethod target) {
        return false;
    }

    @Override
    public boolean moveAfter(RestRequest source, RestMethod target) {
        // Wraps the single request in an array for the multi-item copy action and reports success
        // without checking its outcome.
        MultiRestRequestCopyAction copyAction = new MultiRestRequestCopyAction();
        ModelItem[] models = {source};
        copyAction.perform(models, target);
        return true;
    }

    @Override
    public String getCopyAfterInfo(RestRequest source, RestMethod target) {
        return null;
    }

    @Override
    public String getMoveAfterInfo(RestRequest source, RestMethod target) {
        // Fills the help message with the request name and the method name, in that order.
        return String.format(messages.get(MESSAGES_HELP_ID), source.getName(), target.getName());
    }
}
