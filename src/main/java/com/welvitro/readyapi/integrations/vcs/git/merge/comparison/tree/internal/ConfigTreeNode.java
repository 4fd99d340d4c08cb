/*
 * Builds a tree that mirrors an XMLBeans document, with one node for each attribute or element, so
 * that two versions of a configuration can be compared and merged. convertXmlObjectToTree walks
 * the schema's attribute properties and then its element properties, recursing into each one.
 * addChild files each child under its property name in one of three sorted maps: simple values,
 * single-occurrence elements or repeatable elements. Each node carries a ModelItemInfo whose
 * compare type (ID, NAME or none) is found from the schema type's name, and equals and toString
 * both depend on it. setValue writes back into the XML, first creating any missing XML up the
 * parent chain by calling the generated XMLBeans accessor methods through reflection.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.GraphQLOperationConfig;
import com.eviware.soapui.config.GraphQLOperationGroupEnumConfig;
import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.ModelItemInfo;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.util.InformationForGettingIcon;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.util.ModelItemConfigIconFactory;

import jakarta.validation.constraints.NotNull;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlObjectBase;

public class ConfigTreeNode {
	private final String javaPropertyName;

	/**
	 * A value of 1 puts a node that is not a value node into the parent's singleChildren in
	 * addChild; any other value, including -1, puts it into multiChildren.
	 */
	private final int maxOccurs; // if -1, the occurrence is unbounded

	private final boolean isSimpleType;
	/**
	 * True only for the synthetic raw-content child, which shares its parent's XmlObject and holds
	 * the parent's text content as a value.
	 */
	private final boolean isComplexTypeWithSimpleValue;
	private final Class javaClass;
	private final ConfigTreeNode parent;
	@NotNull
	private final ModelItemInfo modelItemInfo;
	/**
	 * Keys are property names, so children are listed alphabetically; each list keeps repeated
	 * siblings in document order.
	 */
	private final SortedMap<String, List<ConfigTreeNode>> simpleChildren = new TreeMap<>();
	private final SortedMap<String, List<ConfigTreeNode>> singleChildren = new TreeMap<>();
	private final SortedMap<String, List<ConfigTreeNode>> multiChildren = new TreeMap<>();
	/**
	 * Not final because it can start out null and is later created by ensureXmlNodeIsPresent or
	 * replaced by setValue.
	 */
	private XmlObject xmlObject;

	public ConfigTreeNode(ConfigTreeNode parent, XmlObject xmlObject, String javaPropertyName, int maxOccurs,
						  boolean isSimpleType, boolean isComplexTypeWithSimpleValue, Class javaClass,
						  @NotNull ModelItemInfo modelItemInfo) {
		// A node without XML must have a parent, because ensureXmlNodeIsPresent creates the
		// missing XML through that parent.
		assert parent != null || xmlObject != null;

		this.parent = parent;
		this.xmlObject = xmlObject;
		this.javaPropertyName = javaPropertyName;
		this.maxOccurs = maxOccurs;
		this.isSimpleType = isSimpleType;
		this.isComplexTypeWithSimpleValue = isComplexTypeWithSimpleValue;
		this.javaClass = javaClass;
		this.modelItemInfo = modelItemInfo;
	}

	/**
	 * Returns null when xml is null or has no schema type. Attribute subtrees are added before
	 * element subtrees, and elements follow the order of the schema's properties.
	 */
	@Nullable
	public static ConfigTreeNode convertXmlObjectToTree(XmlObject xml, int maxOccurs, String javaPropertyName,
														ConfigTreeNode parent) {
		final ConfigTreeNode rootNode = createTreeNodeForXmlObject(xml, maxOccurs, javaPropertyName, parent);
		if (rootNode == null) {
			return null;
		}

		for (final SchemaProperty elementProperty : xml.schemaType().getAttributeProperties()) {
			final XmlObject xmlObject = xml.selectAttribute(elementProperty.getName());
			if (xmlObject != null) {
				final ConfigTreeNode subTree = convertXmlObjectToTree(
						xmlObject,
						determineSchemaMaxOccurs(elementProperty),
						elementProperty.getJavaPropertyName(),
						rootNode
				);

				rootNode.addChild(subTree);
			}
		}

		for (final SchemaProperty elementProperty : xml.schemaType().getElementProperties()) {
			// selectChildren returns every occurrence, so a repeated element gives several nodes
			// in the same list under one property name.
			for (final XmlObject xmlObject : xml.selectChildren(elementProperty.getName())) {
				if (xmlObject != null) {
					final ConfigTreeNode subTree = convertXmlObjectToTree(
							xmlObject,
							determineSchemaMaxOccurs(elementProperty),
							elementProperty.getJavaPropertyName(),
							rootNode
					);

					rootNode.addChild(subTree);
				}
			}
		}

		return rootNode;
	}

	/**
	 * A null schema maxOccurs means unbounded and maps to -1; for example maxOccurs="1" gives 1
	 * and "unbounded" gives -1.
	 */
	private static int determineSchemaMaxOccurs(SchemaProperty elementProperty) {
		final BigInteger maxOccurs = elementProperty.getMaxOccurs();
		if (maxOccurs != null) {
			return maxOccurs.intValue();
		} else {
			return -1;
		}
	}

	public ConfigTreeNode getParent() {
		return parent;
	}

	/**
	 * ID and NAME nodes show their model item name, the raw-content child shows a fixed label, and
	 * every other node shows its property name.
	 */
	@Override
	public String toString() {
		if (modelItemInfo.getCompareType() == ModelItemInfo.CompareType.ID
				|| modelItemInfo.getCompareType() == ModelItemInfo.CompareType.NAME) {
			return modelItemInfo.getModelItemName();
		}

		if (isComplexTypeWithSimpleValue) {
			return ConfigTreeNodeMessages.RAW_CONTENT_NODE_NAME;
		}

		return getNodeName();
	}

	/**
	 * The compare type is read from the argument node. With no compare type, value nodes compare
	 * their text with sameString and other nodes compare property names. So two complex "settings"
	 * nodes are equal even if their contents differ, while ID nodes match only on equal ids.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ConfigTreeNode) {
			ConfigTreeNode configTreeNode = (ConfigTreeNode) obj;

			ModelItemInfo.CompareType compareType = configTreeNode.modelItemInfo.getCompareType();
			if (compareType == null) {
				if (this.isValueNode()) {
					return StringUtils.sameString(this.getValue(), configTreeNode.getValue());
				} else {
					return this.getNodeName().equals(configTreeNode.getNodeName());
				}
			}

			switch (compareType) {
				case ID:
					return this.modelItemInfo.getId().equals(configTreeNode.modelItemInfo.getId());
				case NAME:
					return this.modelItemInfo.getModelItemName().equals(configTreeNode.modelItemInfo.getModelItemName());
				default:
					return false;
			}
		}

		return false;
	}

	public Icon getIcon() {
		return modelItemInfo.getModelItemIcon();
	}

	public boolean isValueNode() {
		return isSimpleType;
	}

	public boolean isSimpleContentNode() {
		return isComplexTypeWithSimpleValue;
	}

	/**
	 * Any-type objects return their whole XML text; all other objects return the text content of
	 * their DOM node.
	 */
	public String getValue() {
		if (xmlObject == null) {
			return null;
		}

		if (xmlObject instanceof XmlAnyTypeImpl) {
			String stringValue = xmlObject.toString(); // Intentionally not trimmed
			return stringValue;
		}

		return XmlUtils.getNodeValue(xmlObject.getDomNode());
	}

	/**
	 * The node's XML is created first if it is missing. A null source clears the value.
	 */
	public void setValue(ConfigTreeNode sourceNode) {
		ensureXmlNodeIsPresent();

		if (xmlObject instanceof XmlAnyTypeImpl) {
			Object returnedValue = null;

			try {
				XmlObject objectToSet = sourceNode == null ? null : sourceNode.xmlObject.copy();
				// The copy is stored through the parent's generated set<Prop> method and read back
				// with get<Prop>. The object that is read back then replaces xmlObject, so this
				// node refers to the object now held by the parent.
				returnedValue = setAndGetSimpleValue("set", "get", objectToSet);
			} catch (ReflectiveOperationException e) {
				Logging.logError(e);
			}

			if (returnedValue instanceof XmlObject) {
				xmlObject = (XmlObject) returnedValue;
			}
		} else {
			setValue(sourceNode == null ? null : sourceNode.getValue());
		}
	}

	/**
	 * Does nothing when the node still has no XML.
	 */
	private void setValue(String value) {
		if (xmlObject != null) {
			XmlUtils.setNodeValue(xmlObject.getDomNode(), value);
		}
	}

	/**
	 * Ancestors are handled first so that parent.xmlObject exists before the child is created. A
	 * root without XML throws. Reflection failures are logged and leave xmlObject null.
	 */
	private void ensureXmlNodeIsPresent() {
		if (xmlObject != null) {
			return;
		}

		if (parent == null) {
			throw new IllegalStateException();
		}

		parent.ensureXmlNodeIsPresent();

		// The raw-content child has no XML object of its own and reuses its parent's.
		if (isComplexTypeWithSimpleValue) {
			this.xmlObject = parent.xmlObject;
			return;
		}

		try {
			// A single simple value is built from the generated class's static
			// Factory.newInstance(), then stored on the parent and read back.
			if (isSimpleType && maxOccurs == 1) {
				final Field field = Class.forName(javaClass.getName()).getDeclaredField("Factory");
				final Object factoryObject = field.get(null);
				final Class<?> factoryClass = field.getType();
				final Method newInstance = factoryClass.getMethod("newInstance");
				final Object newXmlObject = newInstance.invoke(factoryObject, (Object[]) null);
				if (newXmlObject instanceof XmlObject) {
					Object returnedValue = null;

					try {
						// Tries xset<Prop>/xget<Prop> first, for example xsetName then xgetName
						// for property "Name", and falls back to set<Prop>/get<Prop> when there is
						// no xset method.
						returnedValue = setAndGetSimpleValue("xset", "xget", newXmlObject);
					} catch (NoSuchMethodException e) {
						returnedValue = setAndGetSimpleValue("set", "get", newXmlObject);
					}

					if (returnedValue instanceof XmlObject) {
						this.xmlObject = (XmlObject) returnedValue;
					}
				}
			} else {
				// Every other case calls addNew<Prop> on the parent, then casts the result to this
				// node's schema type, taken from the generated class's static "type" field.
				final Method method =
						parent.xmlObject.getClass().getMethod(new StringBuilder("addNew").append(javaPropertyName).toString());
				final Object returnedValue = method.invoke(parent.xmlObject);
				if (returnedValue instanceof XmlObject) {
					final Field typeField = javaClass.getField("type");
					final Object type = typeField.get(null);
					if (type instanceof SchemaType) {
						this.xmlObject = ((XmlObject) returnedValue).changeType((SchemaType) type);
					}
				}
			}
		} catch (Exception e) {
			Logging.logError(e);
		}
	}

	/**
	 * The setter is looked up with javaClass as its parameter type, so newXmlObject has to be an
	 * instance of that class.
	 */
	private Object setAndGetSimpleValue(String setterPrefix, String getterPrefix, Object newXmlObject)
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		final Method setter =
				parent.xmlObject.getClass().getMethod(new StringBuilder(String.valueOf(setterPrefix)).append(javaPropertyName).toString(),
						javaClass);

		setter.invoke(parent.xmlObject, newXmlObject);

		final Method getter =
				parent.xmlObject.getClass().getMethod(new StringBuilder(String.valueOf(getterPrefix)).append(javaPropertyName).toString());

		return getter.invoke(parent.xmlObject);
	}

	public String getNodeName() {
		return javaPropertyName;
	}

	/**
	 * Value nodes always go to simpleChildren, whatever their maxOccurs. Other nodes go to
	 * singleChildren when maxOccurs is 1 and to multiChildren otherwise, for example when it is
	 * -1.
	 */
	public void addChild(ConfigTreeNode node) {
		final List<ConfigTreeNode> configTreeNodes;
		if (node.isValueNode()) {
			configTreeNodes = simpleChildren.computeIfAbsent(node.getNodeName(), k -> new ArrayList<>());
		} else if (node.maxOccurs == 1) {
			configTreeNodes = singleChildren.computeIfAbsent(node.getNodeName(), k -> new ArrayList<>());
		} else {
			configTreeNodes = multiChildren.computeIfAbsent(node.getNodeName(), k -> new ArrayList<>());
		}
		configTreeNodes.add(node);
	}

	/**
	 * Returns the node's own map rather than a copy, so changes made by callers change this node.
	 */
	public SortedMap<String, List<ConfigTreeNode>> getSimpleChildren() {
		return simpleChildren;
	}

	public SortedMap<String, List<ConfigTreeNode>> getSingleChildren() {
		return singleChildren;
	}

	public SortedMap<String, List<ConfigTreeNode>> getMultiChildren() {
		return multiChildren;
	}

	public String getJavaPropertyName() {
		return javaPropertyName;
	}

	public Class getJavaClass() {
		return javaClass;
	}

	public ModelItemInfo getModelItemInfo() {
		return modelItemInfo;
	}

	public int determineSchemaMaxOccurs() {
		return maxOccurs;
	}

	/**
	 * Returns null for a null object or one without a schema type; otherwise it works out whether
	 * the node is a value, its compare type, its name, its id and its icon.
	 */
	@Nullable
	private static ConfigTreeNode createTreeNodeForXmlObject(XmlObject xmlObject, int maxOccurs, String javaPropertyName,
															 ConfigTreeNode parent) {
		if (xmlObject == null) {
			return null;
		}

		final SchemaType schemaType = xmlObject.schemaType();
		if (schemaType == null) {
			return null;
		}

		// Any-type objects count as values even though their schema type is not simple.
		final boolean isValue =
				schemaType.isSimpleType() || schemaType.isPrimitiveType() || isXmlObjectWithoutSchema(xmlObject, parent);
		final boolean hasSimpleContent = hasSimpleContentWithAttributes(schemaType);
		SchemaType type = schemaType;
		ModelItemInfo.CompareType compareType = null;
		String modelItemName = "";
		String modelItemId = "";
		boolean isModelItem = false;
		boolean isProperty = false;
		boolean isAssertionEntry = false;

		// Walks up the base-type chain and stops at the first lowercased short Java name that
		// matches. "modelitem" and "testassertion" are checked before "property", which is checked
		// before "assertionentry".
		do {
			String lowerCaseClass = type.getShortJavaName().toLowerCase();

			if (lowerCaseClass.contains("modelitem") || lowerCaseClass.contains("testassertion")) {
				isModelItem = true;
				break;
			} else if (lowerCaseClass.contains("property")) {
				isProperty = true;
				break;
			} else if (lowerCaseClass.contains("assertionentry")) {
				isAssertionEntry = true;
				break;
			}

			// When a type matches, type stays on that matching type, and its namespace is used for
			// the name and id lookups below; when none matches, type ends up null.
			type = type.getBaseType();
		} while (type != null);

		// The name comes from the "name" attribute, or else from the first "name" child element,
		// or else from the property name.
		if (isModelItem || isProperty || isAssertionEntry) { // Try to get name
			XmlObject name = xmlObject.selectAttribute(new QName("name"));
			if (name == null) {
				XmlObject[] names = xmlObject.selectChildren(new QName(type.getName().getNamespaceURI(), "name"));
				if (names.length > 0) {
					name = names[0];
				}
			}

			if (name != null) {
				modelItemName = XmlUtils.getNodeValue(name.getDomNode());
			} else {
				modelItemName = javaPropertyName;
			}
		}

		if (isModelItem) {
			XmlObject id = xmlObject.selectAttribute(new QName("id"));
			if (id != null) {
				// A missing id attribute leaves the id as the empty string.
				modelItemId = String.valueOf(((XmlObjectBase) id).getObjectValue());
			}
		}

		if (isAssertionEntry) {
			XmlObject[] ids = xmlObject.selectChildren(new QName(type.getName().getNamespaceURI(), "id"));
			if (ids.length > 0) {
				modelItemId = XmlUtils.getNodeValue(ids[0].getDomNode());
			}
		}

		// Model items and assertion entries are matched by id and properties by name; every other
		// node keeps a null compare type and is compared by value or property name.
		if (isModelItem || isAssertionEntry) {
			compareType = ModelItemInfo.CompareType.ID;
		} else if (isProperty) {
			compareType = ModelItemInfo.CompareType.NAME;
		}

		final Class schemaTypeJavaClass = schemaType.getJavaClass();
		final InformationForGettingIcon informationForGettingIcon = new InformationForGettingIcon();
		informationForGettingIcon.setJavaClass(schemaTypeJavaClass);

		if (schemaTypeJavaClass.equals(CustomMockServiceConfig.class)) {
			informationForGettingIcon.setMockServiceType(getMockServiceType(xmlObject, type.getName().getNamespaceURI()));
		}
		if (schemaTypeJavaClass.equals(RestMethodConfig.class)) {
			XmlObject method = xmlObject.selectAttribute(new QName("method"));
			if (method != null) {
				informationForGettingIcon.setRestMethod(String.valueOf(((XmlObjectBase) method).getObjectValue()));
			}
		}
		if (schemaTypeJavaClass.equals(GraphQLOperationConfig.class)) {
			// The GraphQL operation type is read from the parent's "type" attribute, so this
			// branch needs a parent with XML.
			XmlObject operationType = parent.xmlObject.selectAttribute(new QName("type"));
			if (operationType != null) {
				informationForGettingIcon.setGraphQLOperation(
						(GraphQLOperationGroupEnumConfig.Enum) ((XmlObjectBase) operationType).getEnumValue());
			}
		}
		if (schemaTypeJavaClass.equals(TestStepConfig.class)) {
			XmlObject stepType = xmlObject.selectAttribute(new QName("type"));
			if (stepType != null) {
				informationForGettingIcon.setTestStepType(String.valueOf(((XmlObjectBase) stepType).getObjectValue()));
			}
		}

		final ConfigTreeNode configTreeNode = new ConfigTreeNode(parent, xmlObject, javaPropertyName, maxOccurs,
				isValue, false, schemaTypeJavaClass, new ModelItemInfo(
				compareType, modelItemId, modelItemName, getIcon(informationForGettingIcon)
		));

		// For simple content with attributes, an extra child shares the same XmlObject and is
		// marked as both a value and raw content. The element's text is then compared as a value,
		// while its attributes become sibling children. addChild puts this child into
		// simpleChildren.
		if (hasSimpleContent) {
			final ConfigTreeNode valueTreeNode = new ConfigTreeNode(configTreeNode, xmlObject, javaPropertyName,
					maxOccurs, true, true, schemaType.getJavaClass(), new ModelItemInfo(
					compareType, modelItemId, modelItemName, getIcon(informationForGettingIcon)
			));

			configTreeNode.addChild(valueTreeNode);
		}

		return configTreeNode;
	}

	/**
	 * True only when the content is simple, there is at least one attribute, and the base chain
	 * leads to a primitive type.
	 */
	private static boolean hasSimpleContentWithAttributes(SchemaType schemaType) {
		final boolean isPrimitiveType = isBasedOnPrimitiveType(schemaType);
		final boolean hasAttributes = schemaType.getAttributeProperties().length > 0;

		if (schemaType.getContentType() == SchemaType.SIMPLE_CONTENT && isPrimitiveType && hasAttributes) {
			return true;
		}

		return false;
	}

	/**
	 * Recurses through base types that themselves have simple content. For example, a complex type
	 * that extends xs:string reaches xs:string, which is primitive, and gives true.
	 */
	private static boolean isBasedOnPrimitiveType(SchemaType schemaType) {
		final SchemaType baseType = schemaType.getBaseType();
		if (baseType == null) {
			return false;
		}

		if (baseType.getContentType() == SchemaType.SIMPLE_CONTENT) {
			return isBasedOnPrimitiveType(baseType);
		}

		return baseType.isPrimitiveType();
	}

	private static boolean isXmlObjectWithoutSchema(XmlObject xmlObject, ConfigTreeNode parent) {
		if (xmlObject instanceof XmlAnyTypeImpl) {
			return true;
		}

		return false;
	}

	private static Icon getIcon(InformationForGettingIcon informationForGettingIcon) {
		return ModelItemConfigIconFactory.getIcon(informationForGettingIcon);
	}

	/**
	 * Looks for the first virtProperties element and, in it, a property whose name is
	 * "mockServiceType", then returns that property's first value. Returns null when any of these
	 * is missing.
	 */
	@Nullable
	private static String getMockServiceType(XmlObject xmlObject, String namespaceURI) {
		XmlObject[] virtProperties = xmlObject.selectChildren(new QName(namespaceURI, "virtProperties"));
		if (virtProperties.length == 0) {
			return null;
		}

		XmlObject[] properties = virtProperties[0].selectChildren(new QName(namespaceURI, "property"));
		if (properties.length == 0) {
			return null;
		}

		for (XmlObject property : properties) {
			XmlObject[] names = property.selectChildren(new QName(namespaceURI, "name"));
			if (names.length > 0) {
				String name = XmlUtils.getNodeValue(names[0].getDomNode());

				if (name.equals("mockServiceType")) {
					XmlObject[] values = property.selectChildren(new QName(namespaceURI, "value"));
					if (values.length > 0) {
						return XmlUtils.getNodeValue(values[0].getDomNode());
					}
				}
			}
		}

		return null;
	}
}
