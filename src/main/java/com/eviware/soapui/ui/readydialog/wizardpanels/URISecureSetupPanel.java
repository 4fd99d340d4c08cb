/*
 * A URL entry step for security tests that turns each non-blank URL row into a REST service inside
 * a new fileless project. It stores those services in the wizard context under
 * WizardDialog.IMPORTED_APIS_KEY. Each time the step is displayed, it calls removeCurrentProject.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.security.ChooseUrlInNewSecurityTestWizardEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.WizardDialog;

import java.net.MalformedURLException;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class URISecureSetupPanel extends URLSetupPanelBase {
    private final static Logger log = LoggerFactory.getLogger(URISecureSetupPanel.class);

    @Override
    public void onDisplay() {
        removeCurrentProject();
    }

    @Override
    public boolean proceed() {
        getContext().put(WizardDialog.IMPORTED_APIS_KEY, getRestServicesFromEnteredValues());

        // The event counts every URL row, including blank ones, not only the services created.
        Analytics.getAnalyticsManager().trackEvent(new ChooseUrlInNewSecurityTestWizardEvent(urls.size()));
        return true;
    }

    protected Collection<Interface> getRestServicesFromEnteredValues() {
        // One new fileless project holds every service built in this call, and each call creates
        // another.
        WsdlProject project = SoapUITools.createFilelessProject(ApplicationEnvironment.getWorkspace());
        // LinkedHashSet keeps entry order and drops a service object that is returned more than
        // once.
        Collection<Interface> restServices = new LinkedHashSet<>();
        for (int i = 0; i < urls.size(); i++) {
            try {
                String uri = urls.get(i).getText().trim();
                if (!StringUtils.isNullOrEmpty(uri)) {
                    // Rows align by index, so the method combo at i belongs to URL field i; a URL
                    // that lacks a protocol is completed with http before the service is built.
                    RestRequest restRequest = restServiceBuilder.createRestServiceWithMethod(project, HttpUtils.completeUrlWithHttpIfProtocolIsMissing(uri), (RestRequestInterface.HttpMethod) methods.get(i).getSelectedItem(), false);
                    restServices.add(restRequest.getRestMethod().getResource().getService());
                }
            } catch (MalformedURLException e) {
                // A malformed URL is logged and skipped, and the remaining rows are still
                // processed.
                log.error(e.getMessage(), e);
            }
        }
        return restServices;
    }
}
