package com.eviware.soapui.support.scripting;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.scripting.groovy.GroovyScriptEngineFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SoapUIScriptEngineRegistry {
    public static final String DEFAULT_SCRIPT_ENGINE_ID = "Groovy";

    private static final Map<String, SoapUIScriptEngineFactory> factories = new LinkedHashMap<>();

    static {
        factories.put(DEFAULT_SCRIPT_ENGINE_ID, new GroovyScriptEngineFactory());
    }

    private SoapUIScriptEngineRegistry() {
    }

    public static synchronized void registerScriptEngine(String id, SoapUIScriptEngineFactory factory) {
        factories.put(id, factory);
    }

    public static synchronized void unregisterScriptEngine(String id) {
        factories.remove(id);
    }

    public static synchronized SoapUIScriptEngineFactory getFactory(String id) {
        SoapUIScriptEngineFactory factory = id == null ? null : factories.get(id);
        return factory == null ? factories.get(DEFAULT_SCRIPT_ENGINE_ID) : factory;
    }

    /** The engine of the script language the item's project names, or Groovy. */
    public static SoapUIScriptEngine create(ModelItem modelItem) {
        return getFactory(getScriptLanguage(modelItem)).createScriptEngine(modelItem);
    }

    public static SoapUIScriptGenerator createScriptGenerator(ModelItem modelItem) {
        return getFactory(getScriptLanguage(modelItem)).createScriptGenerator(modelItem);
    }

    private static String getScriptLanguage(ModelItem modelItem) {
        Project project = modelItem == null ? null : ModelSupport.getModelItemProject(modelItem);
        return project instanceof WsdlProject ? ((WsdlProject) project).getDefaultScriptLanguage() : null;
    }

    public static synchronized String[] getAvailableEngineIds() {
        return factories.keySet().toArray(new String[0]);
    }
}
