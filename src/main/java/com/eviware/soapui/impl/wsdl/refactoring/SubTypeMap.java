/*
 * Groups the global schema types of a WSDL by the name of their base type, so callers can look up
 * every type derived from a given base. The constructor takes the context's loaded type system, or
 * loads the schemas from the context URL when none is loaded yet. It fills the map once, and the
 * lookups only read it afterwards. Types that derive directly from a built-in XML Schema type get
 * no entry.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.support.UrlSchemaLoader;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.xsd.SchemaLoader;
import com.eviware.soapui.impl.wsdl.support.xsd.SchemaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeSystem;

/**
 * The subtype map organizes sub types per base type.
 *
 */
public class SubTypeMap {
	/**
	 * Maps a base type QName to the global types derived from it, in the order the type system's
	 * global types are iterated.
	 */
	private HashMap<QName, List<SchemaType>> subTypes;

	SubTypeMap(WsdlContext wsdlContext) throws Exception {
		subTypes = new HashMap<QName, List<SchemaType>>();

		SchemaTypeSystem schemaTypes = wsdlContext.getSchemaTypeSystem();
		if (schemaTypes == null) {
			SchemaLoader loader = new UrlSchemaLoader(wsdlContext.getUrl());
			schemaTypes = SchemaUtils.loadSchemaTypes(loader.getBaseURI(), loader);
		}
		if (schemaTypes != null) {
			for (SchemaType type : schemaTypes.globalTypes()) {
				SchemaType baseType = type.getBaseType();
				QName baseTypeName = baseType.getName();
				// A type whose base lies in the XML Schema namespace, such as a restriction of a
				// built-in string type, is skipped, so looking up a built-in type finds nothing.
				if (baseType != null // It has a base type
						&& !("http://www.w3.org/2001/XMLSchema".equals(baseTypeName.getNamespaceURI()))) {
					addSubType(baseTypeName, type);
				}
			}
		}
	}

	/**
	 * Each base name's list is created on its first subtype and reused for later ones.
	 */
	private void addSubType(QName baseTypeName, SchemaType subType) {
		List<SchemaType> list = getSubTypes(baseTypeName);
		if (list == null) {
			list = new ArrayList<SchemaType>();
			subTypes.put(baseTypeName, list);
		}
		list.add(subType);
	}

	public List<SchemaType> getSubTypes(SchemaType type) {
		return getSubTypes(type.getName());
	}

	/**
	 * Returns null, not an empty list, for a base type with no recorded subtypes.
	 */
	public List<SchemaType> getSubTypes(QName baseTypeName) {
		if (subTypes == null) {
			return null;
		}

		return subTypes.get(baseTypeName);
	}
}
