/*
 * Request for a JDBC test step whose submit always returns a new ProJdbcSubmit built from this
 * request, the submit context and the async flag; construction is left entirely to the base
 * request.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;

public class ProJdbcRequest extends JdbcRequest
{

	public ProJdbcRequest(JdbcRequestTestStep testStep, boolean forLoadTest)
	{
		super( testStep, forLoadTest );
	}

	@Override
	public JdbcSubmit submit(SubmitContext context, boolean async) throws Request.SubmitException
	{
		return new ProJdbcSubmit( this, context, async );
	}

}
