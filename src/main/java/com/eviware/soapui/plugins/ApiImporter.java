/*
 * A plugin-provided importer that adds API interfaces to a project and returns them, with setOwner
 * giving it a parent dialog.
 */
package com.eviware.soapui.plugins;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;

import java.util.List;

import javax.swing.JDialog;

public interface ApiImporter
{
	List<Interface> importApis(Project project);

	void setOwner(JDialog owner);
}
