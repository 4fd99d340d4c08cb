/*
 * Holds one generator's configuration: the target property name, the GeneratorType, the repetition
 * settings, the editing panel and the type-specific AdditionalProperties. Every setter marks the
 * descriptor updated even when the value is unchanged, so descriptors built by the
 * getDefaultDescriptor methods start out updated.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.PropertyTypeBasePanel;

public class GeneratorDescriptor {
	private String property;
	private GeneratorType type;
	private boolean repeatValues;
	private int repetitionCount;
	private PropertyTypeBasePanel tab;
	private AdditionalProperties properties;
	private boolean isUpdated = false;


	public String getProperty() {
		return property;
	}

	public GeneratorType getType() {
		return type;
	}

	public boolean isRepeatValues() {
		return repeatValues;
	}

	public int getRepetitionCount() {
		return repetitionCount;
	}

	public PropertyTypeBasePanel getTab() {
		return tab;
	}

	public AdditionalProperties getProperties() {
		return properties;
	}

	/**
	 * Reports a change when either this descriptor's own flag or its properties' flag is set;
	 * without properties, only the own flag counts.
	 */
	public boolean isUpdated() {
		if (properties == null) {
			return isUpdated;
		}

		if (isUpdated || properties.isUpdated()) {
			return true;
		}
		return false;
	}

	/**
	 * Sets or clears both flags together, so setUpdated(false) is needed before isUpdated can
	 * return false again after any setter has run.
	 */
	public void setUpdated(boolean updated) {
		isUpdated = updated;
		if (properties != null) {
			properties.setUpdated(updated);
		}
	}

	public void setProperty(String property) {
		isUpdated = true;
		this.property = property;
	}

	public void setType(GeneratorType type) {
		isUpdated = true;
		this.type = type;
	}

	public void setRepeatValues(boolean repeatValues) {
		isUpdated = true;
		this.repeatValues = repeatValues;
	}

	public void setRepetitionCount(int repetitionCount) {
		isUpdated = true;
		this.repetitionCount = repetitionCount;
	}

	public void setTab(PropertyTypeBasePanel tab) {
		isUpdated = true;
		this.tab = tab;
	}

	public void setProperties(AdditionalProperties properties) {
		isUpdated = true;
		this.properties = properties;
	}
}
