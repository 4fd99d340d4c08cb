/*
 * Builds the HTTP test request panel with two extras. After the base request editor is made, its
 * headers table and its parameters table each get a drop target that accepts test properties. The
 * assertions panel is replaced with one whose error selection moves focus to the response editor.
 * Both are inherited factory methods that the base panel calls, so these overrides change only
 * what is built, not when.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.wsdl.panels.assertions.RequestAssertionsPanel;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;

import java.awt.dnd.DropTarget;

import javax.swing.JTable;

public class ProHttpTestRequestDesktopPanel extends HttpTestRequestDesktopPanel {
	public ProHttpTestRequestDesktopPanel(HttpTestRequestStep requestStep) {
		super( requestStep);
	}

	@Override
	protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
		ModelItemXmlEditor<?, ?> xmlEditor = super.buildRequestEditor();

		// Either lookup may return null when the editor has no such inspector or view, and that
		// table then gets no drop target; the cast assumes any result found has that type.
		HttpHeadersInspector inspector = (HttpHeadersInspector) xmlEditor.getInspector( "HTTP Headers" );
		if( inspector != null )
		{
			JTable table = inspector.getHeadersTable();
			DropTarget dropTarget = new DropTarget( table,
					new JTableTestPropertyDropTarget( getRequest(), table ) );
			// The same default actions value is set on both tables so the two drop targets behave
			// alike.
			dropTarget.setDefaultActions( 0x40000000 );
		}

		HttpRequestContentView view = (HttpRequestContentView) xmlEditor.getView( "HTTP Content" );
		if( view != null )
		{
			JTable table = view.getParamsTable().getParamsTable();
			DropTarget dropTarget = new DropTarget( table,
					new JTableTestPropertyDropTarget( getRequest(), table ) );
			dropTarget.setDefaultActions( 0x40000000 );
		}

		return xmlEditor;
	}

	@Override
	protected AssertionsPanel buildAssertionsPanel(Assertable assertable)
    {
		return new RequestAssertionsPanel( assertable )
		{
			@Override
			protected void selectError( com.eviware.soapui.model.testsuite.AssertionError error )
			{
				ModelItemXmlEditor<?, ?> editor = getResponseEditor();
				editor.requestFocus();
			}

		};
    }

}
