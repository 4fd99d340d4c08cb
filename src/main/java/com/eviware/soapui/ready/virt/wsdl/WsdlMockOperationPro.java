/*
 * Makes WSDL mock operations create data-source-aware WsdlMockResponsePro responses, and return
 * their service typed as WsdlMockServicePro; construction is otherwise passed straight to
 * WsdlMockOperation.
 */
package com.eviware.soapui.ready.virt.wsdl;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;

public class WsdlMockOperationPro extends WsdlMockOperation
{

    public WsdlMockOperationPro( WsdlMockServicePro mockService, MockOperationConfig mockOperationConfig )
    {
        super( mockService, mockOperationConfig );
    }

    public WsdlMockOperationPro( WsdlMockServicePro mockService, MockOperationConfig mockOperationConfig,
                                 WsdlOperation operation )
    {
        super( mockService, mockOperationConfig, operation );
    }

    /**
     * Overrides the base factory hook; each response it returns is bound to this operation and
     * registers itself with the operation's service.
     */
    protected WsdlMockResponse buildWsdlMockResponse( MockResponseConfig responseConfig )
    {
        return new WsdlMockResponsePro( this, responseConfig );
    }

    @Override
    public WsdlMockServicePro getMockService()
    {
        // The cast holds because both constructors accept only a WsdlMockServicePro.
        return ( WsdlMockServicePro )super.getMockService();
    }
}
