/*
 * Saves a project to a temporary XML file for a test-on-demand run, returning that file, or null
 * when saving fails.
 */
package com.eviware.soapui.testondemand;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.core.Logging;

import java.io.File;
import java.io.IOException;

public class ProTestOnDemandCaller extends TestOnDemandCaller {

    @Override
    protected File saveTemporaryProject(WsdlProject project){
        // save as a single file, then restore the composite flag
        WsdlProjectPro pro = (WsdlProjectPro) project;
        boolean composite = pro.isComposite();
        if(composite)
            pro.setComposite(false);

        File tempFile = null;
        try {
            // A null directory makes Java use the default temporary-file directory.
            tempFile = File.createTempFile( "project-temp-", ".xml", null );
            project.saveIn( tempFile );
        } catch (IOException e) {
            Logging.logError(e, "Could not save temporary project file before sending Test Case");
            // Removes any partly written file so callers only ever receive null on failure.
            if ( tempFile != null )
                tempFile.delete();
            tempFile = null;
        } finally {
            if ( composite )
                pro.setComposite( true );
        }

        return tempFile;
    }

}
