/*
 * Supplies the "Table" response view, and only for JDBC request test steps. If a valid pro license
 * is present, it returns the real table view built on the step's JDBC request; otherwise it
 * returns an unlicensed placeholder under the same label. For any other model item it returns
 * null.
 */
package com.eviware.soapui.support.editor.views.table;

import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

public class JdbcTableViewEditorFactory implements ResponseEditorViewFactory
{
	public static final String VIEW_ID = "JdbcTableViewEditor";

	@Override
	public EditorView<?> createResponseEditorView( Editor<?> editor, ModelItem modelItem )
	{
		if( modelItem instanceof JdbcRequestTestStep )
		{
			if ( StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) )
			{
				return new JdbcTableViewEditor( ( XmlEditor )editor, ( ( JdbcRequestTestStep )modelItem ).getJdbcRequest() );
			}
			else
			{
				return new UnlicensedEditorView( JdbcTableViewEditor.LABEL, ( XmlEditor )editor );
			}
		}

		// Null means this factory offers no view for the given model item.
		return null;
	}

	@Override
	public String getViewId()
	{
		return VIEW_ID;
	}
}
