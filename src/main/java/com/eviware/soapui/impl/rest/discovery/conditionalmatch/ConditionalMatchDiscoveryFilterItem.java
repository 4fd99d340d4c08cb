/*
 * Filters the requests recorded during discovery down to those that fit one REST mock action, then
 * turns the user's selection into conditional-match settings on that action. A request is kept
 * when its HTTP method equals the action's method and its Content-Type is JSON or missing.
 * saveDiscoveredRequests collects the selected entries and passes each one to the shared
 * ConditionalMatchCreator on a SwingWorker background thread, while a progress dialog counts them.
 * When the worker finishes, it refreshes the dispatcher's model, closes the dialog, shows
 * statistics and calls onClose.
 */
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryFilterItemAPI;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.ConditionalMatchMockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.statistics.ConditionalMatchStatistics;
import com.eviware.soapui.model.conditionalMatching.services.ConditionalMatchCreator;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.SwingWorker;

public class ConditionalMatchDiscoveryFilterItem extends DiscoveryFilterItemAPI {

    private static final String SAVE_CONDITIONAL_MATCHES_BUTTON_TEXT = "Generate matches...";
    /**
     * Types are matched by substring, so a header value such as "application/json; charset=UTF-8"
     * still counts as supported.
     */
    private static final List<String> SUPPORTED_CONTENT_TYPES = List.of("application/json");

    private final RestMockAction restMockAction;
    private final ConditionalMatchCreator conditionalMatchCreator;

    public ConditionalMatchDiscoveryFilterItem(final RestDiscoveryController discoveryItem,
                                               final WsdlProjectPro project,
                                               final DiscoveryInspectorFactory inspectorFactory,
                                               final RestMockAction restMockAction,
                                               final Runnable onClose) {
        super(discoveryItem, project, inspectorFactory, onClose);
        defaultUrlContent = restMockAction.getName();
        this.restMockAction = restMockAction;
        this.defaultSelected = false;
        this.remainSelected = true;
        // One creator, bound to this action, is reused by every save run for the life of this
        // item.
        conditionalMatchCreator = new ConditionalMatchCreator(restMockAction);
    }

    @Override
    protected void build() {
        super.build();
        // Requests are accepted only when their method equals the mock action's method, so the
        // inherited method selector is disabled once the superclass has built it.
        getRequestMethodComboBox().setEnabled(false);
    }

    @Override
    protected boolean isRequestValid(final DiscoveredRequest request) {
        // Methods are compared by name, so two method objects with the same name pass.
        final boolean isMethodValid = restMockAction.getMethod().getName().equals(request.getRequestMethod().getName());
        final boolean isContentTypeSupported = isContentTypeSupported(request.getHeaders());
        return isMethodValid && isContentTypeSupported;
    }

    private boolean isContentTypeSupported(final StringToStringsMap headers) {
        // A missing header counts as supported. Otherwise one matching value is enough:
        // ["text/plain", "application/json"] gives true, while ["text/xml"] gives false.
        return Optional.ofNullable(headers.get("Content-Type"))
                       .map(contentTypes -> contentTypes.stream().anyMatch(ct -> SUPPORTED_CONTENT_TYPES.stream().anyMatch(ct::contains)))
                .orElse(true);
    }

    @Override
    public String getSaveDiscoveredRequestButtonText() {
        return SAVE_CONDITIONAL_MATCHES_BUTTON_TEXT;
    }

    @Override
    public void saveDiscoveredRequests() {
        // Built from the action's configuration before any selected request is processed, and
        // shown only after all of them have finished.
        final ConditionalMatchStatistics statistics = ConditionalMatchStatistics.initializeFromRestModel((RESTMockActionConfig) restMockAction.getConfig());
        // The method is checked again here with equals on the method objects, so an entry that is
        // still selected but has a different method is dropped.
        final List<DiscoveredRequest> selectedRequests = discoveryFilterView.getSelectableMap().entrySet()
                                                                      .stream()
                                                                      .filter(requestItem -> requestItem.getValue().isSelected())
                                                                      .filter(requestItem -> requestItem.getKey().getRequestMethod().equals(restMockAction.getMethod()))
                                                                      .map(Map.Entry::getKey)
                                                                      .collect(Collectors.toList());

        // The dialog is given the total up front, and each nextRequestProcessed call below
        // advances it by one.
        final ConditionalMatchGenerateProgressDialog dialog = new ConditionalMatchGenerateProgressDialog(selectedRequests.size());

        dialog.run(new SwingWorker<Object, Object>() {
            @Override
            protected Void doInBackground() {
                // Runs off the event thread, one request at a time in the map's iteration order.
                // An exception from one request ends the loop early, and done() still runs
                // afterwards.
                selectedRequests.forEach(requestItem -> {
                    createConditionalMatchSettings(requestItem);
                    dialog.nextRequestProcessed();
                });
                return null;
            }

            @Override
            protected void done() {
                // done() runs on the event dispatch thread after doInBackground returns or throws.
                try {
                    final MockOperationDispatcher dispatcher = restMockAction.getDispatcher();
                    // Only the conditional-match dispatcher is refreshed here, so it picks up the
                    // newly created matches; any other dispatcher is left untouched.
                    if (dispatcher instanceof ConditionalMatchMockOperationDispatcher conditionalMatchDispatcher) {
                        conditionalMatchDispatcher.refreshConditionalMatchModel();
                    }
                    dialog.setVisible(false);
                    dialog.dispose();
                    statistics.showStatisticsDialog();
                    onClose.run();
                } catch (Exception e) {
                    // A failure in any step above is only printed, and the steps after it, such as
                    // onClose, are skipped.
                    e.printStackTrace();
                }
            }
        });
    }

    private void createConditionalMatchSettings(final DiscoveredRequest request) {
        // A null body becomes an empty JSON object, so the creator always receives a body string.
        final String requestBody = Optional.ofNullable(request.getBody()).orElse("{}");

        conditionalMatchCreator.createConditionalMatchSettings(
                request.getResponse().getBody(),
                request.getResponse().getHeaders(),
                request.getResponse().getStatusLine().getStatusCode(),
                requestBody,
                request.getHeaders(),
                getQueryString(request),
                request.toString()
        );
    }

    private String getQueryString(DiscoveredRequest request) {
        try {
            URI url = new URI(request.getUrl());
            return url.getQuery();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
}
