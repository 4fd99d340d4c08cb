/*
 * Supplies the file-wait step's UI: an editor panel that is built only after a license check
 * passes, and an overview table of the step's properties.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.Component;

public class FileWaitStepPanelBuilder extends EmptyPanelBuilder<FileWaitTestStep> {

    @Override
    public DesktopPanel buildDesktopPanel( FileWaitTestStep testStep )
    {
    	// The requirement built here shows a message and prompts for a valid license when one is
    	// missing. The panel is created only if canProceed accepts it.
    	LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
		RequiresLicense requiresLicenseAnnotation = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
			.setShowMessageIfValidLicenseMissing( true )
			.setPromptForValidLicense( true );
        if(licenseChecker.canProceed(requiresLicenseAnnotation)) {
        	return new FileWaitDesktopPanel( testStep );
        }
        else {
        	// Without a license, no panel is built and null is returned.
        	return null;
        }
    }

    @Override
    public boolean hasDesktopPanel()
    {
        // Reports that a desktop panel exists even though buildDesktopPanel can still return null
        // after the license check.
        return true;
    }

    @Override
    public Component buildOverviewPanel( FileWaitTestStep modelItem )
    {
        JPropertiesTable<FileWaitTestStep> table = buildDefaultProperties( modelItem,
                "FileWaitRequestTestStep Properties" );
        // Adds the step's fileName property, labelled "File name", to the default property table.
        table.addProperty( "File name", "fileName" );
        return table;
    }

}
