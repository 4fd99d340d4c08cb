package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.model.iface.SubmitContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The submission of a Pro JDBC request.
 */
public class ProJdbcSubmit extends JdbcSubmit {
    public ProJdbcSubmit(ProJdbcRequest request, SubmitContext context, boolean async) {
        super(request, context, async);
        run();
    }
}
