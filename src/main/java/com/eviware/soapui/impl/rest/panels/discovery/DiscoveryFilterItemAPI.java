/*
 * Discovery panel item that filters captured requests and generates services from the ones still
 * shown. Saving asks for options in GenerateServicesDialog, runs the model builder's
 * ServicesCreatorWorker under a progress dialog, optionally targeting a chosen test case, then
 * asks whether to close discovery. Only when the user confirms closing are analytics sent and the
 * close callback run. Definition filtering is switched by setDiscoveredIfaces, and
 * getSupportedFilters publishes the interfaces under the "definition" key that DiscoveryFilterAPI
 * reads. The proxy ports captured at construction are compared later to report whether the user
 * changed them.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.rest.discovery.ServicesCreatorWorker;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryFilterItemBase;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryRequestResponseFilterBase;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XProgressDialog;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.discovery.GenerateServicesFromBrowserEvent;
import com.welvitro.analytics.impl.events.discovery.GenerateServicesFromProxyEvent;

import java.awt.Dimension;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryFilterItemAPI extends DiscoveryFilterItemBase {

    public static final MessageSupport messages = MessageSupport.getMessages(DiscoveryFilterItemAPI.class);
    public static final Logger log = LoggerFactory.getLogger(DiscoveryFilterItemAPI.class);

    private static final String GENERATE_SERVICES_DIALOG_NAME = "Generate Services";
    public static final String GENERATE_SERVICES_DIALOG_HELP_LINK_TEXT = "Learn how to generate services";
    private static final String GENERATE_SERVICES_BUTTON_TEXT = "Generate services...";
    private static final Dimension GENERATE_SERVICES_DIALOG_PREFERRED_SIZE = new Dimension(500, 180);

    /**
     * More included requests than this make test suite generation ask for confirmation first.
     */
    private static final int TEST_CASE_SIZE_LIMIT = 100;

    private static final String CLOSE_REST_DISCOVERY_DIALOG_TITLE = "Success";
    private static final String CLOSE_REST_DISCOVERY_DIALOG_CAPTION = "REST resources have been added to the project [%s].";
    private static final String CLOSE_REST_DISCOVERY_DIALOG_CHECKBOX_LABEL = "Close REST Discovery";

    // marker value for the identity set of included requests
    private static final Object PRESENT = new Object();

    private ModelBuilder modelBuilder;

    /**
     * Null until setDiscoveredIfaces is called. While null, definition filtering stays off.
     */
    private List<Interface> discoveredIfaces;
    /**
     * Set by setTransactionsViewed and read only when sending analytics.
     */
    private boolean transactionsViewed = false;
    /**
     * Ports at construction time, compared with the controller's current ports in sendAnalytics.
     */
    private final int initialHttpPort;
    private final int initialHttpsPort;
    protected String defaultUrlContent = "";

    public DiscoveryFilterItemAPI(RestDiscoveryController discoveryItem, WsdlProjectPro project,
                                  DiscoveryInspectorFactory inspectorFactory, Runnable onClose) {
        super(discoveryItem, project, onClose, inspectorFactory);
        this.modelBuilder = discoveryItem.getModelBuilder();
        this.initialHttpPort = discoveryItem.getHttpProxyPort();
        this.initialHttpsPort = discoveryItem.getHttpsProxyPort();
    }

    @Override
    protected void build() {
        // Using DiscoveryFilterAPI as the filtrator is what makes the "definition" entry from
        // getSupportedFilters take effect.
        filtrator = new DiscoveryFilterAPI();
        discoveryFilterView = new DiscoveryRequestResponseFilterBase("discoveryPanel", inspectorFactory);
    }

    @Override
    public void saveDiscoveredRequests() {
        List<DiscoveredRequest> filteredRequests = getFilteredRequests();
        // The identity map compares keys by reference, so distinct request objects that happen to
        // be equal are all kept as separate entries.
        final IdentityHashMap<DiscoveredRequest, Object> included = new IdentityHashMap<>();
        for (DiscoveredRequest request : filteredRequests) {
            included.put(request, PRESENT);
        }

        GenerateServicesDialog generateServicesDialog = new GenerateServicesDialog(GENERATE_SERVICES_DIALOG_NAME, GENERATE_SERVICES_DIALOG_PREFERRED_SIZE, DiscoveryFilterItemAPI.GENERATE_SERVICES_DIALOG_HELP_LINK_TEXT,
                "/projects/discover/browser.html#generating");
        generateServicesDialog.setVisible(true);

        // Cancelling the options dialog saves nothing and leaves the generated flag untouched.
        if (!generateServicesDialog.isApproved()) {
            return;
        }

        boolean generateTestSuite = generateServicesDialog.isGenerateTestSuiteSelected();
        boolean generateLoadTest = generateServicesDialog.isGenerateLoadTestSelected();

        // For example, with 150 included requests the user is asked to confirm. Declining clears
        // generateTestSuite, but services are still generated. The &= keeps an already unselected
        // option false.
        if (included.size() > TEST_CASE_SIZE_LIMIT) {
            generateTestSuite &= UISupport.confirm(String.format(messages.get("DiscoveryFilterItemAPI.SizeWarning.Question"), TEST_CASE_SIZE_LIMIT),
                    messages.get("DiscoveryFilterItemAPI.SizeWarning.Caption"));
        }

        // generated becomes true even when the run was cancelled, failed, or the close checkbox
        // was left unticked. completed is true only when the user ticked the close checkbox, and
        // only then are analytics sent and the item closed.
        final boolean completed = saveDiscoveredRequests(included, generateTestSuite, generateLoadTest);
        generated = true;
        if (completed) {
            sendAnalytics();
            onClose.run();
        }
    }

    /**
     * Returns false when no target test case is picked, before the worker runs. It also returns
     * false when the worker throws or is cancelled. Otherwise it returns the close-checkbox answer
     * from the success dialog.
     */
    private boolean saveDiscoveredRequests(Map<DiscoveredRequest, Object> included, boolean generateTestSuite, boolean generateLoadTest) {
        // The progress total equals the number of included requests.
        final XProgressDialog progressDialog = UISupport.getDialogs().createProgressDialog(
                messages.get("DiscoveryFilterItemAPI.GenerateServices.Progress.Dialog"), included.size(), null, true);
        progressDialog.setDeterminate();

        ServicesCreatorWorker modelBuilderWorker = modelBuilder.generateServicesCreatorWorker(project, included);
        WsdlTestCase targetTestCase = null;
        if (generateTestSuite) {
            targetTestCase = AbstractAddToTestCaseAction.getTargetTestCase(project);
            if (targetTestCase == null) {
                return false;
            }
            modelBuilderWorker.setTargetTestCase(targetTestCase);
            modelBuilderWorker.setGenerateLoadTest(generateLoadTest);
        }

        try {
            // Errors from the worker are logged and the run is reported as not completed.
            progressDialog.run(modelBuilderWorker);
        } catch (Exception e) {
            log.error(messages.get("DiscoveryFilterItemAPI.GenerateServices.Progress.Error"), e);
            return false;
        }

        if (!modelBuilderWorker.isCancelled()) {
            // The target test case is selected and shown only when no load test was requested.
            if (targetTestCase != null && !generateLoadTest) {
                UISupport.selectAndShow(targetTestCase);
                UISupport.select(targetTestCase);
            }
            return askForCloseRestDiscovery();
        }

        // Only reached when the worker was cancelled, so this always returns false.
        return !modelBuilderWorker.isCancelled();
    }

    /**
     * The caption names the current project. The answer is the checkbox state read after
     * showDialog returns.
     */
    private boolean askForCloseRestDiscovery() {
        CloseRestDiscoveryDialog closeRestDiscoveryDialog = new CloseRestDiscoveryDialog(CLOSE_REST_DISCOVERY_DIALOG_TITLE,
                String.format(CLOSE_REST_DISCOVERY_DIALOG_CAPTION, project.getName()), CLOSE_REST_DISCOVERY_DIALOG_CHECKBOX_LABEL);
        UISupport.showDialog(closeRestDiscoveryDialog);
        return closeRestDiscoveryDialog.isChecked();
    }

    public List<Interface> getDiscoveredIfaces() {
        return discoveredIfaces;
    }

    public void setDiscoveredIfaces(List<Interface> discoveredIfaces) {
        this.discoveredIfaces = discoveredIfaces;
        // A null or empty list turns definition filtering off.
        setFilterByDefinition(discoveredIfaces != null && !discoveredIfaces.isEmpty());
    }

    @Override
    protected Map getSupportedFilters() {
        Map supportedFilters = super.getSupportedFilters();
        // Publishing null when filtering is off makes DiscoveryFilterAPI pass every request to the
        // remaining filters.
        if (getFilterByDefinition()) {
            supportedFilters.put("definition", discoveredIfaces);
        } else {
            supportedFilters.put("definition", null);
        }
        return supportedFilters;
    }

    public void setTransactionsViewed() {
        transactionsViewed = true;
    }

    private void sendAnalytics() {
        // The discovery item is assumed to be a RestDiscoveryController. A null discovery method
        // is reported as an internal-browser run.
        RestDiscoveryController discoveryController = (RestDiscoveryController) discovery;
        RestDiscoveryMethod restDiscoveryMethod = discoveryController.getRestDiscoveryMethod();
        if (restDiscoveryMethod == null || restDiscoveryMethod == RestDiscoveryMethod.INTERNAL_BROWSER) {
            Analytics.getAnalyticsManager().trackEvent(
                    new GenerateServicesFromBrowserEvent(discoveryController.wasPaused(), transactionsViewed, isManuallyFiltered()));
        } else if (restDiscoveryMethod == RestDiscoveryMethod.PROXY) {
            // True when either proxy port differs from its value at construction; for example an
            // HTTP port changed from 8081 to 8082 with HTTPS unchanged still counts.
            boolean portUpdated = discoveryController.getHttpProxyPort() != initialHttpPort || discoveryController.getHttpsProxyPort() != initialHttpsPort;
            Analytics.getAnalyticsManager().trackEvent(new GenerateServicesFromProxyEvent(getFilterByDefinition(),
                    portUpdated, discoveryController.httpsIsRecorded(), discoveryController.wasPaused(),
                    transactionsViewed, isManuallyFiltered()));
        }
    }

    public String getDefaultUrlContent() {
        return defaultUrlContent;
    }

    @Override
    public String getSaveDiscoveredRequestButtonText() {
        return GENERATE_SERVICES_BUTTON_TEXT;
    }
}
