/*
 * Binds a ScriptConfig to a script engine made for the parent model item. The engine is loaded
 * with the config text when constructed, and invoke copies each param into an engine variable
 * before running.
 */
package com.eviware.soapui.eventhandlers.support;

import com.eviware.soapui.config.ScriptConfig;
import com.eviware.soapui.eventhandlers.SoapUIScript;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;

public class DefaultSoapUIScript implements SoapUIScript {

    private final ScriptConfig config;
    private SoapUIScriptEngine scriptEngine;

    public DefaultSoapUIScript(ScriptConfig config, ModelItem parent) {
        this.config = config;
        scriptEngine = SoapUIScriptEngineRegistry.create(parent);
        scriptEngine.setScript(getScriptText());
    }

    public String getScriptLanguage() {
        return config.getLanguage();
    }

    public String getScriptText() {
        return config.getStringValue();
    }

    public Object invoke(StringToObjectMap params) throws Exception {
        // A disabled script returns null, the same as a script that ran and produced nothing.
        if (isDisabled()) {
            return null;
        }
        for (String name : params.keySet()) {
            scriptEngine.setVariable(name, params.get(name));
        }
        return scriptEngine.run();
    }

    public boolean isDisabled() {
        return config.getDisabled();
    }

    public void setScriptText(String text) {
        config.setStringValue(text);
        // Updates the engine as well, since it only read the text when constructed; editing the
        // config alone would leave it running the old code.
        scriptEngine.setScript(text);
    }

    public void release() {
        scriptEngine.release();
    }

    public void setDisabled(boolean disabled) {
        config.setDisabled(disabled);
    }
}
