/*
 * Sets up one conditional-match discovery session for a given REST mock action. The constructor
 * creates a new project, an inspector factory and a ConditionalMatchDiscoveryItem, and that item
 * begins recording as soon as it is built. The action panels, filter item and transaction view are
 * created on their first request and cached. The save action and the transaction view both use
 * filterItem, so getFilterItem must run before either of them.
 */
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryProvider;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryFilterItemAPI;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactoryImpl;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryTransactionViewAPI;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryFilterItemBase;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryTransactionView;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

public class ConditionalMatchDiscoveryProvider extends AbstractDiscoveryProvider {

   protected final DiscoveryInspectorFactory inspectorFactory;
   protected final WsdlProjectPro project;
   private final ConditionalMatchDiscoveryItem discoveryItem;

   private DiscoveryFilterItemAPI filterItem;
   private DiscoveryTransactionViewAPI transactionViewAPI;

   private JPanel proxyActionsPanel;
   private JPanel browserActionsPanel;

   /**
    * Starts empty and is handed to the filter item; nothing in this class adds to it.
    */
   private List<Interface> discoveredApis = new ArrayList<>();
   private RestMockAction restMockAction;

   public ConditionalMatchDiscoveryProvider(RestMockAction restMockAction) {
      // This is a new project instance, not one taken from the mock action.
      this.project = new WsdlProjectPro();
      this.inspectorFactory = new DiscoveryInspectorFactoryImpl();
      // Constructing the item starts recording straight away.
      this.discoveryItem = new ConditionalMatchDiscoveryItem(project, inspectorFactory);
      this.restMockAction = restMockAction;

   }

      public Component getProxyActionsPanel() {
         if (proxyActionsPanel == null) {
            // Built once with the proxy help link, and later calls return the same panel. Both
            // panels use the same generate-matches caption.
            proxyActionsPanel = internalMakeActionsPanel(UISupport.createLabelLink("/projects/discover/proxy.html", messages.get("DiscoveryProvider.Proxy.HelpLink")), messages.get("DiscoveryProvider.GenerateMatches.Caption"));
         }

         return proxyActionsPanel;
      }

      public Component getBrowserActionsPanel() {
         if (browserActionsPanel == null) {
            browserActionsPanel = internalMakeActionsPanel(UISupport.createLabelLink("/projects/discover/browser.html", messages.get("DiscoveryProvider.Browser.HelpLink")), messages.get("DiscoveryProvider.GenerateMatches.Caption"));
         }

         return browserActionsPanel;
      }

      @Override
      protected Action getSaveDiscoveredRequestsAction() {
         return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
               // Relies on getFilterItem having run first, since filterItem is null until then.
               filterItem.saveDiscoveredRequests();
            }
         };
      }

      public DiscoveryFilterItemBase getFilterItem(Runnable onClose) {
         // Only the first call's onClose is kept; later calls ignore their argument and return the
         // cached item.
         if (filterItem == null) {
            this.filterItem = new ConditionalMatchDiscoveryFilterItem(discoveryItem.getRestDiscoveryController(), project, inspectorFactory, restMockAction, onClose);
            this.filterItem.setDiscoveredIfaces(discoveredApis);
         }
         return this.filterItem;
      }

      public DiscoveryTransactionView getDiscoveryTransactionView() {
         if (transactionViewAPI == null) {
            // The view wraps whatever filterItem holds at its first call and is then cached, so
            // getFilterItem should be called before this.
            return transactionViewAPI = new DiscoveryTransactionViewAPI(filterItem);
         }
         return transactionViewAPI;
      }

      public WsdlProjectPro getProject() {
         return project;
      }

      public ConditionalMatchDiscoveryItem getDiscoveryItem() {
         return discoveryItem;
      }
}
