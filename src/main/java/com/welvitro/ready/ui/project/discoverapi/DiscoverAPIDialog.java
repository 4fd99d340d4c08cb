/*
 * Lets the user pick an API discovery method and then adds the discovered API to the project.
 * buildContent creates a DiscoverApiPanel and restores the last choice stored under this class's
 * simple name. handleOk saves that choice and then runs addApi. Internal browser and proxy methods
 * are handed to DiscoverRestResourcesProAction. Any other method discovers requests synchronously
 * and feeds them through a ModelBuilder that generates services in the project.
 */
package com.welvitro.ready.ui.project.discoverapi;

import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.adding.LaunchApiDiscoveryEvent;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;

public class DiscoverAPIDialog extends SimpleDialog {

	private static final String TITLE = "Discover API";
	private static final String OK_BUTTON_TEXT = "Add API";
	private static final int EMPTY_BORDER_MARGIN = 20;

	private final WsdlProject project;
	/**
	 * Set only in buildContent, so addApi and handleOk depend on the content having been built
	 * first.
	 */
	private DiscoverApiPanel discoverApiPanel;

	public DiscoverAPIDialog(WsdlProject project) {
		super(TITLE, null, null, true);
		this.project = project;
	}

	@Override
	protected Component buildContent() {
		discoverApiPanel = new DiscoverApiPanel();
		discoverApiPanel.setBorder(BorderFactory.createEmptyBorder(EMPTY_BORDER_MARGIN, EMPTY_BORDER_MARGIN, EMPTY_BORDER_MARGIN, EMPTY_BORDER_MARGIN));
		// Loads the choice under the key "DiscoverAPIDialog@discoveryType", because the panel
		// appends "@discoveryType" to this prefix.
		discoverApiPanel.load(getSettingsPrefix());
		discoverApiPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

		setOkButtonLabel(OK_BUTTON_TEXT);
		return discoverApiPanel;
	}

	private String getSettingsPrefix() {
		return this.getClass().getSimpleName();
	}

	public boolean addApi() {
		// Tracked before the null check, so the event is recorded even when there is no project
		// and nothing is added.
		Analytics.getAnalyticsManager().trackEvent(new LaunchApiDiscoveryEvent());
		if (project == null) return false;
		// Closes the dialog before any discovery starts, so the browser, proxy or synchronous
		// discovery runs without the dialog open.
		dispose();
		DiscoverRestResourcesProAction action = new DiscoverRestResourcesProAction();
		RestDiscoveryMethod method = discoverApiPanel.getSelectedMethod().getRestDiscoveryMethod();
		if (method == RestDiscoveryMethod.INTERNAL_BROWSER || method == RestDiscoveryMethod.PROXY) {
			// Requires the project to be a WsdlProjectPro; the cast throws otherwise.
			action.perform((WsdlProjectPro) project, method);
			return true;
		}
		List<DiscoveredRequest> discoveredRequests = discoverApiPanel.getSelectedMethod().discoverResourcesSynchronously(project.getWorkspace());
		ModelBuilder modelBuilder = new ModelBuilder();
		// Requests are added while recording is on, then recording is switched off before services
		// are generated from what was collected.
		modelBuilder.setRecording(true);
		for (DiscoveredRequest request : discoveredRequests) {
			modelBuilder.addRequest(request);
		}
		modelBuilder.setRecording(false);
		modelBuilder.generateServices(project);
		return true;
	}

	protected boolean handleOk() {
		// Uses the same simple-name prefix as load, so the saved choice is restored the next time
		// the dialog opens.
		discoverApiPanel.save(getClass().getSimpleName());
		return addApi();
	}

}
