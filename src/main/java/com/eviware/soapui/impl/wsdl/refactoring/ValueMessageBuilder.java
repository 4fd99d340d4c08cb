/*
 * Writes a Value tree back out as a SOAP envelope string for the context's SOAP version, using an
 * XmlBeans cursor. buildSoapMessage declares the namespaces found as xmlns attributes on the root
 * value, writes the first element under the Body, then inserts the Header in front of the Body. It
 * serializes the result with getXmlOptions. buildValue and buildElement recurse through the tree,
 * writing attributes first, then elements, comments and text in the order
 * Value.getElementsAndComments gives.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.welvitro.ready.core.Logging;

import java.io.StringWriter;
import java.util.HashMap;

import javax.wsdl.BindingOperation;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class ValueMessageBuilder
{
	private final static Logger log = LogManager.getLogger(ValueMessageBuilder.class);

	private WsdlContext wsdlContext;
	/**
	 * Read by getXmlOptions during buildSoapMessage, so it must be set before that call.
	 */
	private boolean prettyPrint = true;

	public ValueMessageBuilder( WsdlContext context )
	{
		this.wsdlContext = context;
	}
	
	public void setPrettyPrint( boolean b )
	{
		prettyPrint = b;
	}

	public boolean isPrettyPrint()
	{
		return prettyPrint;
	}

	private SoapVersion getSoapVersion()
	{
		return wsdlContext.getSoapVersion();
	}

	public String buildSoapMessage( BindingOperation bindingOperation, Value values ) throws Exception
	{
		XmlObject object = XmlObject.Factory.newInstance();
		XmlCursor cursor = object.newCursor();
		cursor.toNextToken();
		cursor.beginElement( getSoapVersion().getEnvelopeQName() );

		// Root attributes in the xmlns namespace are namespace declarations: the local part is the
		// prefix and the text is the URI, and both are declared again on the Envelope. Other root
		// attributes are not written.
		for( Value attr : values.getAttributes() )
		{
			if( "http://www.w3.org/2000/xmlns/".equals( attr.getQName().getNamespaceURI() ) )
			{
				String namespacePrefix = attr.getQName().getLocalPart();
				String namespace = attr.getText();
				cursor.insertNamespace( namespacePrefix, namespace );
			}
		}

		cursor.toFirstChild();

		// Handle body
		Value body = values.findChild( getSoapVersion().getBodyQName() );
		// Only the first element under the Body is written; a missing or empty Body means no Body
		// element in the output.
		if( body != null && body.getElements().size() > 0 )
		{
			cursor.beginElement( getSoapVersion().getBodyQName() );
			cursor.toFirstChild();
			Value bodyValues = body.getElements().get( 0 );
			buildElement( bodyValues, cursor );
		}

		// Handle header
		Value header = values.findChild( getSoapVersion().getHeaderQName() );
		// The Header is built after the Body, but addHeaders places it in front of the Body.
		if( header != null )
		{
			addHeaders( header, cursor );
		}

		cursor.dispose();

		// If saving with the options fails, the error is logged and the text is returned without
		// those formatting options.
		try
		{
			StringWriter writer = new StringWriter();
			object.save( writer, getXmlOptions() );
			return writer.toString();
		}
		catch( Exception e )
		{
			Logging.logError( e );
			return object.xmlText();
		}
	}

	/**
	 * Pretty printing uses an indent of three. The XML declaration is left out, namespace
	 * declarations are hoisted aggressively, and the two WS-Security namespaces are given
	 * suggested prefixes.
	 */
	private XmlOptions getXmlOptions()
	{
		XmlOptions options = new XmlOptions();
		if( prettyPrint )
		{
			options.setSavePrettyPrint();
			options.setSavePrettyPrintIndent( 3 );
		}

		options.setSaveNoXmlDecl();
		options.setSaveAggressiveNamespaces();

		// organize namespace prefixes
		HashMap<String, String> prefixes = new HashMap<String, String>();

		prefixes.put("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "wsse");
		prefixes.put("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "wsu");

		options.setSaveSuggestedPrefixes( prefixes );

		return options;
	}

	private void createElementForPart( Part part, Value values, XmlCursor cursor ) throws Exception
	{
		createElement(part.getElementName(), part.getTypeName(), part.getName(), values, cursor);
	}

	/**
	 * With an element name, the element holds the value's attributes and content. Without one, the
	 * element is named from the WSDL target namespace and the part name, and gets content only
	 * when a type name is given.
	 */
	private void createElement( QName elementName, QName typeName, String partName, Value values, XmlCursor cursor )
			throws Exception
	{

		if( elementName != null )
		{
			cursor.beginElement(elementName);
			cursor.toFirstChild();

			buildValue(values, cursor);

			cursor.toParent();
		}
		else
		{
			cursor.beginElement( new QName( WsdlUtils.getTargetNamespace( wsdlContext.getDefinition() ), partName ) );
			if( typeName != null )
			{
				cursor.toFirstChild();
				buildValue(values, cursor);
			}
			cursor.toParent();
		}
	}

	/**
	 * Moves to the Envelope's first child, the Body if one was written, so the Header is inserted
	 * in front of it; an Envelope with no child gets the Header as its only child. Only value
	 * children of the header are written, so comments and text between headers are dropped.
	 */
	private void addHeaders( Value headerValues, XmlCursor cursor ) throws Exception
	{
		cursor.toStartDoc();
		cursor.toChild( getSoapVersion().getEnvelopeQName() );
		if( !cursor.toFirstChild() )
			cursor.toEndToken();
		cursor.beginElement( getSoapVersion().getHeaderQName() );

		cursor.toFirstChild();

		for( ValueChild headerChild : headerValues.getElementsAndComments() )
		{
			if( headerChild instanceof Value )
			{
				Value headerValue = (Value)headerChild;
				createElement( headerValue.getQName(), null, null, headerValue, cursor );
			}
		}
	}

	/**
	 * Attributes go in before any content, while the cursor is still just after the start token
	 * where XmlBeans keeps attributes.
	 */
	private void buildValue( Value value, XmlCursor xmlc )
	{
		for( Value attrValue : value.getAttributes() )
			buildAttribute(attrValue, xmlc);
		
		for( ValueChild ch : value.getElementsAndComments() )
		{
			if( ch instanceof ValueComment )
			{
				ValueComment comment = (ValueComment)ch;
				xmlc.insertComment(comment.getData());
			}
			else if( ch instanceof ValueText )
			{
				ValueText text = (ValueText)ch;
				xmlc.insertChars(text.getText());
			}
			else if( ch instanceof Value )
			{
				Value elementValue = (Value)ch;
				buildElement(elementValue, xmlc);
			}
		}
	}
	
	/**
	 * insertElement leaves the cursor after the new empty element, and toPrevToken steps back
	 * inside it before its end token so the content lands inside. toNextToken then moves past the
	 * end token so the next sibling follows it.
	 */
	private void buildElement(Value elementValue, XmlCursor xmlc)
	{
		QName elementName = elementValue.getQName();
		if( elementName == null )
			throw new IllegalStateException(elementValue + " has no name");

		xmlc.insertElement(elementName);
		xmlc.toPrevToken();

		buildValue(elementValue, xmlc);
		
		xmlc.toNextToken();
	}

	private void buildAttribute(Value attrValue, XmlCursor xmlc)
	{
		xmlc.insertAttributeWithValue(attrValue.getQName(), attrValue.getText());
	}
}
