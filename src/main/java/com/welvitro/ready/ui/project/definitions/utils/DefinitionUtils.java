package com.welvitro.ready.ui.project.definitions.utils;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nonnull;

public class DefinitionUtils {

	private static final String DEFINITION_MUST_BE_SAVED_ERROR = "The project was not saved. The paths will not be stored relative to the project file until you save the project.";
	private static final String NULL_PROJECT_ERROR = "Project must be specified.";

	/**
	 * Set relative paths for generated WSDL projects
	 *
	 * @param project
	 *            WsdlProject instance to save
	 * @param definitionUrl
	 *            definition URL
	 * @throws IOException
	 *             if the project cannot be saved
	 */
	public static void setWsdlRelativePaths(@Nonnull WsdlProject project, @Nonnull String definitionUrl)
			throws IOException {
		// A null project is reported to the user and the method returns without saving, even
		// though the parameter is marked non-null.
		if (project == null) {
			UISupport.showErrorMessage(NULL_PROJECT_ERROR);
			return;
		}
		// With the setting off, nothing is saved and the resource root is left unchanged.
		if (ApplicationEnvironment.getSettings().getBoolean("CreateProjectDialogModel@useRelativePaths")) {
			String projectRoot;
			// an absolute file path puts the project next to the definition file
			if (PathUtils.isFilePath(definitionUrl) && PathUtils.isAbsolutePath(definitionUrl)) {
				// For example, /defs/service.wsdl gives /defs as the folder the project is saved
				// in.
				projectRoot = new File(definitionUrl).getParent();
			} else {
				WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
				projectRoot = workspace.getProjectRoot();
			}
			// The resource root is only switched to the project directory after a successful save.
			// An unsaved project has no directory to resolve it against.
			if (project.save(projectRoot) != SaveStatus.SUCCESS) {
				UISupport.showErrorMessage(DEFINITION_MUST_BE_SAVED_ERROR);
			} else {
				/*this is special case since we don't need real relative root and use simple approach of "project dir"
				to make all the paths relative to project directory*/
				project.setResourceRoot("${projectDir}");
			}
		}
	}
}
