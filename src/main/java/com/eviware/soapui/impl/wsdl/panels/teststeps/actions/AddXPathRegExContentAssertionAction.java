/*
 * Builds a regular expression content assertion for an outline editor node, asking the user for
 * the expression each time an expression is built. If no expression comes back, the plain JSON
 * path or XPath is returned. Otherwise the JSON path is joined to the expression with a
 * ##matches## marker, and the XPath is wrapped in matches( path, 'expression' ).
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.DefaultXPathModifier;
import com.eviware.soapui.support.xml.XmlUtils;

public class AddXPathRegExContentAssertionAction extends AbstractAddXPathAssertionAction
{
	public AddXPathRegExContentAssertionAction( Assertable assertable, XmlOutlineEditorView outlineEditor )
	{
		super( "for Content matching RegEx", assertable, outlineEditor );
	}

	@Override
	protected String createXPath( OutlineTreeNode node )
	{
		String title = node instanceof JsonTreeNode ? "Add JSONPath Assertion" : "Add XPath Assertion";
		// The prompt runs inside createXPath, so building the expression waits on the user; a null
		// answer takes the branch without a regex.
		String re = UISupport.prompt( "Specify regular expression to match", title, ( String )null );
		if( re == null )
		{
			if( node instanceof JsonTreeNode )
			{
				return ( ( JsonTreeNode )node ).getJsonPath();
			}
			else
			{
				// Here the flags are passed as false, true, unlike the count and existence
				// actions, and no modifier is given, so no function wraps the path.
				return XmlUtils.createXPath( ( ( XmlTreeNode )node ).getDomNode(), false, true, null );
			}
		}
		else
		{
			if( node instanceof JsonTreeNode )
			{
				// Example: path $.a.b and expression ^\d+$ give $.a.b##matches##^\d+$.
				return ( ( JsonTreeNode )node ).getJsonPath() + "##matches##" + re;
			}
			else
			{
				// Example: with expression ^[0-9]+$ the modifier puts matches( before the path and
				// , '^[0-9]+$' ) after it; the expression is inserted as typed.
				return XmlUtils.createXPath( ( ( XmlTreeNode )node ).getDomNode(), false, true, new DefaultXPathModifier(
						"matches( ", ", '" + re + "' )" ) );
			}
		}
	}

	@Override
	protected String getJsonPathAssertionId()
	{
		return "JsonPath RegEx Match";
	}

	@Override
	protected String createName( OutlineTreeNode tn )
	{
		return "Match content of [" + tn.getNodeName() + "] using RegEx";
	}
}
