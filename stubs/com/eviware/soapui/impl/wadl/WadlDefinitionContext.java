package com.eviware.soapui.impl.wadl;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.UrlClientLoader;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The WADL definition of a REST service; holds the loader it was given. Reading and compiling
 * the WADL's schemas is host work: only the built-in XML Schema types are known here.
 */
public class WadlDefinitionContext extends AbstractDefinitionContext<RestService> {
    private UrlClientLoader loader;

    public WadlDefinitionContext(String url, RestService service) {
        super(url, service);
    }

    public boolean load(UrlClientLoader loader) throws Exception {
        this.loader = loader;
        return load();
    }

    public UrlClientLoader getLoader() {
        return loader;
    }

    public SchemaTypeLoader getSchemaTypeLoader() {
        return XmlBeans.getBuiltinTypeSystem();
    }

    public SchemaTypeSystem getSchemaTypeSystem() {
        return XmlBeans.getBuiltinTypeSystem();
    }
}
