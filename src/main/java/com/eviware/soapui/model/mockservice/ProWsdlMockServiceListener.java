/*
 * When a mock operation is removed from a project saved in composite form, deletes that
 * operation's own file from disk. The operation's project must be a WsdlProjectPro because the
 * cast is unconditional, and for non-composite projects the file system is left alone.
 */
package com.eviware.soapui.model.mockservice;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.support.MockServiceListenerAdapter;

import java.io.File;

public class ProWsdlMockServiceListener extends MockServiceListenerAdapter {

    @Override
    public void mockOperationRemoved(MockOperation mockOperation) {
        WsdlProjectPro project = (WsdlProjectPro) mockOperation.getMockService().getProject();

        if (project.isComposite()) {
            File mockOperationFileName = CompositeProjects.getModelItemFile(mockOperation);
            // The existence check means an operation whose file was never written is skipped
            // quietly.
            if (mockOperationFileName.exists()) {
                mockOperationFileName.delete();
            }
        }
    }
}
