/*
 * A URL entry wizard step that collects each non-blank URL with its selected HTTP method into two
 * parallel lists. It stores them in the wizard context under "URLs" and "Methods". The optional
 * module type picks which analytics event records how many URLs were kept.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseUrlEvent;
import com.welvitro.analytics.impl.events.wowwizard.loadtest.ChooseUrlForLoadTestEvent;
import com.welvitro.ready.core.module.ModuleType;

import java.util.ArrayList;
import java.util.List;

public class URISetupPanel extends URLSetupPanelBase {

    private ModuleType moduleType;

    public URISetupPanel() {
        super();
    }

    /**
     * Without a module type, sendAnalytics returns at once and no event is sent.
     */
    public URISetupPanel(ModuleType moduleType) {
        this();
        this.moduleType = moduleType;
    }

    @Override
    public boolean proceed() {
        List<String> enteredUrls = new ArrayList<>();
        List<RestRequestInterface.HttpMethod> enteredMethods = new ArrayList<>();

        // Blank rows are dropped from both lists together, so index i in URLs still matches index
        // i in Methods; e.g. rows "a", "", "b" give two URLs paired with the first and third
        // methods.
        for (int i = 0; i < urls.size(); i++) {
            String uri = urls.get(i).getText().trim();
            if (!StringUtils.isNullOrEmpty(uri)) {
                enteredUrls.add(uri);
                enteredMethods.add((RestRequestInterface.HttpMethod) methods.get(i).getSelectedItem());
            }
        }

        getContext().put("URLs", enteredUrls);
        getContext().put("Methods", enteredMethods);

        // Counts only the kept URLs, not every row.
        sendAnalytics(enteredUrls.size());

        return true;
    }

    private void sendAnalytics(int quantity) {
        if (moduleType == null) {
            return;
        }
        switch (moduleType) {
            case SOAPUI_NG:
                Analytics.getAnalyticsManager().trackEvent(new ChooseUrlEvent(quantity));
                break;
            case LOADUI_NG:
                Analytics.getAnalyticsManager().trackEvent(new ChooseUrlForLoadTestEvent(quantity));
                break;
            // Other module types send nothing.
            default:
                break;
        }
    }
}
