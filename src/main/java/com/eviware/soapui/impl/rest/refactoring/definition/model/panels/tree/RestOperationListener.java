/*
 * Callback receiving a single no-argument update notification without details.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

public interface RestOperationListener {
	public void update();
}
