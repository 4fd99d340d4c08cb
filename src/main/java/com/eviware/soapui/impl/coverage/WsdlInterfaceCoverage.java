/*
 * Builds a fixed coverage node for a WSDL interface, with one WsdlOperationCoverage per operation,
 * created in operation index order and keyed by operation. The children are always created
 * uninitialized, and init, clear and tree access pass down to them or look them up.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;

public class WsdlInterfaceCoverage extends InterfaceCoverage<WsdlOperationCoverage> {
	private WsdlInterface iface;

	/**
	 * Filled only in the constructor. This class registers no listener, so operations added to the
	 * interface later have no entry here.
	 */
	private LinkedHashMap<Operation, WsdlOperationCoverage> operations = new LinkedHashMap<Operation, WsdlOperationCoverage>();

	public WsdlInterfaceCoverage(WsdlInterface iface, CoverageConfig config) throws Exception {
		this(iface, true, config);
	}

	WsdlInterfaceCoverage(WsdlInterface iface, boolean initialize, CoverageConfig config) throws Exception {
		super(iface, Type.INTERFACE);

		this.iface = iface;
		for (int i = 0; i < iface.getOperationCount(); i++) {
			WsdlOperation op = iface.getOperationAt(i);
			// Children are built with initialize false, so when initialization is requested it
			// happens once, through init below.
			addOperation(op, false, config);
		}

		if (initialize)
			init(config);
	}

	private void addOperation(WsdlOperation op, boolean initialize, CoverageConfig config) throws Exception {
		WsdlOperationCoverage coverage = new WsdlOperationCoverage(op, initialize, config);
		operations.put(op, coverage);
		add(coverage);
	}

	@Override
	void init(CoverageConfig config) throws Exception {
		for (WsdlOperationCoverage c : operations.values()) {
			c.init(config);
		}
	}

	@Override
	void clear() {
		for (WsdlOperationCoverage opCoverage : operations.values()) {
			opCoverage.clear();
		}
	}

	@Override
	public Interface getModelItem() {
		return iface;
	}

	@Override
	public String getText() {
		return iface.getName();
	}

	@Override
	public ImageIcon getIcon() {
		return iface.getIcon();
	}

	@Override
	public WsdlOperationCoverage getOperationCoverage(Operation op) {
		return operations.get(op);
	}

	@Override
	public Collection<WsdlOperationCoverage> getOperations() {
		return operations.values();
	}

	@Override
	public int getChildCount() {
		// Count and index come from the interface. getChildAt returns null for an operation that
		// has no entry in the map.
		return getModelItem().getOperationCount();
	}

	@Override
	public Object getChildAt(int i) {
		Operation op = getModelItem().getOperationAt(i);
		return getOperationCoverage(op);
	}

}
