/*
 * Base for actions that add a path-match assertion for the node selected in an outline editor. The
 * content's language picks the assertion type: JSONPath content uses the subclass's id, and any
 * other content uses "XPath Match". Subclasses supply the path, the name and that JSONPath id, and
 * the user then configures the assertion. A refused configuration removes the assertion again; an
 * accepted one is recorded as an analytics event.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AbstractAddXPathAssertionAction extends AbstractAction
{
	private final Assertable request;
	private final XmlOutlineEditorView outlineEditor;

	public AbstractAddXPathAssertionAction( String name, Assertable request, XmlOutlineEditorView outlineEditor )
	{
		super( name );
		this.request = request;
		this.outlineEditor = outlineEditor;
	}


	protected abstract String createXPath( OutlineTreeNode tn );

	public void actionPerformed( ActionEvent e )
	{
		OutlineTreeNode tn = getTreeNode();
		// With no selection the user sees an error and nothing is added.
		if( tn == null )
		{
			UISupport.showErrorMessage( "No target node selected" );
			return;
		}

		addAssertion( tn );
	}


	protected void trackAction() {
		// The recorded type follows the class of the selected node, while the assertion id in
		// getAssertionId follows the content's language.
		if (getTreeNode() instanceof JsonTreeNode) {
			Analytics.trackAction(ReadyApiActions.ADD_POINT_AND_CLICK_ASSERTION,
					"Type" , getJsonPathAssertionId(),
					"PointAndClickAssertionType" , getJsonPathAssertionId(),
					"Target" , getSourceRequest().getTestStep().getClass().getSimpleName());
		} else {
			Analytics.trackAction(ReadyApiActions.ADD_POINT_AND_CLICK_ASSERTION,
					"Type" , "XPath Match",
					"PointAndClickAssertionType" , "XPath Match",
					"Target" , getSourceRequest().getTestStep().getClass().getSimpleName());
		}

	}

	protected OutlineTreeNode getTreeNode()
	{
		return outlineEditor.getSelectedTreeNode();
	}

	protected void addAssertion( OutlineTreeNode tn )
	{
		PathLanguage pathLanguage = PathLanguage.forContent(request.getAssertableContent());
		// The cast requires that both possible ids create an XPathContainsAssertion.
		XPathContainsAssertion assertion = ( XPathContainsAssertion )request.addAssertion( getAssertionId(pathLanguage) );
		assertion.setPath( createXPath( tn ) );
		assertion.selectFromCurrent();
		assertion.setName( createName( tn ) );

		// When configure returns false, the freshly added assertion is removed, so nothing
		// remains; only an accepted assertion is tracked.
		if( !assertion.configure() )
		{
			request.removeAssertion( assertion );
		} else
		{
			trackAction();
		}
	}

	/**
	 * E.g. JSONPATH gives getJsonPathAssertionId(), while any other value, including null, gives
	 * "XPath Match".
	 */
	protected String getAssertionId(PathLanguage pathLanguage) {
		if (PathLanguage.JSONPATH == pathLanguage) {
			return getJsonPathAssertionId();
		}
		return "XPath Match";
	}

	protected abstract String getJsonPathAssertionId();

	protected abstract String createName( OutlineTreeNode tn );

	public XmlOutlineEditorView getOutlineEditor()
	{
		return outlineEditor;
	}

	public Assertable getSourceRequest()
	{
		return request;
	}
}
