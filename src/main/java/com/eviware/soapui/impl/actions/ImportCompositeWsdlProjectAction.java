/*
 * Workspace action for composite project import. Without at least one valid license it only shows
 * an info message and stops. It then takes the directory from param (through toString) or, when
 * param is null, asks the user to pick one. The chosen directory goes to
 * InternalProImportWsdlProjectAction together with the VCS flag given at construction.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.welvitro.ready.license.StaticLicenseFacade;

import java.io.File;

/**
 * Imports a composite project from a directory selected by the user.
 */
@ActionConfiguration(targetType = Workspace.class )
public class ImportCompositeWsdlProjectAction extends AbstractSoapUIAction<Workspace> {
    public static final String IMPORT_COMPOSITE_PROJECT_ACTION_ID = "ImportCompositeWsdlProjectAction";
    protected static final MessageSupport messages = MessageSupport.getMessages( ImportCompositeWsdlProjectAction.class );
    /**
     * This flag is passed unchanged to the internal import action; the no-argument constructor
     * sets it to false.
     */
    private final boolean activateVcsSilently;

    public ImportCompositeWsdlProjectAction() {
        this( false );
    }

    public ImportCompositeWsdlProjectAction( boolean activateVcsSilently ) {
        super( messages.get( "ImportCompositeWsdlProjectAction.title" ), messages.get( "ImportCompositeWsdlProjectAction.description" ) );
        this.activateVcsSilently = activateVcsSilently;
    }

    @Override
    public String getId() {
        return IMPORT_COMPOSITE_PROJECT_ACTION_ID;
    }

    @Override
    public void perform( Workspace workspace, Object param ) {

        if( !StaticLicenseFacade.atLeastOneValidLicenseAvailable() ) {
            UISupport.showInfoMessage( messages.get( "ImportCompositeWsdlProjectAction.dialog.error.license" ) );
            return;
        }

        File file;

        if( param == null ) {
            File dir = SwingFileDialogs.getDefaultDirectory();
            // When no default dialog directory is set, the prompt starts in the folder that holds
            // the workspace file.
            dir = dir != null ? dir : new File( workspace.getPath() ).getParentFile();
            file = UISupport.getFileDialogs().openDirectory( this,
                    messages.get( "ImportCompositeWsdlProjectAction.prompt.title" ),
                    dir );
        }
        else {
            // Any non-null param is turned into a path through toString, with no prompt and no
            // check that the directory exists.
            file = new File( param.toString() );
        }

        // A null file from the directory prompt ends the action without importing.
        if( file == null ) {
            return;
        }

        new InternalProImportWsdlProjectAction( activateVcsSilently ).perform( workspace, file );
    }
}
