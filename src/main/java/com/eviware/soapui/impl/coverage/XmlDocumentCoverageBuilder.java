/*
 * Builds a coverage model of an XML message in two passes. buildDefault walks an expected message
 * and stores one XmlElementCoverage per node in target, keyed by XPathData, with its schema type,
 * line ranges and segments for attributes and configured multi-values. buildActual walks a
 * received message, looks each node up by the same XPath and marks the stored entry and its
 * segments as covered by the MessageExchange, so it relies on buildDefault having filled target
 * first. The inBody, buildFault and faultDetail flags are shared across the recursive walk and
 * decide which attributes are stored and which elements are ignored.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wadl.WadlDefinitionContext;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.support.xml.XPathData;
import com.eviware.soapui.support.xml.XmlUtils;

import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

class XmlDocumentCoverageBuilder
{
	private SchemaTypeSystem typeSystem;
	private SchemaTypeLoader schemaTypeLoader;
	private final SoapVersion soapVersion;
	private CoverageConfig config;
	private final XmlDocumentCoverage target;
	private XmlObject doc;
	private boolean expectedOrActual;
	private MessageExchange messageExchange;

	/**
	 * Becomes true at a SOAP Body element; nothing here resets it, so it also holds for later
	 * nodes and later build calls on this builder.
	 */
	private boolean inBody = false;
	private boolean buildFault = false;
	/**
	 * Becomes true at the detail child of a SOAP Fault, only while buildFault is set, and is not
	 * reset afterwards either.
	 */
	private boolean faultDetail = false;
	private SchemaTypeLoader schemaTypeLoder;

	/**
	 * Start and end tag line numbers are loaded as bookmarks, which
	 * XmlElementCoverage.setLineNumbers pairs into line ranges.
	 */
	private static XmlObject parse( String message ) throws XmlException
	{
		XmlOptions xmlOptions = new XmlOptions();
		xmlOptions.setLoadLineNumbers();
		xmlOptions.setLoadLineNumbersEndElement();
		return XmlUtils.createXmlObject( message, xmlOptions );
	}

	public XmlDocumentCoverageBuilder( WsdlContext wsdlContext, SoapVersion soapVersion,
			XmlDocumentCoverage target, CoverageConfig config ) throws Exception
	{
		// typeSystem stays null here and is filled from the parsed message in buildDefault.
		if( wsdlContext != null && wsdlContext.hasSchemaTypes() )
		{
			this.schemaTypeLoder = wsdlContext.getSchemaTypeLoader();
		}
		this.soapVersion = soapVersion;
		this.target = target;
		this.config = config;
	}

	public XmlDocumentCoverageBuilder( WadlDefinitionContext wadlContext, XmlDocumentCoverage target,
			CoverageConfig config )
	{
		this.soapVersion = null;
		// An exception leaves typeSystem null, so buildDefault falls back to the parsed document's
		// type system.
		try
		{
			this.typeSystem = wadlContext.getSchemaTypeSystem();
		}
		catch( Exception e )
		{
		}
		this.target = target;
		this.config = config;
	}

	public void setFault( boolean fault )
	{
		this.buildFault = fault;
	}

	public void buildDefault( String message ) throws XmlException
	{
		this.doc = parse( message );
		this.expectedOrActual = true;
		if( this.typeSystem == null )
			this.typeSystem = doc.schemaType().getTypeSystem();

		// One loader over the builtin, WSDL and message types lets findSchemaType resolve child
		// element types.
		List<SchemaTypeLoader> loaders = new LinkedList<SchemaTypeLoader>();
		loaders.add( XmlBeans.getBuiltinTypeSystem() );
		if( schemaTypeLoder != null )
			loaders.add( schemaTypeLoder );
		loaders.add( typeSystem );
		schemaTypeLoader = XmlBeans.typeLoaderUnion( loaders.toArray( new SchemaTypeLoader[loaders.size()] ) );

		buildXmlNodeStats( doc.getDomNode(), null );
		target.countElements();
	}

	public void buildActual( String message, MessageExchange messageExchange, CoverageConfig config )
			throws XmlException
	{
		if( config == null )
			throw new IllegalArgumentException( "config is null" );

		this.doc = parse( message );
		this.expectedOrActual = false;
		this.messageExchange = messageExchange;
		this.config = config;

		buildXmlNodeStats( doc.getDomNode(), null );
	}

	private void buildXmlNodeStats( Node node, XmlElementCoverage parent )
	{
		// An excluded node is skipped together with its whole subtree.
		if( config.isExcludedType( node ) )
		{
			return;
		}

		XmlElementCoverage child = storeElement( node, parent );
		// Attributes of Body itself are skipped because inBody changes only after this node's
		// attributes are handled; with no SOAP version it never becomes true, so no attributes are
		// stored.
		if( inBody )
		{ // process attributes only in body
			NamedNodeMap attributes = node.getAttributes();
			if( attributes != null )
			{
				for( int i = 0; i < attributes.getLength(); i++ )
				{
					Node attr = attributes.item( i );
					storeAttribute( attr, child );
				}
			}
		}

		// dig down
		if( !inBody )
			inBody = nodeIsBody( node );
		// storeElement already ran for this node, so the detail element itself is ignored and only
		// its descendants are not.
		if( buildFault && !faultDetail )
			faultDetail = nodeIsFaultDetail( node );

		NodeList children = node.getChildNodes();
		if( children != null )
		{
			for( int i = 0; i < children.getLength(); i++ )
			{
				Node childNode = children.item( i );
				// child is null when the node has no XPath or no stored entry; its descendants are
				// then handled with a null parent.
				buildXmlNodeStats( childNode, child );
			}
		}
	}

	private XmlElementCoverage storeElement( Node node, XmlElementCoverage parent )
	{
		boolean ignore = ignoreElement( node );

		XPathData xpath = XmlUtils.createXPathData( node, true, false, true );
		if( xpath == null )
			return null;

		if( xpath.isAttribute() )
			throw new IllegalArgumentException( xpath + " should not be an attribute" );

		// The expected pass creates entries; the actual pass only finds the one stored under the
		// same XPath.
		if( expectedOrActual )
		{
			return storeExpectedElement( node, parent, ignore, xpath );
		}
		else
		{
			return storeActualElement( node, xpath );
		}
	}

	private XmlElementCoverage storeExpectedElement( Node node, XmlElementCoverage parent, boolean ignore,
			XPathData xpath )
	{
		SchemaType schemaType = findSchemaType( parent, node );
		XmlElementCoverage coverage = new XmlElementCoverage( parent, node, schemaType, ignore );
		if( parent == null )
			target.setRootNode( coverage );
		// Must precede buildMultiValues, which reads the start line through getStartLine.
		coverage.setLineNumbers( this.doc, xpath );
		buildMultiValues( node, coverage );

		target.put( xpath, coverage );
		return coverage;
	}

	private XmlElementCoverage storeActualElement( Node node, XPathData xpath )
	{
		XmlElementCoverage c = target.getNode( xpath );
		// An element without content is returned so its children are still walked, but it is not
		// marked covered.
		if( node instanceof Element && !elementHasContent( (Element)node ) )
			return c;

		if( c != null )
		{
			c.setCoveredByMessage( this.messageExchange );

			// Value segments are keyed by node name and text content, so only text equal to an
			// expected value marks one.
			String[] multiValues = config.getMultiValues( node );
			if( multiValues != null )
			{
				String value = XmlCoverageUtil.getTextContent( node );
				if( value != null && value.length() > 0 )
				{
					LineSegmentCoverage segment = c.getLineSegment( node.getNodeName(), value );
					if( segment != null )
					{
						segment.setCoveredByMessage( this.messageExchange );
					}
				}
			}

			target.makeDirty();
		}

		return c;
	}

	private void buildMultiValues( Node node, XmlElementCoverage c )
	{
		String[] multiValues = config.getMultiValues( node );
		if( multiValues != null )
		{
			Integer startLine = c.getStartLine();
			if( startLine != null )
			{
				String line = target.getMessageLine( startLine );
				for( String v : multiValues )
				{
					// Only the first occurrence on the start line is recorded, with an inclusive
					// end: for the line "  <status>OK</status>" and value "OK", start is 10 and
					// end 11; an absent value gives -1 and is skipped.
					int start = line.indexOf( v );
					int end = start + v.length() - 1;
					if( start >= 0 )
					{
						c.addLineSegment( node.getNodeName(), v, new LineSegmentCoverage( start, end,
								false, false ) );
					}
				}
			}
		}
	}

	/**
	 * A child's type comes from its typed parent; without one the name is looked up as a global
	 * type in typeSystem, and non-element nodes get none.
	 */
	private SchemaType findSchemaType( XmlElementCoverage parent, Node node )
	{
		if( node.getNodeType() == Node.ELEMENT_NODE )
		{
			QName name = new QName( node.getNamespaceURI(), node.getLocalName() );
			if( parent != null && parent.getSchemaType() != null )
				return parent.getSchemaType().getElementType( name, null, schemaTypeLoader );
			return typeSystem.findType( name );
		}

		return null;
	}

	/**
	 * Any child element makes the result true, as does any text child, even whitespace, that
	 * config.valueIsCovered accepts. Non-blank text with none accepted gives false. With no
	 * non-blank text the result is true when valueIsCovered(null) accepts, when no expected entry
	 * exists, or else as the entry's isCoveredWithNoContent says.
	 */
	private boolean elementHasContent( Element element )
	{
		int textContent = 0;
		for( int i = 0; i < element.getChildNodes().getLength(); i++ )
		{
			Node node = element.getChildNodes().item( i );
			if( node instanceof Element )
				return true;
			if( node instanceof Text )
			{
				String value = ( ( Text )node ).getData();
				if( value.trim().length() > 0 )
					textContent++;
				if( config.valueIsCovered( value ) )
					return true;
			}
		}

		if( textContent == 0 )
		{
			if( config.valueIsCovered( null ) )
			{
				return true;
			}

			XmlElementCoverage c = target.findElement( element );
			if( c == null )
			{
				return true;
			}

			return c.isCoveredWithNoContent();
		}

		return false;
	}

	private void storeAttribute( Node node, XmlElementCoverage parent )
	{
		XPathData xpath = XmlUtils.createXPathData( node, true, false, true );
		if( xpath == null )
			return;
		if( !xpath.isAttribute() )
		{
			throw new IllegalArgumentException( xpath + " should be an attribute" );
		}
		String attributeName = xpath.getAttributeName();

		// The expected pass adds a name segment plus one name=value segment per configured value;
		// the actual pass marks them only for values config.valueIsCovered accepts.
		if( expectedOrActual )
		{
			storeExpectedAttribute( attributeName, parent );
			String[] multiValues = config.getMultiValues( attributeName );
			if( multiValues != null )
				storeExpectedAttributeValues( attributeName, parent, multiValues );
		}
		else
		{
			String attributeValue = null;
			// A non-Attr node keeps a null value, so only its name segment can be marked.
			if( node instanceof Attr )
			{
				attributeValue = ( ( Attr )node ).getValue();
				if( !config.valueIsCovered( attributeValue ) )
				{
					return;
				}
			}

			storeActualAttribute( parent, attributeName, attributeValue );
		}
	}

	private void storeExpectedAttribute( String attributeName, XmlElementCoverage parent )
	{
		// getStartLine falls back to ancestors, so the attribute may be placed on an ancestor's
		// start line.
		Integer startLine = parent.getStartLine();
		if( startLine != null )
		{
			String line = target.getMessageLine( startLine );
			if( line != null )
			{
				LineSegmentCoverage ac = new LineSegmentCoverage( line, attributeName, false );
				parent.addLineSegment( attributeName, ac );
			}
		}
	}

	private void storeExpectedAttributeValues( String attributeName, XmlElementCoverage parent,
			String[] multiValues )
	{
		Integer startLine = parent.getStartLine();
		if( startLine != null )
		{
			String line = target.getMessageLine( startLine );
			if( line != null )
			{
				for( String value : multiValues )
				{
					LineSegmentCoverage ac = new LineSegmentCoverage( line, value, true );
					parent.addLineSegment( attributeName, value, ac );
				}
			}
		}
	}

	private void storeActualAttribute( XmlElementCoverage parent, String attributeName,
			String attributeValue )
	{
		if( parent != null )
		{
			LineSegmentCoverage attrSegment = parent.getLineSegment( attributeName );
			if( attrSegment != null )
			{
				attrSegment.setCoveredByMessage( this.messageExchange );
			}

			// An empty value is skipped, and only values recorded in the expected pass have a
			// segment to find.
			String[] multiValues = config.getMultiValues( attributeName );
			if( multiValues != null && attributeValue != null && attributeValue.length() > 0 )
			{
				LineSegmentCoverage valueSegment = parent.getLineSegment( attributeName, attributeValue );
				if( valueSegment != null )
				{
					valueSegment.setCoveredByMessage( this.messageExchange );
				}
			}
		}
	}

	private boolean nodeIsBody( Node node )
	{
		if( this.soapVersion == null )
			return false;

		String namespace = node.getNamespaceURI();
		String localName = node.getLocalName();

		// Envelope/Body
		if( soapVersion.getEnvelopeNamespace().equals( namespace ) && "Body".equals( localName ) )
		{
			return true;
		}
		return false;
	}

	private boolean nodeIsFaultDetail( Node node )
	{
		if( this.soapVersion == null )
			return false;

		Node parent = node.getParentNode();
		if( parent == null )
			return false;

		String namespace = parent.getNamespaceURI();
		String parentName = parent.getLocalName();
		String localName = node.getLocalName();

		// Envelope/Body/Fault/detail
		if( soapVersion.getEnvelopeNamespace().equals( namespace )
				&& "Fault".equals( parentName )
				&& "detail".equals( localName ) )
		{
			return true;
		}

		return false;
	}

	private boolean ignoreElement( Node node )
	{
		// The document node is never counted; with SOAP, envelope-namespace elements are ignored,
		// and so is every node before the fault detail when building a fault.
		if( node.getNodeType() == Node.DOCUMENT_NODE )
			return true;

		if( this.soapVersion == null )
			return false;

		String namespace = node.getNamespaceURI();

		if( soapVersion.getEnvelopeNamespace().equals( namespace ) )
			return true;

		if( buildFault && !faultDetail )
			return true;

		return false;
	}
}
