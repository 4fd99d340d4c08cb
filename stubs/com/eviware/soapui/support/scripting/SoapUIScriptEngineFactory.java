package com.eviware.soapui.support.scripting;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SoapUIScriptEngineFactory {
    SoapUIScriptEngine createScriptEngine(ModelItem modelItem);

    SoapUIScriptGenerator createScriptGenerator(ModelItem modelItem);
}
