/*
 * Writes a single mock operation to the composite project's storage through
 * CompositeProjects.saveMockOperation. An IOException is reported to the user in an error dialog
 * that names the operation, and is also logged. Any other exception leaves perform uncaught.
 */
package com.eviware.soapui.impl.wsdl.actions.mockoperations;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CompositeSaveMockOperation extends AbstractSoapUIAction<WsdlMockOperation>
{
    private Logger log = LogManager.getLogger( CompositeSaveMockOperation.class );

    public CompositeSaveMockOperation()
    {
        super( "Save VirtOperation", "Save this VirtOperation" );

    }

    @Override
    public void perform( WsdlMockOperation mockOperation, Object param )
    {
        try
        {
            CompositeProjects.saveMockOperation( mockOperation );
        }
        catch( IOException e )
        {
            // The dialog text joins the operation name and the exception message, for example
            // "Failed to save VirtOperation Op1 : <reason>".
            UISupport.showErrorMessage( "Failed to save VirtOperation " + mockOperation.getName() + " : " + e.getMessage() );
            // Only the message is logged; the stack trace is not passed to the logger.
            log.error( e.getMessage() );
        }
    }
}
