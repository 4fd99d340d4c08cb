/*
 * Wraps one inspector's component in a panel, activates it as soon as the entry is built, and
 * tracks whether it is active. It listens to the inspector so that an active entry is deactivated
 * when the inspector becomes disabled.
 */
package com.eviware.soapui.support.components;

import com.eviware.soapui.model.Releasable;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

class RequestInspectorEntry extends JPanel implements Releasable, PropertyChangeListener {
	private final JComponent inspectorComponent;
	private final Inspector inspector;
	private boolean isActive;

	RequestInspectorEntry(Inspector inspector) {
		setLayout(new BorderLayout());
		setBorder(null);

		this.inspector = inspector;
		this.inspectorComponent = inspector.getComponent();

		this.inspector.addPropertyChangeListener(this);

		// The component stays hidden until activate() at the end of the constructor makes it
		// visible.
		inspectorComponent.setVisible(false);
		inspectorComponent.setMaximumSize(null);
		add(inspectorComponent);
		activate();

		revalidate();
		repaint();
	}

	public void activate() {
		isActive = true;
		inspector.activate();
		inspectorComponent.setVisible(true);
	}

	public void deactivate() {
		isActive = false;
		inspector.deactivate();
	}

	public String getId() {
		return inspector.getInspectorId();
	}

	public Inspector getInspector() {
		return inspector;
	}

	public boolean isActive() {
		return isActive;
	}

	@Override
	public void release() {
		// The listener is removed first, so later inspector events no longer reach this entry.
		inspector.removePropertyChangeListener(this);
		inspector.release();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(Inspector.ENABLED_PROPERTY)) {
			boolean enable = (Boolean) evt.getNewValue();

			// Only an active entry is deactivated; enabling the inspector again does not
			// reactivate it.
			if (!enable && isActive())
				deactivate();
		}
	}
}
