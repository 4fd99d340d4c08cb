package com.eviware.soapui.impl.wsdl.support.xsd;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlBase64Binary;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlHexBinary;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

import javax.xml.namespace.QName;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class SchemaUtils {
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    private SchemaUtils() {
    }

    /** Types that are never offered for coverage and refactoring: the SOAP encoding array types. */
    public static Collection<QName> getExcludedTypes() {
        // A fixed pair here, whereas SoapUI reads the excluded types from its settings, so
        // changing that setting has no effect with this stub.
        List<QName> result = new ArrayList<>();
        result.add(new QName("http://schemas.xmlsoap.org/soap/encoding/", "Array"));
        result.add(new QName("http://www.w3.org/2003/05/soap-encoding", "Array"));
        return result;
    }

    public static boolean isBinaryType(SchemaType type) {
        return type != null && (XmlBase64Binary.type.isAssignableFrom(type) || XmlHexBinary.type.isAssignableFrom(type));
    }

    public static boolean isAnyType(SchemaType type) {
        return type != null && (type == XmlObject.type || type.getBuiltinTypeCode() == SchemaType.BTC_ANY_TYPE
                || new QName(XSD_NS, "anyType").equals(type.getName()));
    }

    /** Compiles the schema at the url (an XSD, or the schemas of a WSDL); null when there are none. */
    public static SchemaTypeSystem loadSchemaTypes(String url, SchemaLoader loader) throws Exception {
        XmlOptions options = new XmlOptions();
        options.setLoadLineNumbers();
        XmlObject xml = loader.loadXmlObject(url, options);
        List<XmlObject> schemas = new ArrayList<>();
        for (XmlObject schema : xml.selectPath("declare namespace s='" + XSD_NS + "' .//s:schema")) {
            schemas.add(XmlObject.Factory.parse(schema.xmlText(new XmlOptions().setSaveOuter())));
        }
        if (schemas.isEmpty()) {
            return null;
        }
        XmlOptions compileOptions = new XmlOptions();
        compileOptions.setCompileNoUpaRule();
        compileOptions.setCompileNoValidation();
        compileOptions.setCompileDownloadUrls();
        return XmlBeans.compileXsd(schemas.toArray(new XmlObject[0]), XmlBeans.getBuiltinTypeSystem(), compileOptions);
    }
}
