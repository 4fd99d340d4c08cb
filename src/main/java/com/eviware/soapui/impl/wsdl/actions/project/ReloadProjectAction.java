/*
 * Reloads a project from a location the user picks, with the kind of prompt chosen by the project
 * type. A remote project gets a text prompt for a URL, a composite project gets a directory
 * chooser, and any other project gets a chooser for .xml files. Every route passes the chosen path
 * to project.reload. The active environment is captured beforehand and reapplied to the project
 * that reload returns, which is then selected. Cancelling a prompt returns without reloading.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;

@ActionConfiguration( targetType = WsdlProject.class )
public class ReloadProjectAction extends AbstractSoapUIAction<WsdlProjectPro> {
    private static final MessageSupport messages = new MessageSupport( ReloadProjectAction.class );

    private static final String PROJECT_FILE_EXTENSION = ".xml";

    private static final String PROJECT_FILES_FILTER_NAME = "Project Files (*.xml)";

    public ReloadProjectAction() {
        super( messages.get( "ReloadProjectAction.ActionName" ), messages.get( "ReloadProjectAction.ActionDescription" ) );
    }

    @Override
    public void
    perform( WsdlProjectPro project, Object param ) {
        // The environment is read before reload, so it can be set on the returned project even if
        // that project does not keep it.
        Environment currentEnvironment = project.getActiveEnvironment();
        WsdlProject reloadedProject = null;

        if( project.isRemote() ) {
            // The prompt is pre-filled with the current path. A null result means the user
            // cancelled.
            String path = UISupport.prompt( messages.get( "ReloadProjectAction.DialogCaption.ReloadFromRemoteUrl" ), getName(),
                    project.getPath() );
            if( path == null )
                return;

            try {
                reloadedProject = project.reload( path );
            } catch( SoapUIException ex ) {
                // A failed reload leaves reloadedProject null, so the environment and selection
                // steps below are skipped.
                UISupport.showErrorMessage( ex );
            }
        }
        else if( project.isComposite() ) {
            // A composite project is stored as a directory, so a directory is chosen. The starting
            // folder is the project path expanded by PathUtils against the project, so relative or
            // property-based paths open at their resolved place.
            File file = UISupport.getFileDialogs().openDirectory( this,
                    messages.get( "ReloadProjectAction.DialogCaption.ReloadCompositeProject" ), new File( PathUtils.expandPath( project.getPath(), project ) ) );

            if( file == null )
                return;

            try {
                reloadedProject = project.reload( file.getAbsolutePath() );
            } catch( SoapUIException ex ) {
                UISupport.showErrorMessage( ex );
            }
        }
        else {
            // The chooser starts at the current project path and filters for *.xml files.
            File file = UISupport.getFileDialogs().open( this, messages.get( "ReloadProjectAction.DialogCaption.ReloadProject" ),
                    PROJECT_FILE_EXTENSION, PROJECT_FILES_FILTER_NAME, project.getPath() );
            if( file == null )
                return;

            try {
                reloadedProject = project.reload( file.getAbsolutePath() );
            } catch( SoapUIException ex ) {
                UISupport.showErrorMessage( ex );
            }
        }

        // reloadedProject stays null when reload threw an exception or returned null.
        if( reloadedProject != null ) {
            reloadedProject.setActiveEnvironment( currentEnvironment );
            UISupport.forceSelect( reloadedProject );
        }
    }
}
