package com.eviware.soapui.impl.wsdl.support.wsdl;

import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The definition is
 * read with wsdl4j; the schemas of its types (and of the definitions it imports) are compiled with
 * XmlBeans when first asked for.
 */
public class WsdlContext {
    private static final Logger log = LoggerFactory.getLogger(WsdlContext.class);

    private String url;
    /**
     * The version is a plain field that defaults to SOAP 1.1 and is changed only through
     * setSoapVersion; in soapUI the context takes it from its interface.
     */
    private SoapVersion soapVersion = SoapVersion.Soap11;
    private Definition definition;
    private SchemaTypeSystem schemaTypes;
    private boolean schemasLoaded;

    public WsdlContext(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public synchronized void setUrl(String url) {
        this.url = url;
        definition = null;
        schemaTypes = null;
        schemasLoaded = false;
    }

    public SoapVersion getSoapVersion() {
        return soapVersion;
    }

    public void setSoapVersion(SoapVersion soapVersion) {
        this.soapVersion = soapVersion;
    }

    public synchronized boolean loadIfNecessary() throws Exception {
        if (definition == null && url != null) {
            WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
            reader.setFeature("javax.wsdl.verbose", false);
            definition = reader.readWSDL(url);
        }
        return definition != null;
    }

    public Definition getDefinition() throws Exception {
        loadIfNecessary();
        return definition;
    }

    public boolean isLoaded() {
        return definition != null;
    }

    public boolean hasSchemaTypes() {
        return getSchemaTypeSystem() != null;
    }

    /** The compiled schemas of the definition's types; null when it has none or they don't compile. */
    public synchronized SchemaTypeSystem getSchemaTypeSystem() {
        if (!schemasLoaded) {
            schemasLoaded = true;
            try {
                List<XmlObject> schemas = new ArrayList<>();
                collectSchemas(getDefinition(), schemas, new HashSet<>());
                if (!schemas.isEmpty()) {
                    List<XmlError> errors = new ArrayList<>();
                    XmlOptions options = new XmlOptions();
                    options.setCompileNoUpaRule();
                    options.setCompileNoPvrRule();
                    options.setCompileDownloadUrls();
                    options.setErrorListener(errors);
                    try {
                        schemaTypes = XmlBeans.compileXsd(schemas.toArray(new XmlObject[0]), XmlBeans.getBuiltinTypeSystem(), options);
                    } catch (Exception e) {
                        log.error("Failed to compile the schemas of [" + url + "]: " + errors, e);
                    }
                }
            } catch (Exception e) {
                log.error("Failed to load the schemas of [" + url + "]", e);
            }
        }
        return schemaTypes;
    }

    public SchemaTypeLoader getSchemaTypeLoader() {
        SchemaTypeSystem types = getSchemaTypeSystem();
        return types == null ? XmlBeans.getBuiltinTypeSystem() : XmlBeans.typeLoaderUnion(types, XmlBeans.getBuiltinTypeSystem());
    }

    private static void collectSchemas(Definition definition, List<XmlObject> schemas, Set<String> seen) throws Exception {
        if (definition == null || !seen.add(String.valueOf(definition.getDocumentBaseURI()))) {
            return;
        }
        if (definition.getTypes() != null) {
            for (Object element : definition.getTypes().getExtensibilityElements()) {
                if (element instanceof Schema) {
                    Schema schema = (Schema) element;
                    XmlOptions options = new XmlOptions();
                    options.setLoadAdditionalNamespaces(namespacesInScope(schema.getElement()));
                    options.setDocumentSourceName(schema.getDocumentBaseURI() == null ? definition.getDocumentBaseURI() : schema.getDocumentBaseURI());
                    schemas.add(SchemaDocument.Factory.parse(schema.getElement(), options));
                }
            }
        }
        for (Object imports : definition.getImports().values()) {
            for (Object value : (List<?>) imports) {
                collectSchemas(((Import) value).getDefinition(), schemas, seen);
            }
        }
    }

    /** The prefixes declared on the ancestors of a schema element inside a WSDL. */
    private static Map<String, String> namespacesInScope(Element element) {
        Map<String, String> result = new HashMap<>();
        for (Node node = element.getParentNode(); node instanceof Element; node = node.getParentNode()) {
            NamedNodeMap attributes = node.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                String name = attribute.getNodeName();
                if (name.startsWith("xmlns")) {
                    result.putIfAbsent(name.startsWith("xmlns:") ? name.substring(6) : "", attribute.getNodeValue());
                }
            }
        }
        return result;
    }
}
