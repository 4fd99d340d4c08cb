package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.model.iface.SubmitContext;

import java.util.Properties;

/**
 * Submission of a Pro JDBC request: starts at once, on its own thread when asynchronous, and
 * connects with the connection properties of the step's named database connection.
 */
public class ProJdbcSubmit extends JdbcSubmit
{
	private Thread thread;

	public ProJdbcSubmit( ProJdbcRequest request, SubmitContext context, boolean async )
	{
		super( request, context, async );
		// Work starts inside the constructor, so a synchronous submit has already finished when
		// construction returns.
		if( async )
		{
			thread = new Thread( this::run, "JDBC submit of " + request.getName() );
			thread.start();
		}
		else
		{
			run();
		}
	}

	@Override
	protected Properties getConnectionProperties()
	{
		JdbcRequestTestStep testStep = ( ( JdbcRequest )getRequest() ).getJdbcRequestTestStep();
		return ( ( ProJdbcRequestTestStep )testStep ).getConnectionProperties().getJdbcConnectionProperties();
	}

	@Override
	public Status waitUntilFinished()
	{
		// Only an asynchronous submit has a thread to join. A synchronous one is already done.
		if( thread != null )
		{
			try
			{
				thread.join();
			}
			catch( InterruptedException e )
			{
				// The interrupt flag is set again so the caller still sees it. The status returned
				// may then not be final.
				Thread.currentThread().interrupt();
			}
		}
		return getStatus();
	}
}
