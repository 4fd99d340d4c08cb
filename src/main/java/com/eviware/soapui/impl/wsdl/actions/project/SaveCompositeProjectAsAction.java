/*
 * Performs Save As for composite projects, which are saved to a directory. A non-composite project
 * is handed to SaveProjectAsAction. Every project is cast to WsdlProjectPro first, so any other
 * type fails before either branch runs. For a composite project, the user picks a directory, an
 * existing plain file is rejected, and a non-empty folder needs confirmation. The project is then
 * saved with saveAs, and the workspace is saved only when saveAs reports SUCCESS.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Action to save a WsdlProject to a new location
 *
 * @see com.eviware.soapui.impl.wsdl.actions.project.SaveProjectAction
 */

public class SaveCompositeProjectAsAction extends SaveProjectAsAction {
    private static final Logger log = LogManager.getLogger( SaveCompositeProjectAsAction.class );

    private static final MessageSupport messages = MessageSupport.getMessages( SaveCompositeProjectAsAction.class );

    @Override
    public void perform( WsdlProject project, Object param ) {
        if( ( ( WsdlProjectPro ) project ).isComposite() )
        {
            try
            {
                String path = project.getPath();
                // When the project has no current path, a plain save() is done and no directory is
                // asked for.
                if( path == null ) {
                    project.save();
                    return;
                }
                // The directory chooser starts at the current project path.
                File file = UISupport.getFileDialogs().saveAsDirectory( this, "Select Directory for Composite Project" , new File( path ) );
                if( file == null )
                    return;

                String fileName = file.getAbsolutePath();
                if( fileName == null )
                    return;

                // only an existing directory or a new path can be used
                if( !file.isDirectory() && file.exists() )
                    return;

                // For a path that does not exist yet, listFiles returns null, so a new folder
                // skips the confirmation. An existing folder holding even one entry asks first,
                // and declining aborts the save.
                if( file.listFiles() != null && file.listFiles().length > 0 ) {
                    if( !UISupport.confirm( messages.get( "SaveCompositeProjectAsAction.FolderContainsFiles.Question" ),
                            messages.get( "SaveCompositeProjectAsAction.FolderContainsFiles.Title" ) ) )
                        return;
                }

                // Any other SaveStatus leaves the workspace unsaved and shows no message here.
                if( project.saveAs( fileName ) == SaveStatus.SUCCESS )
                    project.getWorkspace().save( true );
            }
            catch( IOException e1 )
            {
                // An IOException from save or saveAs is shown with its text and logged by message
                // only.
                UISupport.showErrorMessage( "Failed to save project: " + e1 );
                log.error( e1.getMessage() );
            }
        }
        else {
            super.perform( project, param );
        }
    }
}
