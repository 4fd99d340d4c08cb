/*
 * Builds a count assertion for a node picked in the outline editor. It fills in the base action's
 * hooks with an expression, a display name and a JSON assertion id. JSON nodes get their path with
 * every array index turned into a wildcard. XML nodes get an XPath from XmlUtils, wrapped in
 * count( ... ).
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.DefaultXPathModifier;
import com.eviware.soapui.support.xml.XmlUtils;

public class AddXPathCountAssertionAction extends AbstractAddXPathAssertionAction
{

	public AddXPathCountAssertionAction( Assertable assertable, XmlOutlineEditorView outlineEditor )
	{
		super( "for Count", assertable, outlineEditor );
	}

	protected String createXPath( OutlineTreeNode node )
	{
		if( node instanceof JsonTreeNode )
		{
			String jsonPath = ( ( JsonTreeNode )node ).getJsonPath();
			// Each numeric index becomes a wildcard so the count covers all array elements, e.g.
			// $.items[2].name becomes $.items[*].name; the escapes in the replacement give a
			// literal [*].
			return jsonPath.replaceAll( "\\[\\d+\\]", "\\[\\*\\]" );
		}
		else
		{
			// Any node that is not JSON is cast to XmlTreeNode, so another OutlineTreeNode kind
			// would throw ClassCastException here.
			return XmlUtils.createXPath( ( ( XmlTreeNode )node ).getDomNode(), true, false,
					new DefaultXPathModifier( "count( ", ")" ) );
		}
	}

	@Override
	protected String getJsonPathAssertionId()
	{
		return "JsonPath Count";
	}

	@Override
	protected String createName( OutlineTreeNode tn )
	{
		return "Check count of [" + tn.getNodeName() + "]";
	}

}
