package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineFactory;
import com.eviware.soapui.support.scripting.SoapUIScriptGenerator;
import com.eviware.soapui.support.xml.XPathData;

import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class GroovyScriptEngineFactory implements SoapUIScriptEngineFactory {
    public static final String ID = "Groovy";

    @Override
    public SoapUIScriptEngine createScriptEngine(ModelItem modelItem) {
        return new SoapUIGroovyScriptEngine(GroovyScriptEngineFactory.class.getClassLoader());
    }

    @Override
    public SoapUIScriptGenerator createScriptGenerator(ModelItem modelItem) {
        return new GroovyScriptGenerator();
    }

    /** Writes Groovy assertion scripts over the response of a message exchange. */
    public static class GroovyScriptGenerator implements SoapUIScriptGenerator {
        @Override
        public String createScriptAssertionForExists(XPathData xpathData) {
            StringBuilder script = new StringBuilder("import com.eviware.soapui.support.XmlHolder\n\n");
            script.append("def holder = new XmlHolder( messageExchange.responseContentAsXml )\n");
            Map<String, String> namespaces = xpathData.getNamespaces();
            if (namespaces != null) {
                for (Map.Entry<String, String> ns : namespaces.entrySet()) {
                    script.append("holder.namespaces[\"").append(ns.getKey()).append("\"] = \"")
                            .append(ns.getValue()).append("\"\n");
                }
            }
            script.append("def node = holder.getDomNode( \"").append(xpathData.getPath()).append("\" )\n\n");
            script.append("assert node != null\n");
            return script.toString();
        }
    }
}
