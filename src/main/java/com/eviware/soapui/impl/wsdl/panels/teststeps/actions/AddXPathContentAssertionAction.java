/*
 * Content-match variant of the point-and-click path assertion. JSON nodes supply their JSONPath
 * and XML nodes an XPath built from their DOM node. JSON content uses the "JsonPath Match"
 * assertion. The name embeds the node name.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

public class AddXPathContentAssertionAction extends AbstractAddXPathAssertionAction
{
	public AddXPathContentAssertionAction( Assertable request, XmlOutlineEditorView outlineEditor )
	{
		super( "for Content" , request, outlineEditor);
	}

	@Override
	protected String createXPath( OutlineTreeNode tn )
	{
		if (tn instanceof JsonTreeNode){
			return ((JsonTreeNode)tn).getJsonPath();
		} else {
			// Any node that is not a JSON node is cast to XmlTreeNode.
			return XmlUtils.createXPath( ((XmlTreeNode)tn).getDomNode(), false, true, null );
		}
	}


	protected String getJsonPathAssertionId() {
		return "JsonPath Match";
	}

	@Override
	protected String createName( OutlineTreeNode tn )
	{
		// E.g. a node named id gives "Match content of [id]".
		return "Match content of [" + tn.getNodeName() + "]";
	}
}
