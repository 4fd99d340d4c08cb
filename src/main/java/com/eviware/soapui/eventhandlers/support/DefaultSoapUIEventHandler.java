/*
 * Adapts an EventHandlerTypeConfig into a runnable handler, reading type, name and target from the
 * config and running its code through a DefaultSoapUIScript built over the config's script
 * element. The disabled flag lives in that script element, so both the handler and the script see
 * the same value.
 */
package com.eviware.soapui.eventhandlers.support;

import com.eviware.soapui.config.EventHandlerTypeConfig;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.scripting.ScriptException;
import com.eviware.soapui.support.types.StringToObjectMap;

public class DefaultSoapUIEventHandler implements SoapUIEventHandler {

    private final EventHandlerTypeConfig config;
    private DefaultSoapUIScript script;

    public DefaultSoapUIEventHandler(EventHandlerTypeConfig conf, ModelItem parent) {
        this.config = conf;
        // Creates an empty script element first, so the DefaultSoapUIScript below never receives a
        // null config.
        if (config.getScript() == null) {
            config.addNewScript();
        }
        this.script = new DefaultSoapUIScript(conf.getScript(), parent);
    }

    /**
     * Synchronized because the script sets per-call variables on one shared engine before running,
     * so overlapping calls could mix their params. Failures are rethrown labelled with the handler
     * type.
     */
    public synchronized Object invoke(StringToObjectMap params) throws Exception {
        try {
            return script.invoke(params);
        } catch (Exception e) {
            throw new ScriptException(getType(), e);
        }
    }


    public boolean isDisabled() {
        return config.getScript().getDisabled();
    }

    public String getType() {
        return config.getType();
    }

    public String getTarget() {
        return config.getTarget();
    }

    public void setTarget(String target) {
        config.setTarget(target);
    }

    public String getName() {
        return config.getName();
    }

    public void setName(String name) {
        config.setName(name);
    }

    public DefaultSoapUIScript getScript() {
        return script;
    }

    public void setDisabled(boolean disabled) {
        script.setDisabled(disabled);
    }

    public void release() {
        script.release();
    }
}
