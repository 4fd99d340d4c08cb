/*
 * Workspace action titled "Import Sample Project" that hands a project path, given as its
 * parameter, to AbstractSampleProjectImporter.importSampleProject.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.ui.AbstractSampleProjectImporter;

@ActionConfiguration( targetType = Workspace.class )
@SuppressWarnings("unused")
public class SampleProjectImportAction extends AbstractSoapUIAction<WorkspaceImpl>
{
	public static final String SOAPUI_ACTION_ID = "SampleProjectImportAction";
	private static final String SAMPLE_PROJECT_IMPORT_ACTION_TITLE = "Import Sample Project";

	public SampleProjectImportAction()
	{
		super( SAMPLE_PROJECT_IMPORT_ACTION_TITLE, null );
	}

	@Override
	public void perform( WorkspaceImpl target, Object param )
	{
		// The parameter must be a String; any other type throws ClassCastException, and null is
		// passed on as null.
		String projectPath = ( String )param;
		AbstractSampleProjectImporter.importSampleProject( projectPath );
	}
}
