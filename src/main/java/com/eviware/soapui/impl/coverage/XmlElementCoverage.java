/*
 * Models one element of an expected XML message as a node in a coverage tree: each instance links
 * to its parent, adds itself to that parent's children on construction, and keeps the element's
 * namespace, local name, schema type, source line ranges and named line segments. setLineNumbers
 * locates the element in the parsed document by walking its XPath step by step with an XmlCursor,
 * falls back to an XPath query, and turns line-number bookmarks into ranges. getStartLine, the
 * segment map and isCoveredWithNoContent are what the builder reads and updates while marking
 * coverage.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.support.NodeRange;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XPathData;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlLineNumber;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Node;

class XmlElementCoverage extends CoveredElement
{
   private XmlElementCoverage parent;
   private List<XmlElementCoverage> children = new LinkedList<XmlElementCoverage>();
   private List<NodeRange> lineNumbers = null;
   /**
    * Insertion-ordered; keys are an attribute name or a "name=value" key from nameAndValue, and
    * adding under an existing key replaces the old segment.
    */
   private LinkedHashMap<String, LineSegmentCoverage> lineSegments = new LinkedHashMap<String, LineSegmentCoverage>();
   private String namespace;
   private String localName;
   private boolean ignore;
   private SchemaType schemaType;

   public XmlElementCoverage( XmlElementCoverage parent, Node node, SchemaType schemaType, boolean ignore )
   {
      this.parent = parent;
      this.namespace = node.getNamespaceURI();
      this.localName = node.getLocalName();
      this.ignore = ignore;
      // A type for which isNoType is true is stored as null, so isCoveredWithNoContent treats the
      // element as untyped.
      if( schemaType != null && !schemaType.isNoType() )
         this.schemaType = schemaType;

      if( parent != null )
         parent.children.add( this );
   }

   public String toString()
   {
      return new StringBuilder( "XmlElementCoverage[" ).append( localName )
         .append( lineNumbers != null ? new StringBuilder( " " ).append( lineNumbers ).append( " " ).toString() : "" )
         .append( "covered=" ).append( isCovered() ).append( isAssertionCovered() ? "+assertionCovered" : "" )
         .append( "]" ).toString();
   }

   public boolean isIgnore()
   {
      return ignore;
   }

   public String getNamespace()
   {
      return namespace;
   }

   public String getLocalName()
   {
      return localName;
   }

   /**
    * Resets the segments along with the state cleared by CoveredElement.
    */
   public void clear()
   {
      super.clear();
      for( LineSegmentCoverage c : lineSegments.values() )
      {
         c.clear();
      }
   }

   public List<NodeRange> getLineNumbers()
   {
      return lineNumbers;
   }

   void setLineNumbers( XmlObject doc, XPathData xpath )
   {
      String xpathString = xpath.getXPath();
      List<NodeRange> lineNumbers = new LinkedList<NodeRange>();

      boolean foundLineNumbers = false;
      XmlCursor cursor = doc.newCursor();
      try
      {
         // namespace declarations precede the path, separated by a newline
         int separatorIndex = xpathString.indexOf( "\n/" );
         StringToStringMap nsMap = new StringToStringMap();
         StringTokenizer tokenizer = null;
         if( separatorIndex > 0 )
         {
            // Each ';'-separated declaration is split at '=': the prefix runs from the last space
            // before '=', and the URI drops one character after '=' and the final character, so
            // "declare namespace ns1='urn:a'" maps ns1 to urn:a.
            tokenizer = new StringTokenizer( xpathString.substring( 0, separatorIndex ), ";" );
            while( tokenizer.hasMoreTokens() )
            {
               String token = tokenizer.nextToken();

               int equalsIndex = token.indexOf( '=' );
               int spaceIndex = token.lastIndexOf( ' ', equalsIndex );
               nsMap.put( token.substring( spaceIndex + 1, equalsIndex ), token.substring( equalsIndex + 2,
                  token.length() - 1 ) );
            }

            // Keeps the path from its leading '/'.
            xpathString = xpathString.substring( separatorIndex + 1 );
         }

         // Header?
         QName name = cursor.getName();
         // On a Header element the path is tried from the header, then from its next sibling, then
         // from that sibling's first child if named Fault; otherwise from the current position and
         // then its first child if named Fault.
         if( name != null && name.getLocalPart().equals( "Header" ) )
         {
            // header found, process header first
            XmlCursor headerCursor = cursor.newCursor();
            foundLineNumbers = getLineNumbers( xpathString, lineNumbers, headerCursor, nsMap );
            if( !foundLineNumbers )
            {
               // header processed, process body
               cursor.toNextSibling();
               headerCursor.dispose();
               headerCursor = cursor.newCursor();
               foundLineNumbers = getLineNumbers( xpathString, lineNumbers, headerCursor, nsMap );

               if( !foundLineNumbers && cursor.toFirstChild() && cursor.getName().getLocalPart().equals( "Fault" ) )
               {
                  foundLineNumbers = getLineNumbers( xpathString, lineNumbers, cursor, nsMap );
               }
            }

            headerCursor.dispose();
         }
         else
         {
            // process first child and (below)
            XmlCursor headerCursor = cursor.newCursor();
            foundLineNumbers = getLineNumbers( xpathString, lineNumbers, headerCursor, nsMap );

            if( !foundLineNumbers && cursor.toFirstChild() && cursor.getName().getLocalPart().equals( "Fault" ) )
            {
               foundLineNumbers = getLineNumbers( xpathString, lineNumbers, cursor, nsMap );
            }

            headerCursor.dispose();
         }
      }
      finally
      {
         cursor.dispose();
      }

      // Stored even when empty; an empty list makes getStartLine defer to the parent.
      this.lineNumbers = lineNumbers;

      // If the step-by-step walk failed, the full XPath with its declarations is evaluated and the
      // first match's bookmarks are used, unless that match is in a SOAP envelope namespace.
      if( !foundLineNumbers )
      {
         XmlObject[] items = doc.selectPath( xpath.getXPath() );
         if( items != null && items.length > 0 )
         {
            cursor = items[0].newCursor();
            if( !( cursor.getName().getNamespaceURI().equals( SoapVersion.Soap11.getEnvelopeNamespace() ) || cursor
               .getName().getNamespaceURI().equals( SoapVersion.Soap12.getEnvelopeNamespace() ) ) )
            {
               System.out.println( new StringBuilder( "Failed to find linenumber for [" ).append( xpath.getXPath() )
                  .append( "]" ).toString() );
               List<Object> list = new LinkedList<Object>();
               cursor.getAllBookmarkRefs( list );

               buildLineNumbers( list, lineNumbers );
               cursor.dispose();
            }
         }
      }
   }

   /**
    * Returns false at the first step without a matching child, having moved the cursor along the
    * way, so callers pass a cursor they no longer need. Once every step matches it returns true,
    * but adds ranges only for elements outside the SOAP envelope namespaces.
    */
   private boolean getLineNumbers( String xpathString, List<NodeRange> lineNumbers, XmlCursor cursor,
                                   StringToStringMap nsMap )
   {
      StringTokenizer tokenizer = new StringTokenizer( xpathString, "/" );
      while( tokenizer.hasMoreElements() )
      {
         String elementName = tokenizer.nextToken();

         int colonIndex = elementName.indexOf( ':' );
         // A missing prefix, or one not in nsMap, gives a null namespace.
         String namespace = colonIndex == -1 ? null : ( String )nsMap.get( elementName.substring( 0, colonIndex ) );
         String localPart = elementName.substring( colonIndex + 1 );

         // Exactly three characters are removed, so "item[2]" becomes "item"; the index is not
         // used and toChild moves to the first child of that name.
         if( localPart.charAt( localPart.length() - 1 ) == ']' )
         {
            localPart = localPart.substring( 0, localPart.length() - 3 );
         }

         if( StringUtils.hasContent( localPart )
            && ( namespace == null && cursor.toChild( localPart ) || cursor.toChild( namespace, localPart ) ) )
         {
            continue;
         }

         return false;
      }

      // line numbers are only recorded for elements outside the SOAP envelope namespaces
      if( !cursor.getName().getNamespaceURI().equals( SoapVersion.Soap11.getEnvelopeNamespace() )
         && !cursor.getName().getNamespaceURI().equals( SoapVersion.Soap12.getEnvelopeNamespace() ) )
      {
         List<Object> list = new LinkedList<Object>();
         cursor.getAllBookmarkRefs( list );

         buildLineNumbers( list, lineNumbers );

         return true;
      }

      return true;
   }

   private void buildLineNumbers( List<Object> bookmarks, List<NodeRange> lineNumbers )
   {
      XmlLineNumber start = null;

      for( Object bookmark : bookmarks )
      {
         if( bookmark instanceof XmlLineNumber )
         {
            XmlLineNumber lineNumber = ( XmlLineNumber )bookmark;
            if( start == null )
               start = lineNumber;
            else
            {
               NodeRange range = new NodeRange();
               range.startLine = start.getLine();
               range.endLine = lineNumber.getLine();
               lineNumbers.add( range );

               start = null;
            }
         }
      }
   }

   /**
    * Uses the first range's start; with no ranges it asks each ancestor in turn, and null means
    * none has one.
    */
   public Integer getStartLine()
   {
      if( lineNumbers != null && !lineNumbers.isEmpty() )
         return lineNumbers.get( 0 ).startLine;
      else if( parent != null )
         return parent.getStartLine();

      return null;
   }

   public Collection<LineSegmentCoverage> getLineSegments()
   {
      return lineSegments.values();
   }

   void addLineSegment( String attributeName, LineSegmentCoverage ac )
   {
      lineSegments.put( attributeName, ac );
   }

   void addLineSegment( String name, String value, LineSegmentCoverage ac )
   {
      lineSegments.put( nameAndValue( name, value ), ac );
   }

   LineSegmentCoverage getLineSegment( String attributeName )
   {
      return lineSegments.get( attributeName );
   }

   LineSegmentCoverage getLineSegment( String name, String value )
   {
      return lineSegments.get( nameAndValue( name, value ) );
   }

   /**
    * String.valueOf turns a null name into "null"; name "lang" and value "en" give the key
    * "lang=en".
    */
   private String nameAndValue( String name, String value )
   {
      return new StringBuilder( String.valueOf( name ) ).append( "=" ).append( value ).toString();
   }

   public List<XmlElementCoverage> getChildren()
   {
      // Read-only view; children are added only by a child's constructor.
      return Collections.unmodifiableList( children );
   }

   public XmlElementCoverage findChild( Node node )
   {
      return findChild( node.getNamespaceURI(), node.getLocalName() );
   }

   public XmlElementCoverage findChild( QName qname )
   {
      return findChild( qname.getNamespaceURI(), qname.getLocalPart() );
   }

   public XmlElementCoverage findChild( String namespace, String localName )
   {
      for( XmlElementCoverage child : children )
         if( child.isSame( namespace, localName ) )
            return child;
      return null;
   }

   /**
    * A null localName matches only an entry whose local name is null, and a null namespace only an
    * entry with a null namespace; otherwise both must be equal.
    */
   private boolean isSame( String namespace, String localName )
   {
      if( localName == null )
      {
         if( this.localName == null )
            return true;

         return false;
      }

      if( !localName.equals( this.localName ) )
         return false;

      if( namespace == null )
      {
         return this.namespace == null;
      }

      return namespace.equals( this.namespace );
   }

   SchemaType getSchemaType()
   {
      return schemaType;
   }

   /**
    * Tells the builder whether an empty actual element still counts: untyped elements count,
    * primitive types and simple or mixed content do not, and every other content type does.
    */
   boolean isCoveredWithNoContent()
   {
      if( schemaType == null )
         return true;

      if( schemaType.isPrimitiveType() )
         return false;

      switch( schemaType.getContentType() )
      {
         case SchemaType.SIMPLE_CONTENT :
         case SchemaType.MIXED_CONTENT :
            return false;
      }

      return true;
   }
}
