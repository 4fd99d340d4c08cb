/*
 * Supplies the REST discovery UI parts for a project. It builds a proxy and a browser action panel
 * with help links, one filter item tied to the discovery item's controller, and a transaction view
 * that wraps that filter item. Each part is created on first request and cached after that. The
 * transaction view and the save action both read filterItem, which only getFilterItem sets, so
 * getFilterItem has to run before them.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryFilterItemAPI;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryTransactionViewAPI;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryFilterItemBase;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryTransactionView;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

public class RestDiscoveryProvider extends DiscoveryProvider {

	private DiscoveryFilterItemAPI filterItem;
	private DiscoveryTransactionViewAPI transactionViewAPI;
	private JPanel proxyActionsPanel;
	private JPanel browserActionsPanel;
	private List<Interface> discoveredApis;

	public RestDiscoveryProvider(WsdlProjectPro project) {
		// The cast picks the List constructor, because a bare null would match both the List and
		// the DiscoveryInspectorFactory overloads.
		this(project, (List<Interface>) null);
	}

	public RestDiscoveryProvider(WsdlProjectPro project, List<Interface> discoveredApis) {
		super(project);
		this.discoveredApis = discoveredApis;
	}

	/**
	 * With this constructor discoveredApis stays null, and the filter item is later given null.
	 */
	public RestDiscoveryProvider(WsdlProjectPro project, DiscoveryInspectorFactory inspectorFactory) {
		super(project, inspectorFactory);
	}

	@Override
	public Component getProxyActionsPanel() {
		if (proxyActionsPanel == null) {
			proxyActionsPanel = internalMakeActionsPanel(UISupport.createLabelLink("/projects/discover/proxy.html", messages.get("DiscoveryProvider.Proxy.HelpLink")), messages.get("DiscoveryProvider.GenerateServices.Caption"));
		}
		return proxyActionsPanel;
	}

	@Override
	public Component getBrowserActionsPanel() {
		if (browserActionsPanel == null) {
			browserActionsPanel = internalMakeActionsPanel(UISupport.createLabelLink("/projects/discover/browser.html", messages.get("DiscoveryProvider.Browser.HelpLink")), messages.get("DiscoveryProvider.GenerateServices.Caption"));
		}
		return browserActionsPanel;
	}

	@Override
	public DiscoveryFilterItemBase getFilterItem(Runnable onClose) {
		if (filterItem == null) {
			// The onClose passed on the first call is the one used, and callbacks passed on later
			// calls are ignored.
			filterItem = new DiscoveryFilterItemAPI(discoveryItem.getRestDiscoveryController(), project, inspectorFactory, onClose);
			filterItem.setDiscoveredIfaces(discoveredApis);
		}
		return filterItem;
	}

	@Override
	public DiscoveryTransactionView getDiscoveryTransactionView() {
		if (transactionViewAPI == null) {
			// The view wraps whatever filterItem holds at this first call, even if that is still
			// null, and keeps it.
			transactionViewAPI = new DiscoveryTransactionViewAPI(filterItem);
			return transactionViewAPI;
		} else {
			return transactionViewAPI;
		}
	}

	@Override
	protected Action getSaveDiscoveredRequestsAction() {
		// Each call returns a new action, and filterItem is read when the action fires, not when
		// it is created.
		return new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				filterItem.saveDiscoveredRequests();
			}
		};
	}

}
