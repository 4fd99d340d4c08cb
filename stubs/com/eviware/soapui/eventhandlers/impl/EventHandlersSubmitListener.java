package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: runs the project's
 * event handlers of the SubmitListener events, like the tree's other EventHandlers listeners.
 */
public class EventHandlersSubmitListener extends AbstractEventHandlerMetaData implements SubmitListener {
    public EventHandlersSubmitListener() {
        addType("SubmitListener.beforeSubmit", new String[]{"submit", "context", "log"},
                new String[]{Submit.class.getName(), SubmitContext.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("SubmitListener.afterSubmit", new String[]{"submit", "context", "log"},
                new String[]{Submit.class.getName(), SubmitContext.class.getName(), "org.apache.logging.log4j.Logger"});
    }

    @Override
    public boolean beforeSubmit(Submit submit, SubmitContext context) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("submit", submit);
        params.put("context", context);
        for (Object result : invokeHandlers(submit.getRequest(), params, "SubmitListener.beforeSubmit", true)) {
            if (Boolean.FALSE.equals(result)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void afterSubmit(Submit submit, SubmitContext context) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("submit", submit);
        params.put("context", context);
        invokeHandlers(submit.getRequest(), params, "SubmitListener.afterSubmit");
    }
}
