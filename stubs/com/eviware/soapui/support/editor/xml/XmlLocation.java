package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.EditorLocation;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class XmlLocation extends EditorLocation<XmlDocument> {
    private XmlObject xmlObject;
    private SchemaType schemaType;
    private String documentation;

    public XmlLocation(int line, int column) {
        super(line, column);
    }

    public XmlLocation(int line, int column, XmlObject xmlObject, SchemaType schemaType, String documentation) {
        super(line, column);
        this.xmlObject = xmlObject;
        this.schemaType = schemaType;
        this.documentation = documentation;
    }

    public XmlObject getXmlObject() {
        return xmlObject;
    }

    public SchemaType getSchemaType() {
        return schemaType;
    }

    public String getDocumentation() {
        return documentation;
    }
}
