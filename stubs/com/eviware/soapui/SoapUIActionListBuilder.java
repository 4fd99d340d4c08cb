package com.eviware.soapui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Builds the context
 * menu actions of a model item from the action group of its type.
 */
public class SoapUIActionListBuilder {
    public ActionList buildActions(ModelItem modelItem) {
        return ActionListBuilder.buildActions(modelItem, "", true);
    }
}
