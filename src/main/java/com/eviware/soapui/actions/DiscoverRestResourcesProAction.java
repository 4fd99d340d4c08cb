/*
 * Runs REST resource discovery on a project through a chain of modal dialogs. A license check
 * comes first, then a dialog for choosing API definitions, and then a modal discovery dialog that
 * createDialog builds from the chosen interfaces and an optional discovery method. When discovery
 * ends without generating a service, the interfaces added by the definition dialog are removed
 * again. createProjectFromDiscovery wraps this in a new project and removes that project when
 * discovery is cancelled.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProvider;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.AbstractModalDialogAction;
import com.eviware.soapui.impl.wsdl.actions.project.DesktopPanelModalDialog;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.impl.discovery.DiscoveryView;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.project.discoverapi.DiscoverAPISelectDefinitionDialog;

import java.util.List;

import javax.swing.JDialog;

public class DiscoverRestResourcesProAction extends AbstractModalDialogAction<WsdlProjectPro> {
	private static final String LICENSE_WARNING = "This feature requires a "+ LicensedModule.SoapUIPro.getModernName() + " license.\nInstall the license to activate it.";
	/**
	 * Set only by createDialog, so it stays null when perform returns early.
	 */
	private DiscoveryView desktopPanel;

	public DiscoverRestResourcesProAction() {
		super("Discover REST resources", "Populates the project with REST resources using recorded HTTP requests");
	}

	public static void createProjectFromDiscovery(Workspace workspace, RestDiscoveryMethod method) {
		WsdlProjectPro project;
		try {
			WorkspaceImpl targetWorkspace = (WorkspaceImpl) workspace;
			// The new project is named with a "Project" base that ModelItemNamer makes distinct
			// from existing project names, and a failed creation is rethrown unchecked.
			project = (WsdlProjectPro) targetWorkspace.createProject(ModelItemNamer.createName("Project", workspace.getProjectList()), null);
		} catch (SoapUIException e) {
			throw new RuntimeException("Could not create project due to unexpected error", e);
		}

		DiscoverRestResourcesProAction discoverRestResourcesProAction = new DiscoverRestResourcesProAction();
		discoverRestResourcesProAction.perform(project, method);
		// A fresh action instance is used, so isCanceled reflects only this run; an early return
		// on the license or definition step leaves desktopPanel null, which counts as cancelled
		// and removes the project.
		if (discoverRestResourcesProAction.isCanceled()) {
			workspace.removeProject(project);
		} else {
			UISupport.select(project);
		}
	}

	@Override
	public void perform(WsdlProjectPro target, Object param) {
		if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
			UISupport.showInfoMessage(LICENSE_WARNING);
			// The flow continues only if the license-entry action reports success and access is
			// now granted, and any other case stops here.
			if (!EnterMissingLicenseAction.performWithoutReopenMessage() || !LicenseCheckUtils.userHasAccessToSoapUING()) {
				return;
			}
		}

		DiscoverAPISelectDefinitionDialog selectDefinitionDialog = new DiscoverAPISelectDefinitionDialog(target);
		selectDefinitionDialog.setVisible(true);
		if (selectDefinitionDialog.isCanceled()) {
			return;
		}

		List<Interface> discoveredIfaces = selectDefinitionDialog.getDiscoveredIfaces();

		// A parameter that is not a RestDiscoveryMethod, including null, gives a null method to
		// the discovery view.
		RestDiscoveryMethod method = param instanceof RestDiscoveryMethod ? ((RestDiscoveryMethod) param) : null;
		ApiDiscoverySettings apiDiscoverySettings = new ApiDiscoverySettings(method, discoveredIfaces);

		// The settings object goes through the superclass's untyped param and reaches
		// createDialog, which casts it back.
		super.perform(target, apiDiscoverySettings);
		if (isCanceled() && discoveredIfaces != null) {
			// Interfaces added while choosing definitions are removed when discovery produced no
			// service, so a cancelled run leaves the project's interfaces unchanged.
			discoveredIfaces.forEach(iface -> target.removeInterface((AbstractInterface) iface));
		}
	}

	@Override
	protected JDialog createDialog(WsdlProjectPro target, Object param) {
		ApiDiscoverySettings settings = (ApiDiscoverySettings) param;
		// The view is stored in a field so that isCanceled can ask it afterwards whether a service
		// was generated.
		desktopPanel = new DiscoveryView(new RestDiscoveryProvider(target, settings.discoveredApis), settings.method);
		JDialog discoveryDialog = new DesktopPanelModalDialog(desktopPanel);
		desktopPanel.setContainingView(discoveryDialog);

		return discoveryDialog;
	}

	public boolean isCanceled() {
		if (desktopPanel != null) {
			return !desktopPanel.isServiceGenerated();
		} else {
			return true;
		}
	}

	/**
	 * Carries the discovery method and the chosen interfaces together through the single Object
	 * parameter of the superclass's perform.
	 */
	private static class ApiDiscoverySettings {
		public RestDiscoveryMethod method;
		public List<Interface> discoveredApis;

		ApiDiscoverySettings(RestDiscoveryMethod method, List<Interface> discoveredApis) {
			this.method = method;
			this.discoveredApis = discoveredApis;
		}
	}
}
