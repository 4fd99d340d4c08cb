/*
 * Adds a Groovy script assertion that checks that the selected XML node exists in a test request's
 * content. It builds XPath data from the node's DOM node and asks the script generator registered
 * for the request to write an existence script. It then names the assertion after the node and
 * lets the user configure it. A refused configuration removes the assertion; an accepted one is
 * recorded in analytics.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.GroovyScriptAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.scripting.SoapUIScriptGenerator;
import com.eviware.soapui.support.xml.XPathData;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddScriptAssertionAction extends AbstractAction
{
	private final TestRequest request;
	private final XmlOutlineEditorView outlineEditor;

	public AddScriptAssertionAction( TestRequest testRequest, XmlOutlineEditorView outlineEditor )
	{
		super( "for Existence with Script" );
		this.request = testRequest;
		this.outlineEditor = outlineEditor;
	}

	public void actionPerformed( ActionEvent e )
	{
		OutlineTreeNode selectedTreeNode = outlineEditor.getSelectedTreeNode();
		if( selectedTreeNode == null )
		{
			UISupport.showErrorMessage( "No target node selected" );
			return;
		}
		// JSON nodes are turned away with an error; the pattern binds tn only for XML nodes.
		if(!(selectedTreeNode instanceof XmlTreeNode tn)) {
			UISupport.showErrorMessage("Not implemented for JSON!");
			return;
		}

		GroovyScriptAssertion assertion = ( GroovyScriptAssertion )request.addAssertion( "Script Assertion" );
		// The XPath data comes from the DOM node behind the selection, so the generated script
		// targets that exact node.
		XPathData xpathData = XmlUtils.createXPathData( tn.getDomNode(), false, false, false );
		SoapUIScriptGenerator scriptGenerator = SoapUIScriptEngineRegistry.createScriptGenerator( request );
		assertion.setScriptText( scriptGenerator.createScriptAssertionForExists( xpathData ) );
		// E.g. a node named price gives "Assert node [price]".
		assertion.setName( "Assert node [" + tn.getNodeName() + "]" );

		// When configuration is refused, the assertion added above is removed again, so no
		// half-set-up assertion remains.
		if( !assertion.configure() )
		{
			request.removeAssertion( assertion );
		}
		 else {
			Analytics.trackAction(ReadyApiActions.ADD_POINT_AND_CLICK_ASSERTION,
					"Type" , "Script",
					"PointAndClickAssertionType" , "Script",
					"Target" , request.getTestStep().getClass().getSimpleName());
		}
	}
}
