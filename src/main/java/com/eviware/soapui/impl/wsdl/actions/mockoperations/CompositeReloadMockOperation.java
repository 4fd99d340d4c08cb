/*
 * Replaces a mock operation with its configuration read back from the composite project's folder.
 * The folder path comes from the project that owns the operation's mock service.
 * CompositeProjects.loadMockOperation reads the config, and the service then swaps the existing
 * operation for it.
 */
package com.eviware.soapui.impl.wsdl.actions.mockoperations;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class CompositeReloadMockOperation extends AbstractSoapUIAction<WsdlMockOperation>
{

    public CompositeReloadMockOperation()
    {
        super( "Reload VirtOperation", "Reloads this VirtOperation" );

    }

    @Override
    public void perform( WsdlMockOperation mockOperation, Object param )
    {
        WsdlMockService service = mockOperation.getMockService();
        WsdlProjectPro project = (WsdlProjectPro) service.getProject();
        // The project path is passed as stored, without expanding it against the project.
        MockOperationConfig reloadedMockOperation = CompositeProjects.loadMockOperation( project.getPath(), service, mockOperation );
        // The old operation object is handed over together with the new config, so the service
        // knows which entry to swap.
        service.replace( mockOperation, reloadedMockOperation );
    }

}
