/*
 * Holds what a merge comparison shows for one model item: an id, an icon and a display name, plus
 * whether items are matched by id or by name.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison;

import javax.swing.Icon;

public class ModelItemInfo {
	public enum CompareType {ID, NAME}
	private final CompareType compareType;
	private final String id;
	/**
	 * Unlike the other fields, the name can be replaced after construction through
	 * setModelItemName.
	 */
	private String modelItemName;
	private final Icon modelItemIcon;
	
	public ModelItemInfo(CompareType compareType, String id, String modelItemName, Icon modelItemIcon) {
		this.compareType = compareType;
		this.id = id;
		this.modelItemName = modelItemName;
		this.modelItemIcon = modelItemIcon;
	}

	public CompareType getCompareType() {
		return compareType;
	}

	public String getId() {
		return id;
	}

	public String getModelItemName() {
		return modelItemName;
	}

	public void setModelItemName(String name) {
		modelItemName = name;
	}

	public Icon getModelItemIcon() {
		return modelItemIcon;
	}
}
