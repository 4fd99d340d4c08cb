/*
 * Builds an existence assertion for an outline editor node, supplying the expression, display name
 * and JSON assertion id through the base action's hooks. JSON nodes use their path unchanged,
 * while XML nodes get an XPath wrapped in exists( ... ).
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.DefaultXPathModifier;
import com.eviware.soapui.support.xml.XmlUtils;

public class AddXPathExistenceAssertionAction extends AbstractAddXPathAssertionAction
{
	public AddXPathExistenceAssertionAction( Assertable assertable, XmlOutlineEditorView outlineEditor )
	{
		super( "for Existence", assertable, outlineEditor );
	}

	@Override
	protected String createXPath( OutlineTreeNode node )
	{
		if( node instanceof JsonTreeNode )
		{
			// Unlike the count action, indexes are kept, so the check targets the exact element
			// that was picked.
			return ( ( JsonTreeNode )node ).getJsonPath();
		}
		else
		{

			// Non-JSON nodes must be XmlTreeNode, or the cast fails.
			return XmlUtils.createXPath( ( ( XmlTreeNode )node ).getDomNode(), true, false,
					new DefaultXPathModifier( "exists( ", ")" ) );
		}
	}

	@Override
	protected String getJsonPathAssertionId()
	{
		return "JsonPath Existence Match";
	}

	@Override
	protected String createName( OutlineTreeNode tn )
	{
		return "Check for existence of [" + tn.getNodeName() + "]";
	}
}
