/*
 * Creates a REST discovery project in the workspace and returns a DiscoveryView for the modal
 * toolbar dialog to show. buildComponent creates the project first, then checks for a SoapUIPro
 * license and returns null when none is present. With a license, it tells the user how to discover
 * APIs and wraps the new project in a RestDiscoveryProvider.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProvider;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.impl.discovery.DiscoveryView;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.ui.actions.toolbar.AbstractModalDialogToolbarAction;

import java.awt.Component;

public class CreateRestDiscoveryProjectAction extends AbstractModalDialogToolbarAction<WorkspaceImpl> {

    private static final String PROJECT_NAME = "REST Discovery Project";

    /**
     * The same text is used for the error dialog and for the log entry.
     */
    public static final String PROJECT_CREATION_ERROR_MESSAGE = "Could not create REST Discovery template project";

    public CreateRestDiscoveryProjectAction() {
        super( "Create rest discovery project", "Creates a new rest discovery project", WorkspaceImpl.class );
    }

    @Override
    protected Component buildComponent(WorkspaceImpl workspace ) {
        try {
            // ModelItemNamer derives the name from PROJECT_NAME, checked against the workspace's
            // current project list so it doesn't clash with an existing name. The project is
            // created before the license check, so that check does not stop the creation.
            WsdlProjectPro project = ( WsdlProjectPro ) workspace.createProject( ModelItemNamer.createName( PROJECT_NAME, workspace.getProjectList() ), null );
            if( !StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro) )
                return null;
            // Each %s is filled with the product name, and %n inserts the platform line separator,
            // so the dialog shows two lines.
            String message = String.format( "You can discover APIs either with the %s Internal Browser,%nor by connecting your client through the %s proxy.",
                    ReadyApiCoreModule.READY_API_NAME, ReadyApiCoreModule.READY_API_NAME );
            UISupport.showInfoMessage( message, "REST discovery project created" );
            return new DiscoveryView( new RestDiscoveryProvider( project ), null );
        } catch (SoapUIException e) {
            UISupport.showErrorMessage( PROJECT_CREATION_ERROR_MESSAGE );
            Logging.logError( e, PROJECT_CREATION_ERROR_MESSAGE );
        }
        return null;
    }
}
