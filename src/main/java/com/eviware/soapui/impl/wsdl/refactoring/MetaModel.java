package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XPathComponent;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.xml.namespace.QName;

import net.sf.saxon.expr.parser.Tokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.SchemaType;

/**
 * META-Model.
 * <p/>
 * A MetaModel object describes elements, attributes, and references to other
 * meta-model objects.
 * <p/>
 * They can be organized in trees (where one node is designated a parent) as
 * well as tables/matrices (by specifying explicit references between actual
 * meta-model objects).
 * <p/>
 * A reference is expressed by assigning a destination, e.g.: a.setDestination
 * (b); The source is always implicitly the object on which the method is
 * called, this.a. The destination then gets this object as its source:
 * b.getSource() == a;
 * <p/>
 * A convenience method is a.setDestinationTree (b), which iterates the whole
 * tree by name and sets the respective destinations. The wildcards <*> and "*"
 * are not affected however.
 * <p/>
 * For the whole transformation process a 1:1 mapping between element and
 * attributes must exist, otherwise it is not complete.
 */
public class MetaModel
{
	private final static Logger log = LogManager.getLogger( MetaModel.class );
	/**
	 * Node to resolve QNames during construction.
	 */
	private WsdlContext wsdlContext = null;
	/**
	 * SOAP version for node recognition.
	 */
	private final SoapVersion soapVersion;
	/**
	 * Qualified node name.
	 */
	private QName name;

	private boolean isAttribute = false;
	private boolean isAny = false;
	private boolean hasElementWildcard = false;
	private boolean hasAttributeWildcard = false;
	private SchemaType schemaType;
	private boolean visible = true;
	private boolean readOnly = false;

	/**
	 * Tree parent in meta-model.
	 */
	private MetaModel parent;

	/**
	 * Childen in meta-model. Mapped by qualified name.
	 */
	private LinkedHashMap<QName, MetaModel> children = new LinkedHashMap<QName, MetaModel>();

	/**
	 * Node at which the children are stopped being in meta-model.
	 * <p/>
	 * This is specific for the SOAP-ENV:Header.
	 */
	private MetaModel recursiveParent;

	/**
	 * Source of transformation.
	 */
	private MetaModel transformationSource;
	/**
	 * Destination of transformation.
	 */
	private MetaModel transformationDestination;

	private boolean defaultTransformation = false;

	private boolean discardValues = false;

	private String valueForNewElements = null;

	private HashSet<MetaModelListener> listeners;

	/**
	 * Creates a new Meta-Model object for the given WSDL node.
	 * <p/>
	 * All elements have either UnknownType or SimpleType as type.
	 *
	 * @see MetaModel
	 */
	public MetaModel(WsdlContext context, String name)
	{
		// Only a root built from a context stores it; children reach it through getContext(),
		// which walks up to the root.
		this(context.getSoapVersion(), null, new QName(name));

		wsdlContext = context;
	}

	/**
	 * Creates a new Meta-Model object for the given WSDL node.
	 * <p/>
	 * All elements have either UnknownType or SimpleType as type.
	 *
	 * @see MetaModel
	 */
	public MetaModel(SoapVersion soapVersion, String name)
	{
		this(soapVersion, null, new QName(name));
	}

	/**
	 * Child constructor
	 */
	private MetaModel(MetaModel parent, QName name)
	{
		this(parent.soapVersion, parent, name);
	}

	private MetaModel(SoapVersion soapVersion, MetaModel parent, QName name)
	{
		this.soapVersion = soapVersion;
		this.parent = parent;
		this.name = name;
	}

	/**
	 * Resolves the context from the root, so setting wsdlContext on a child node has no effect.
	 */
	private WsdlContext getContext()
	{
		if (parent != null)
		{
			return parent.getContext();
		}
		return wsdlContext;
	}

	/**
	 * Returns null instead of failing when the tree has no context or the context has no schema
	 * types.
	 */
	private SchemaType findSchemaType(QName typeName) throws Exception
	{
		WsdlContext context = getContext();
		if (context == null)
		{
			return null;
		}
		if (!context.hasSchemaTypes())
		{
			return null;
		}

		return context.getSchemaTypeLoader().findType(typeName);
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * Gets the value for new elements.
	 *
	 * @return value for empty elements.
	 */
	public String getValueForNewElements()
	{
		return valueForNewElements;
	}

	/**
	 * Sets the value for new elements.
	 * <p/>
	 * Only used for wire form if no destination exists.
	 *
	 * @param value
	 */
	public void setValueForNewElements(String value)
	{
		this.valueForNewElements = value;
		fireMetaModelChanged();
	}

	/**
	 * Can we have a value? We cant have one if we are read-only, discarded, have
	 * a wildcard or have a source (and the source path completely counts).
	 *
	 * @return boolean indicating getting/setting the value.
	 */
	public boolean canSetValueForNewElements()
	{
		// A node fed by a source gets its value from that mapping, so a value for new elements is
		// only allowed when there is no source.
		return !(isReadOnly() || isDiscardValues() || isAny() || transformationSource != null);

	}

	/**
	 * Describes this node, its destination and its value for new elements.
	 *
	 * @return String description
	 * @see MetaModel
	 */
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(isAttribute ? "\"" : "<");
		if (isAny)
		{
			buf.append("*");
		}
		if (name != null)
		{
			buf.append(name);
		}

		buf.append(isAttribute ? "\"" : ">");

		if (transformationDestination != null)
		{
			buf.append(" --> ").append(transformationDestination);
		}

		if (valueForNewElements != null)
		{
			buf.append("='").append(valueForNewElements).append("'");
		}

		return buf.toString();
	}

	/**
	 * Calculate start tag for XML serialisation.
	 *
	 * @return String Start tag
	 * @see MetaModel
	 */
	public String getStartTag()
	{
		if (isAttribute)
		{
			// Attribute tags are the opening and closing quote around the value, e.g. a start tag
			// of id=" and an end tag of ".
			return ((getShortName()) + "=\"");
		}
		else
		{
			return ("<" + getShortName() + ">");
		}
	}

	/**
	 * Calculate end tag for XML serialisation.
	 *
	 * @return String End tag
	 * @see MetaModel
	 */
	public String getEndTag()
	{
		if (isAttribute)
		{
			return ("\"");
		}
		else
		{
			return ("</" + getShortName() + ">");
		}
	}

	private String getShortName()
	{
		if (name != null)
		{
			return name.getLocalPart();
		}
		else if (isAny)
		{
			return "*";
		}
		else
		{
			return "";
		}
	}

	public void setSchemaType(SchemaType stype)
	{
		schemaType = stype;
		fireMetaModelChanged();
	}

	public SchemaType getSchemaType()
	{
		return (schemaType);
	}

	public QName getQName()
	{
		return (name);
	}

	public String getLocalName()
	{
		return name != null ? name.getLocalPart() : "";
	}

	public String buildTree()
	{
		StringBuffer buf = new StringBuffer();
		buildTree(buf, "");
		return buf.toString();
	}

	/**
	 * Each nesting level indents by three more spaces; wildcards are listed after the named
	 * children at the same depth.
	 */
	private void buildTree(StringBuffer buf, String mrg)
	{
		buf.append(mrg).append(toString()).append("\n");
		mrg += "   ";
		for (MetaModel ch : getChildren())
		{
			ch.buildTree(buf, mrg);
		}
		if (hasElementWildcard)
		{
			buf.append(mrg).append("<*>").append("\n");
		}
		if (hasAttributeWildcard)
		{
			buf.append(mrg).append("\"*\"").append("\n");
		}
	}

	/**
	 * Adds element with given name, replacing any existing child of that name.
	 *
	 * @param name Qualified name of element to add
	 * @return Meta-model of element that was added.
	 * @todo should be a set-operation rather than add because we already lost
	 * originally qualified name ...
	 * @see MetaModel
	 */
	public MetaModel addElement(QName name)
	{
		if (name == null)
		{
			throw (new IllegalArgumentException("name is null"));
		}

		// The lookup result is overwritten straight away, so an existing child of the same name is
		// always replaced, together with its subtree and mappings.
		MetaModel child = children.get(name);

		child = new MetaModel(this, name);
		children.put(name, child);

		return (child);
	}

	// ///// Make eazy with simple java names

	/**
	 * Convenience wrapper for no namespace via localname only.
	 *
	 * @param localpart Element name
	 * @return Meta-model child
	 * @see #addElement(QName)
	 */
	public MetaModel addElement(String localpart)
	{
		if (localpart == null)
		{
			throw (new IllegalArgumentException("localpart is null"));
		}

		return (addElement(new QName(localpart)));
	}

	public void addElementWildcard()
	{
		hasElementWildcard = true;
	}

	public boolean hasElementWildcard()
	{
		return (hasElementWildcard);
	}

	public void addAttributeWildcard()
	{
		hasAttributeWildcard = true;
	}

	public boolean hasAttributeWildcard()
	{
		return (hasAttributeWildcard);
	}

	/**
	 * Adds wildcard for element with any name.
	 *
	 * @param name Qualified name of element to add
	 * @return Meta-model of element that was added.
	 */
	public MetaModel addAnyElement(QName name)
	{
		return (addAny(name, false));
	}

	/**
	 * Adds wildcard for attribute with any name.
	 *
	 * @param name Qualified name of attribute to add
	 * @return Meta-model of attribute that was added.
	 */
	public MetaModel addAnyAttribute(QName name)
	{
		return (addAny(name, true));
	}

	private MetaModel addAny(QName name, boolean attribute)
	{
		// As in addElement, any child stored under this name is replaced.
		MetaModel child = children.get(name);

		child = new MetaModel(this, name);
		child.isAny = true;
		child.isAttribute = attribute;
		// An any-node carries both wildcard flags, so buildTree lists both wildcard lines under
		// it.
		child.hasAttributeWildcard = true;
		child.hasElementWildcard = true;
		children.put(name, child);

		return (child);
	}

	/**
	 * Converts current Meta-Model to recursive parent model.
	 * <p/>
	 * Method should not be here, but only be internal.
	 *
	 * @param recursive to use rather than original
	 * @see MetaModel
	 */
	public void setRecursiveParent(MetaModel recursive)
	{
		recursiveParent = recursive;
	}

	/**
	 * Adds attribute with given name.
	 *
	 * @param name Qualified name of attribute to add
	 * @return Meta-model of attribute that was added.
	 */
	public MetaModel addAttribute(QName name, SchemaType stype)
	{
		// The stype argument is not stored; the child keeps a null schema type until setSchemaType
		// is called.
		MetaModel child = children.get(name);

		child = new MetaModel(this, name);
		child.isAttribute = true;
		children.put(name, child);

		return (child);
	}

	/**
	 * Gets direct attribute child node by simple java Name.
	 * <p/>
	 * This method optionally supports the special "null name" type of wildcard
	 * attributes.
	 *
	 * @param attributeName to find, or <code>null</code> for a wildcard attribute.
	 * @return Model-child or <code>null</code>.
	 */
	public MetaModel findAttribute(String attributeName)
	{
		for (MetaModel ch : getChildren())
		{
			if (attributeName != null)
			{
				// Matches on local name only, so attributes in different namespaces with the same
				// local name are indistinguishable and the first one wins.
				if (ch.isAttribute && attributeName.equals(ch.name.getLocalPart()))
				{
					return (ch);
				}
			}
			else
			{
				if (ch.isAttribute && ch.isAny())
				{
					return (ch);
				}
			}
		}

		return (null);
	}

	/**
	 * Find direct element child meta-model node.
	 *
	 * @param namespaceURI Namespace URI of qualified name or <code>null</code>.
	 * @param localName    Local name of qualified name
	 * @return Model-child or <code>null</code>.
	 */
	public MetaModel findElement(String namespaceURI, String localName)
	{
		// A node with a recursive parent has no element lookup of its own and searches the
		// recursive parent's children.
		if (recursiveParent != null)
		{
			return (recursiveParent.findElement(namespaceURI, localName));
		}

		for (MetaModel ch : getChildren())
		{
			if (!ch.isAny()) // "*"-wildcards are not checked by qualified name,
			// so skipping them
			{
				String nameLocalPart = ch.name.getLocalPart();
				// A null namespace matches any namespace; a non-null one must equal the child's
				// namespace exactly.
				if (!ch.isAttribute && localName.equals(nameLocalPart) && !(namespaceURI != null && !namespaceURI.equals(ch.name.getNamespaceURI())))
				{
					return ch;
				}
			}
		}

		return null;
	}

	public MetaModel findChild(QName aName)
	{
		return children.get(aName);
	}

	public MetaModel findBestChild(QName aName)
	{
		MetaModel bestChild;
		final MetaModel completeMatch = findChild(aName);
		if (completeMatch != null)
		{
			bestChild = completeMatch;
		}
		else
		{
			// Falls back to the first child with the same local name in any namespace, which can
			// be an attribute as well as an element.
			bestChild = findLocalname(aName.getLocalPart());
		}
		return bestChild;
	}

	public MetaModel findLocalname(String localName)
	{
		for (MetaModel ch : getChildren())
		{
			if (localName.equals(ch.name.getLocalPart()))
			{
				return ch;
			}
		}

		return null;
	}

	public MetaModel findChild(String namespace, String localName)
	{
		// Null and empty namespaces are treated as the same, on both the argument and the child
		// side.
		if (namespace == null)
		{
			namespace = "";
		}
		for (MetaModel ch : getChildren())
		{
			String childNamespace = ch.name.getNamespaceURI();
			if (childNamespace == null)
			{
				childNamespace = "";
			}
			if (localName.equals(ch.name.getLocalPart()) && namespace.equals(childNamespace))
			{
				return ch;
			}
		}

		return null;
	}

	/**
	 * Gets the body element child.
	 *
	 * @return child node or <code>null</code>.
	 */
	public MetaModel getBody()
	{
		return (findChild(soapVersion.getBodyQName()));
	}

	/**
	 * Gets the header element child.
	 *
	 * @return child node or <code>null</code>.
	 */
	public MetaModel getHeader()
	{
		return (findChild(soapVersion.getHeaderQName()));
	}

	/**
	 * Get parent of this node.
	 *
	 * @return Parent node, <code>null</code> if this node is root.
	 */
	public MetaModel getParent()
	{
		return (parent);
	}

	public Collection<MetaModel> getChildren()
	{
		return children.values();
	}

	/**
	 * Gets all children, including recursive children.
	 *
	 * @return all children.
	 */
	public Collection<MetaModel> getChildrenWithRecursion()
	{
		if (recursiveParent != null)
		{
			return (recursiveParent.getChildren());
		}
		else
		{
			return getChildren();
		}
	}

	public boolean isAttribute()
	{
		return (isAttribute);
	}

	public boolean isElement()
	{
		return (!isAttribute);
	}

	public boolean isAny()
	{
		return (isAny);
	}

	public boolean isHeader()
	{

		// True for the header node itself and for every node below it.
		if (qnameIsHeader(name) || (parent != null && parent.isHeader()))
		{
			return (true);
		}
		else
		{
			return (false);
		}
	}

	public boolean qnameIsHeader(QName qname)
	{
		return (qname.equals(soapVersion.getHeaderQName()));
	}

	/**
	 * This is a node that has a standard function. We shall not tamper with the
	 * contents
	 *
	 * @return true if standard node
	 */
	public boolean isStandardNode()
	{
		if (name != null)
		{
			if (qnameIsHeader(name))
			{
				return true;
			}
			else
			{
				// Nodes in the XML Schema instance namespace or with the xmlns prefix are
				// standard, so isDestinationComplete does not require a mapping for them.
				if ("http://www.w3.org/2001/XMLSchema-instance".equals(name.getNamespaceURI()))
				{
					return true;
				}
				else
				{
					if ("xmlns".equals(name.getPrefix()))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean canSetSource(MetaModel sourceModel)
	{
		if (isReadOnly())
		{
			return false;
		}

		if (sourceModel != null && sourceModel.isReadOnly())
		{
			return false;
		}

		MetaModel destinationModel = this;
		if (sourceModel == null || destinationModel == null)
		{
			return false;

		}

		// Setting the same source again is reported as not possible, so callers can avoid a no-op
		// mapping.
		if (destinationModel.getSource() == sourceModel)
		{
			// its already set, no?
			return false;
		}

		// the new source might have a path already mapped, so we can't set a new
		// mapping between the two.
		MetaModel sourceParent = sourceModel.getParent();
		MetaModel destinationParent = destinationModel.getParent();
		// Source and destination must be at matching depth: two roots, or nodes whose parents are
		// already mapped to each other.
		if (sourceParent == null)
		{
			// we are root elements, only root elements can be options
			return destinationParent == null;
		}
		else
		{
			// if the source's parent has our destination's parent we
			// might have an option
			return sourceParent.getDestination() == destinationParent;

		}
	}

	public boolean canSetDestination(Object object)
	{
		if (isReadOnly())
		{
			return false;
		}

		// Only true when a destination already exists; the argument is not consulted.
		return (getDestination() != null);
	}

	/**
	 * Sets destination Meta-Model.
	 */
	public void setDestination(MetaModel dest)
	{
		// Keeps both sides of a mapping consistent: the old destination loses its source, and the
		// new destination's old source loses its destination, before the new link is made.
		if (dest == this)
		{
			throw (new IllegalArgumentException("Cannot have this as destination"));
		}

		if (transformationDestination != null)
		{
			transformationDestination.transformationSource = null;
			transformationDestination.fireMetaModelChanged();
		}

		if (dest != null && dest.transformationSource != null)
		{
			dest.transformationSource.transformationDestination = null;
			dest.fireMetaModelChanged();
		}

		transformationDestination = dest;

		if (dest != null)
		{
			discardValues = false;
			dest.transformationSource = this;
			dest.fireMetaModelChanged();
		}

		discardValues = false;
		fireMetaModelChanged();
	}

	/**
	 * Sets values to be discarded for this path. This also assumes the whole
	 * path is discarded, so children also must be set to discarded.
	 */
	public void setDiscardValues()
	{
		// unattach destination(s)
		setDestination(null);

		// Set after setDestination(null), because setDestination clears discardValues.
		discardValues = true;

		for (MetaModel srcChild : getChildren())
		{
			// Discarding cascades to the whole subtree, since a discarded path has no children to
			// map.
			srcChild.setDiscardValues();
		}
		fireMetaModelChanged();
	}

	/**
	 * Checks if adding discard rule valid for this.
	 *
	 * @return boolean result.
	 */
	public boolean canDiscardValues()
	{
		if (isReadOnly() || isDiscardValues())
		{
			return false;
		}
		return true;
	}

	/**
	 * Checks if this path has a discard rule.
	 *
	 * @return boolean indicating if discarded.
	 */
	public boolean isDiscardValues()
	{
		return discardValues;
	}

	/**
	 * Gets Source Meta-Model (from references to reverse mapping).
	 */
	public MetaModel getSource()
	{
		return transformationSource;
	}

	/**
	 * Gets Destination Meta-Model.
	 */
	public MetaModel getDestination()
	{
		return transformationDestination;
	}


	/**
	 * Returns true if this meta model represents a suspected copy transformation.
	 *
	 * @return true/false result.
	 */
	public boolean isCopyTransformation()
	{
		if (!defaultTransformation)
		{

			return false;
		}

		if (isAny)
		{
			return false;
		}

		if (transformationSource != null && transformationSource.isAny)
		{
			return false;
		}

		if (transformationDestination != null && transformationDestination.isAny)
		{
			return false;
		}

		// nothing wrong yet? query children

		for (MetaModel child : getChildren())
		{
			if (!child.isCopyTransformation())
			{

				return false;
			}
		}

		return true;
	}

	/**
	 * Sets and crawls into destination Meta-Model tree.
	 * <p>
	 * Also sets this as source for the destination node.
	 *
	 * @param dest Destination tree to mirror
	 */
	public void setDestinationTreeDefaultTransformation(MetaModel dest)
	{
		setDestinationTree(dest, true);
	}

	/**
	 * Sets and crawls into destination Meta-Model tree.
	 * <p/>
	 * Also sets this as source for the destination node.
	 *
	 * @param dest Destination tree to mirror
	 */
	public void setDestinationTree(MetaModel dest)
	{
		setDestinationTree(dest, false);
	}

	private void setDestinationTree(MetaModel dest, boolean defaultTransformation)
	{
		// Destinations are matched by name through findBestChild; children with no match get a
		// null destination, which unlinks any earlier mapping.
		setDestination(dest);
		if (dest != null)
		{
			// The default-transformation flag is only written when the destination is not null, so
			// unmapping leaves it as it was.
			this.defaultTransformation = defaultTransformation;
			dest.defaultTransformation = defaultTransformation;
		}

		for (MetaModel srcChild : getChildren())
		{
			if (dest != null)
			{
				// "*"-wildcards are not checked by qualified name,// so skipping
				// them
				if (!srcChild.isAny())
				{
					MetaModel destChild = dest.findBestChild(srcChild.getQName());

					// otherwise continue anyway

					// We need contextual parent switching for recursive invocation.
					srcChild.setDestinationTree(destChild, defaultTransformation);
				}
			}
			else
			{
				srcChild.setDestinationTree(null, defaultTransformation);
			}
		}

		fireMetaModelChanged();
	}

	@SuppressWarnings("unused")
	private MetaModel addChild(MetaModel org)
	{
		if (org.isElement())
		{
			return (addElement(org.getQName()));
		}
		else if (org.isAttribute())
		{
			return (addAttribute(org.getQName(), null));
		}
		else
		{
			throw (new RuntimeException(org + " is neither element nor attribute"));
		}
	}

	public boolean isDestinationComplete()
	{
		// A non-standard node counts as complete if it maps to a non-wildcard destination or its
		// values are discarded, and then all its children must be complete too.
		if (!isStandardNode() && (transformationDestination == null || transformationDestination.isAny()) && !discardValues)
		{
			return false;
		}
		else
		{
			for (MetaModel m : getChildren())
			{
				if (!m.isDestinationComplete())
				{
					return false;
				}
			}

			return true;
		}
	}

	public boolean isSourceComplete()
	{
		// Each node needs a source or a value for new elements; wildcard children are not checked.
		if (transformationSource == null && valueForNewElements == null)
		{
			return false;
		}
		else
		{
			for (MetaModel m : getChildren())
			{
				if (!m.isAny() && !m.isSourceComplete())
				{
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * Transforms an xPathString according to our transformation rules.
	 * <p>
	 * uses destination meta-model's xpaths.
	 *
	 * @param pathOrQuery xpath to transform.
	 * @return new xpath string.
	 */
	public String transformXPath(String pathOrQuery)
	{
		try
		{
			StringToStringMap prefixMap = new StringToStringMap();
			// Namespace declarations are taken out of the query first so that only the path is
			// tokenized.
			String path = parsePrefixesAndPath(pathOrQuery, prefixMap);

			StringToStringMap transformedPrefixes = new StringToStringMap();
			String transformedPath = transformPathOrQuery(prefixMap, path, transformedPrefixes);
			if (transformedPath == null)
			{
				return null;
			}

			StringBuffer result = new StringBuffer();
			// Rebuilt declarations use the destination namespaces; an empty prefix gets no
			// declaration.
			for (String prefix : transformedPrefixes.keySet())
			{
				if (!StringUtils.isNullOrEmpty(prefix))
				{
					String namespace = transformedPrefixes.get(prefix);
					result.append("declare namespace ");
					result.append(prefix).append("='").append(namespace).append("';");
					result.append(StringUtils.NEWLINE);
				}
			}
			result.append(transformedPath);

			return result.toString();
		}
		catch (Exception e)
		{
			// Any parsing or mapping failure is logged and gives null, the same result as an
			// unmappable element.
			log.warn("Could not transform xpath: " + pathOrQuery, e);
		}
		return null;
	}

	private String parsePrefixesAndPath(String pathOrQuery, StringToStringMap prefixMap) throws IOException
	{
		StringBuffer pathBuffer = new StringBuffer();
		LineNumberReader reader = new LineNumberReader(new StringReader(pathOrQuery.trim()));
		String s;

		while ((s = reader.readLine()) != null)
		{
			// Splits statements on semicolons, so a semicolon inside a path or string literal also
			// splits it.
			for (String t : s.split(";"))
			{
				t = t.trim();

				if (t.startsWith("declare namespace "))
				{
					// Assumes the form prefix='uri'; the namespace is the text between the first
					// and last quote after the equals sign.
					String[] words = t.substring("declare namespace ".length()).split("=");

					String prefix = words[0];
					int ix1 = words[1].indexOf('\'');
					int ix2 = words[1].lastIndexOf('\'');
					String ns = words[1].substring(ix1 + 1, ix2);
					prefixMap.put(prefix, ns);
				}
				else
				{
					if (t.length() > 0)
					{
						if (pathBuffer.length() > 0)
						{
							pathBuffer.append(StringUtils.NEWLINE);
						}
						pathBuffer.append(t);
					}
				}
			}
		} // next line

		return pathBuffer.toString();
	}

	private String transformPathOrQuery(StringToStringMap prefixMap, String pathOrQuery, StringToStringMap transformedPrefixes) throws Exception
	{
		Tokenizer t = new Tokenizer();
		t.tokenize(pathOrQuery, 0, -1);

		// parse delimiters and assume that last part is an
		// element.

		StringBuffer result = new StringBuffer();
		int lastIx = 0;

		// Copies the query as it is between name tokens and replaces each name token with its
		// destination's prefixed local name.
		while (t.currentToken != 0)
		{

			// 201 is the tokenizer's name token
			if (t.currentToken == 201)
			{
				XPathComponent c = new XPathComponent(t.currentTokenValue, prefixMap);

				// Names are searched throughout the whole subtree, so the first match in
				// depth-first order is used even if the path suggests another.
				MetaModel model = findChildRecursively(c.getNamespace(), c.getLocalName());
				if (model == null)
				{
					log.warn("Element [" + t.currentTokenValue + "] not found; " + "Could not transform xpath: " + pathOrQuery);
					return null;
				}

				MetaModel dest = model.getDestination();
				if (dest == null)
				{
					log.warn("Element [" + t.currentTokenValue + "] has no destination; " + "Could not transform xpath: " + pathOrQuery);
					return null;
				}

				QName transformedName = dest.getQName();
				String transformedNamespace = transformedName.getNamespaceURI();

				// Find new prefix

				String newPrefix = c.getPrefix();

				if (newPrefix != null && !StringUtils.isNullOrEmpty(transformedNamespace))
				{
					newPrefix = buildNewPrefix(transformedNamespace, newPrefix, transformedPrefixes);
				}

				// Rebuild query.

				result.append(pathOrQuery.substring(lastIx, t.currentTokenStartOffset));

				if (!StringUtils.isNullOrEmpty(newPrefix))
				{
					result.append(newPrefix).append(":");
				}
				result.append(transformedName.getLocalPart());

				// Add braces ().

				result.append(c.getBraces());

				// Text after the name token, its braces included, is copied on the next step or at
				// the end.
				lastIx = t.currentTokenStartOffset + t.currentTokenValue.length();
			}

			t.next();
		}

		if (lastIx < pathOrQuery.length())
		{
			result.append(pathOrQuery.substring(lastIx));
		}

		return result.toString();
	}

	/**
	 * Keeps the old prefix when it is free or already bound to the same namespace; on a clash it
	 * tries a numeric suffix, e.g. ns2, ns3 up to ns999, and throws if all are taken.
	 */
	private String buildNewPrefix(String transformedNamespace, String newPrefix, StringToStringMap transformedPrefixes) throws Exception
	{
		String mappedNS = transformedPrefixes.get(newPrefix);

		if (mappedNS == null)
		{
			transformedPrefixes.put(newPrefix, transformedNamespace);
			return newPrefix;
		}

		else
		{
			if (mappedNS.equals(transformedNamespace))
			{
				return newPrefix;
			}
			else
			{
				// Prefix clash. find new prefix

				for (int i = 2; i < 1000; i++)
				{
					String attempt = newPrefix + i;

					if (!transformedPrefixes.containsKey(attempt))
					{
						transformedPrefixes.put(attempt, transformedNamespace);
						return attempt;
					}
				}
			}
		}

		throw (new Exception("Could not create unique prefix instead of " + newPrefix));
	}

	private MetaModel findChildRecursively(String namespace, String localName)
	{
		MetaModel child;
		if (namespace != null)
		{
			child = findChild(namespace, localName);
		}
		else
		{
			// test again (newName is same as old)
			child = findLocalname(localName);
		}

		if (child != null)
		{
			return child;
		}

		for (MetaModel ch : getChildren())
		{
			child = ch.findChildRecursively(namespace, localName);

			if (child != null)
			{
				return child;
			}
		}

		return null;
	}

	/**
	 * Builds the xpath path.
	 *
	 * @return path from the root to this node
	 */
	public String getPath()
	{
		// The root contributes its own name, e.g. root Envelope with child Body gives
		// /Envelope/Body.
		String parentPath = parent != null ? parent.getPath() : "";
		return parentPath + "/" + getLocalName();
	}

	public void addMetaModelListener(MetaModelListener listener)
	{
		if (listeners == null)
		{
			listeners = new HashSet<MetaModelListener>();
		}
		// The listener set is created lazily and dropped again once empty, so a node with no
		// listeners holds null.
		listeners.add(listener);
	}

	public void removeMetaModelListener(MetaModelListener listener)
	{
		if (listeners != null)
		{
			listeners.remove(listener);
			if (listeners.isEmpty())
			{
				listeners = null;
			}
		}
	}

	/**
	 * A change also notifies every ancestor's listeners, so a listener on the root hears about
	 * changes anywhere in the tree.
	 */
	void fireMetaModelChanged()
	{
		if (listeners != null)
		{
			for (MetaModelListener listener : listeners)
			{
				listener.metaModelChanged(this);
			}
		}
		if (parent != null)
		{
			parent.fireMetaModelChanged();
		}
	}

}
