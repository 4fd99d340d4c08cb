package com.eviware.soapui.model.mock;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface GenericMockResponse<Req extends GenericMockRequest> extends ModelItem, MutableTestPropertyHolder {
    MockOperation getMockOperation();

    MockResult execute(Req request, MockResult result) throws DispatchException;

    String getScript();

    void setScript(String script);

    String getScriptHelpUrl();

    default String getDataSourceName() {
        return null;
    }
}
