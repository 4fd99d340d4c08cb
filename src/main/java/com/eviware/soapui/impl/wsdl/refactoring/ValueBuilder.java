/*
 * Parses a SOAP message into a Value tree matched against a meta model, growing the model where
 * the message holds elements or attributes it does not yet know. buildModel finds the Envelope,
 * and buildElement then walks the DOM recursively: attributes first through storeAttribute, then
 * child nodes in document order, with child elements resolved by buildChildElement. The meta model
 * passed in is changed as a side effect, since unknown headers, wildcard elements and attributes
 * are added to it.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlUtils;

import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Builds a hierarchy of values from an XML and meta model.
 *
 */
public class ValueBuilder
{
	private final static Logger log = LogManager.getLogger(ValueBuilder.class);

	private MetaModel metaModel;
	private WsdlContext wsdlContext;
	
	public ValueBuilder(MetaModel metaModel, WsdlContext wsdlContext)
	{
		this.metaModel = metaModel;
		this.wsdlContext = wsdlContext;
	}
	
	public Value buildModel(String message) throws XmlException, RefactoringException
	{
		// A null or empty message yields an empty value on the root model without parsing.
		if( StringUtils.isNullOrEmpty(message) ) 
		{
			return new Value(metaModel);
		}

		XmlObject xml = XmlUtils.createXmlObject(message);
		NodeList childNodes = xml.getDomNode().getChildNodes();

		// Only top-level nodes are searched, and the first element whose local name is Envelope is
		// used, in any namespace; without one an XmlException is thrown.
		for( int i = 0; i < childNodes.getLength(); i++ )
		{
			if( childNodes.item(i).getNodeType() == Node.ELEMENT_NODE )
			{
				Element element = (Element) childNodes.item(i);

				if( "Envelope".equals(element.getLocalName()) )
				{
					Value valueModel = new Value(metaModel);
					buildElement(element, valueModel);
					return valueModel;
				}
			}
		}

		throw new XmlException("No Envelope found in message");
	}

	private void buildElement( Element node, Value value ) throws RefactoringException
	{
		MetaModel model = value.getModel();

		NamedNodeMap attributes = node.getAttributes();
		for( int i = 0; attributes != null && i < attributes.getLength(); i++ )
		{
			Node attr = attributes.item(i);
			
			storeAttribute((Attr)attr, value);
		}

		// Element, text and comment nodes are recorded as children; other node kinds are not.
		NodeList children = node.getChildNodes();
		for( int i = 0; children != null && i < children.getLength(); i++ )
		{
			Node child = children.item(i);
			
			if( child.getNodeType() == Node.ELEMENT_NODE )
			{
				buildChildElement(value, model, (Element)child);
			}
			else if( child.getNodeType() == Node.TEXT_NODE )
			{
				Text text = (Text)child;
				value.addText(text.getData());
			}
			else if( child.getNodeType() == Node.COMMENT_NODE )
			{
				Comment comment = (Comment)child;
				value.addComment(comment.getData());
			}
		}
	}

	/**
	 * Resolves a child element in three steps: a known model element, then a header added to the
	 * model, then a wildcard match.
	 */
	private void buildChildElement(Value value, MetaModel model, Element child) throws RefactoringException
	{
		String namespace = child.getNamespaceURI();
		String localName = child.getLocalName();
		MetaModel childModel = model.findElement(namespace, localName);
		if( childModel != null )
		{
			Value childValue = new Value(childModel);
			value.addChild(childValue);
			buildElement(child, childValue);
		}
		else
		{
			// An empty namespace gives a QName without a namespace, so the child matches
			// unqualified names.
			QName qname;
			if( namespace != null && namespace.length() > 0 )
				qname = new QName(namespace, localName);
			else 
				qname = new QName(localName);
			
			// Under a header, or for a name the model treats as a header, an unknown element
			// becomes a regular, non-any model element, so unknown headers never make building
			// fail.
			if( model.qnameIsHeader(qname) || model.isHeader() )
			{
				// It's a header; add it to the model.
				childModel = model.addElement(qname);
				
				assert !childModel.isAny() : childModel + " should not be <any>";
				
				Value childValue = new Value(childModel);
				value.addChild(childValue);

				buildElement(child, childValue);
			}
			else
			{
				// Elsewhere an unknown element is accepted only where the model allows an element
				// wildcard; otherwise building stops with the element and model named in the
				// exception.
				if( !model.hasElementWildcard() )
					throw new RefactoringException("Could not find meta model for " + qname + " in " + model);
				
				childModel = model.addAnyElement(qname);
				Value childValue = new Value(childModel);
				value.addChild(childValue);
				
				buildElement(child, childValue);
			}
		}
	}

	/**
	 * Attributes are looked up by local name only. An unknown one is added as an any-attribute
	 * keeping its namespace and prefix, and the asserts check that the next lookup by that name
	 * finds it. Attributes stored here in the xmlns namespace are what ValueMessageBuilder turns
	 * back into namespace declarations.
	 */
	private void storeAttribute( Attr node, Value parent )
	{
		if( ignoreElement(node) )
			return;
		
		String value = node.getValue();
		String attributeName = node.getLocalName();

		MetaModel model = parent.getModel();
		MetaModel attrModel = model.findAttribute(attributeName);
		if( attrModel == null )
		{
			QName qname;
			if( node.getNamespaceURI() != null && node.getNamespaceURI().length() > 0 )
			{
				if( node.getPrefix() != null && node.getPrefix().length() > 0 )
					qname = new QName(node.getNamespaceURI(), node.getLocalName(), node.getPrefix());
				else
					qname = new QName(node.getNamespaceURI(), node.getLocalName());
			}
			else
			{
				qname = new QName(node.getLocalName());
			}
			
			attrModel = model.addAnyAttribute(qname);
			assert attrModel.isAny() : attrModel + " should be <any>";
			assert model.findAttribute(attributeName) == attrModel;
		}
		
		Value attrValue = new Value(attrModel);
		attrValue.addText(value);
		parent.addChild(attrValue);
	}

	/**
	 * True for nodes in the envelope namespace of the context's SOAP version, so attributes in
	 * that namespace are not stored.
	 */
	private boolean ignoreElement( Node node )
	{
		String namespace = node.getNamespaceURI();
		if( namespace != null && namespace.equals(wsdlContext.getSoapVersion().getEnvelopeQName().getNamespaceURI()) )
			return true;
		
		return false;
	}

}
