/*
 * Base for operation-level composite coverage: subclasses narrow the model item to an Operation,
 * accumulate whole message exchanges and return coverage filtered by test container and coverage
 * type.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.ResultContainer;

public abstract class OperationCoverage extends AbstractCompositeCoverage
{
	public OperationCoverage( ModelItem operation, Type type )
	{
		super( operation, type );
	}

	@Override
	public abstract Operation getModelItem();

	public abstract void accumulateMessage( MessageExchange msg, CoverageConfig config ) throws Exception;

	public abstract Coverage getCoverage( ResultContainer testContainer, Type type );

}
