package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

import java.util.Collection;

/**
 * Interface coverage
 *
 * @param <T> the operation coverage type
 */
public abstract class InterfaceCoverage<T extends OperationCoverage> extends AbstractCompositeCoverage 
{
	/**
	 * Concrete subclasses supply the operation coverages; this class only fixes the contract for
	 * the Interface model item.
	 */
	public InterfaceCoverage( ModelItem modelItem, Coverage.Type type ) {
		super(modelItem, type);
	}

	/**
	 * Gets the associated model item.
	 */
	@Override
	public abstract Interface getModelItem();
	/**
	 * Gets the stored operation coverages.
	 */
	public abstract Collection<T> getOperations();
	/**
	 * Gets the operations coverage for operationModelItem.
	 */
	public abstract T getOperationCoverage( Operation operationModelItem );
	/**
	 * Clears coverage.
	 */
	abstract void clear();
}
