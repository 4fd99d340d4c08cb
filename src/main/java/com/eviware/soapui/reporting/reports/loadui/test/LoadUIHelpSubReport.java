/*
 * Builds a glossary sub-report of term and description pairs for a load test. It picks the
 * load-type entry and one entry per distinct load profile from the test's report data, then
 * appends a fixed set of general terms. buildDataSource empties and refills the shared statistics
 * list on every call. It then wraps that list in an exportable bean collection data source under
 * the record name "item". release empties the list again. HelpItem objects supply the title and
 * description each row shows, through their getters.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioResultsData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.welvitro.ready.license.LicensedModule;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUIHelpSubReport extends AbstractExportableJasperSubReport<LoadUITestPro> {

    /**
     * Same value as LoadUIHelpSubReportFactory.ID, so the factory's id and the sub-report's id
     * match.
     */
    public static final String ID = "LoadUIHelp";


    /**
     * Each term below is a title constant paired with a *_DESCRIPTION constant, and both are
     * passed together into one HelpItem.
     */
    private static final String VU_LOAD_TYPE = "VUs load type";
    /**
     * The module's display name comes from LicensedModule when the class is initialised, so the
     * text is fixed for the life of the class.
     */
    private static final String VU_LOAD_TYPE_DESCRIPTION =
            "When you use the VUs load type, the load profile settings specify the number of virtual users working on the server "
                    + "simultaneously. This number can be permanent during the entire test run, or it can change as specified in "
                    + "the selected load profile. When a virtual user stops working because the test case is over, " + LicensedModule.LoadUI.getModernName()
                    + " starts a new user " + "to maintain the needed number of virtual users.";

    private static final String LOAD_ALLOCATION = "Load allocation";
    private static final String LOAD_ALLOCATION_DESCRIPTION =
            "In " + LicensedModule.LoadUI.getModernName() + ", there are several ways to specify the load simulated by each scenario. "
                    + "This is called Load allocation. " + "You can enter the total number of users and select what portion of them "
                    + "runs each scenario (Relative allocation), "
                    + "run the same number of virtual users for all scenarios (Equal allocation) "
                    + "or enter the number of users " + "in each scenario individually (Per scenario allocation).";


    private static final String AGENT = "Agent";
    private static final String AGENT_DESCRIPTION = LicensedModule.LoadUI.getModernName() + " uses agents to distribute load "
            + "to other computers. Load agents run on a physical computer where the LoadUI Agent application is installed. "
            + "Cloud agents run in the cloud.";

    private static final String TARGET = "Target";
    private static final String TARGET_DESCRIPTION = LicensedModule.LoadUI.getModernName() + " runs test cases " + "created in "
            + LicensedModule.SoapUIPro.getModernName() + " to simulate user behavior. "
            + "The test cases simulated in a scenario are called targets.";

    private static final String RATE_LOAD_TYPE = "Rate load type";
    private static final String RATE_LOAD_TYPE_DESCRIPTION = "When you use the Rate load type, the load profile specifies "
            + "how many \"users\" visit the tested server during a time period. The profile does not specify the "
            + "number of concurrent virtual users on the server, it specifies the number of users arriving to the server.";

    private static final String FAILURE = "Failure";
    private static final String FAILURE_DESCRIPTION = "Failure is a generic term for all issues that cause a simulated "
            + "user to fail. For example, a test can have failures when load test assertions fail or a test step"
            + " does not receive a response.";

    private static final String ERRORS = "Error";
    private static final String ERRORS_DESCRIPTION = "Test step and test case failures that happen during the load test run "
            + "are called errors.";

    private static final String TPS = "TPS";
    /**
     * The embedded "\n" splits the description into two lines, one for test steps and one for
     * target test cases.
     */
    private static final String TPS_DESCRIPTION = "For test steps, number of times the test step was executed during the second."
            + "\nFor target test cases, the number of virtual users that finished the test case execution at each second.";

    private static final String COUNT = "Count";
    private static final String COUNT_DESCRIPTION = "The number of times the test step was run during the test.";

    private static final String TIMETAKEN_METRICS = "Time taken metrics";
    /**
     * One description holds the whole metric list, with each metric starting on its own line after
     * a "\n".
     */
    private static final String TIMETAKEN_METRICS_DESCRIPTION = "The time spent to complete different load test units like "
            + "scenarios, test cases, and test steps in milliseconds:"
            + "\n- Min: the minimum value"
            + "\n- Max: the maximum value"
            + "\n- Median: the median value (the same as 50th percentile)"
            + "\n- Std dev: the standard deviation - a measure of deviation of results from the mean value"
            + "\n- Avg: the average value"
            + "\n- Last: the last returned value"
            + "\n- 75%: 75th percentile - The lowest value that is greater than 75% of the values "
            + "(interpolated, inclusive)"
            + "\n- 90%: 90th percentile - The lowest value that is greater than 90% of the values "
            + "(interpolated, inclusive)"
            + "\n- 95%: 95th percentile - The lowest value that is greater than 95% of the values "
            + "(interpolated, inclusive)"
            + "\n- 98%: 98th percentile - The lowest value that is greater than 98% of the values "
            + "(interpolated, inclusive)";

    private static final String PROFILE_FIXED_VU = "Fixed profile (VUs)";
    private static final String PROFILE_FIXED_VU_DESCRIPTION = "This load profile simulates the same number of virtual "
            + "users during the entire test run.";

    private static final String PROFILE_FIXED_RATE = "Fixed profile (Rate)";
    private static final String PROFILE_FIXED_RATE_DESCRIPTION = "This load profile simulates the same number of arriving "
            + "virtual users during the entire test run.";

    private static final String PROFILE_BURST_VU = "Burst profile (VUs)";
    private static final String PROFILE_BURST_VU_DESCRIPTION =
            "This load profile simulates the base number of virtual users during the base period, then "
                    + "increases this number for the burst period. After the burst, the simulation returns back to the base level.";

    private static final String PROFILE_BURST_RATE = "Burst profile (Rate)";
    private static final String PROFILE_BURST_RATE_DESCRIPTION =
            "This load profile simulates the base number of arriving virtual users during the base period, then "
                    + "increases this number for the burst period. After the burst, the simulation returns back to the base level.";

    private static final String PROFILE_RAMPUP_VU = "Ramp Up profile (VUs)";
    private static final String PROFILE_RAMPUP_VU_DESCRIPTION =
            "This load profile linearly increases the number of virtual users during the load test run.";

    private static final String PROFILE_RAMPUP_RATE = "Ramp Up profile (Rate)";
    private static final String PROFILE_RAMPUP_RATE_DESCRIPTION =
            "This load profile linearly increases the number of arriving virtual users during the load test run.";

    private static final String PROFILE_RAMPSEQUENCE_VU = "Ramp Sequence profile (VUs)";
    private static final String PROFILE_RAMPSEQUENCE_VU_DESCRIPTION =
            "This load profile repeats a gradual increase and decrease in the number of virtual users several times during the load test run.";

    private static final String PROFILE_RAMPSEQUENCE_RATE = "Ramp Sequence profile (Rate)";
    private static final String PROFILE_RAMPSEQUENCE_RATE_DESCRIPTION =
            "This load profile repeats a gradual increase and decrease in the number of arriving virtual users several times during the load test run.";

    private static final String PROFILE_RANDOM_VU = "Random profile (VUs)";
    private static final String PROFILE_RANDOM_VU_DESCRIPTION = "This load profile simulates a randomly varying number of "
            + "virtual users.";

    private static final String PROFILE_RANDOM_RATE = "Random profile (Rate)";
    private static final String PROFILE_RANDOM_RATE_DESCRIPTION = "This load profile simulates a " + " randomly varying number of "
            + "arriving virtual users.";

    private static final String PROFILE_VARIANCE_VU = "Variance profile (VUs)";
    private static final String PROFILE_VARIANCE_VU_DESCRIPTION = "This load profile changes the number of virtual users "
            + "over time according to periodic functions.";

    private static final String PROFILE_VARIANCE_RATE = "Variance profile (Rate)";
    private static final String PROFILE_VARIANCE_RATE_DESCRIPTION = "This load profile changes the number of arriving "
            + "virtual users over time according to periodic functions.";

    private static final String PROFILE_CUSTOM = "Custom profile";
    private static final String PROFILE_CUSTOM_DESCRIPTION = "This load profile lets you create complex scenarios that "
            + "are hard to emulate by using other load strategies.";


    /**
     * Holds the items in the order they appear in the report. buildDataSource and release both act
     * on this list, and buildDataSource hands the same list object to the data source.
     */
    private List<HelpItem> statistics = new ArrayList<HelpItem>();

    /**
     * The base class receives the test together with ID and the flag false.
     */
    public LoadUIHelpSubReport(LoadUITestPro loadUITest) {
        super(loadUITest, ID, false);

    }

    @Override
    public JRDataSource buildDataSource(LoadUITestPro loadUITest) {

        LoadUITestReportData loadUITestReportData = loadUITest.getTestReportData();
        // No report data yields an empty data source rather than an exception.
        if (loadUITestReportData == null) {
            statistics.clear();
            return new ExportableJRBeanCollectionDataSource<HelpItem>(statistics, HelpItem.class, getNameInReport(), "item");
        }
        // Only the exact string "Rate" selects the rate texts; any other load type value gets the
        // VU texts. For example, "Rate" gives RATE_LOAD_TYPE and the "(Rate)" profile entries,
        // while "VUs" gives VU_LOAD_TYPE and the "(VUs)" entries.
        boolean isVULoadType = !loadUITestReportData.getLoadType().equals("Rate");
        // The list is a field reused across builds, so it must be emptied first. Without this, a
        // second build would repeat every entry after the first set.
        statistics.clear();
        if (isVULoadType) {
            statistics.add(new HelpItem(VU_LOAD_TYPE, VU_LOAD_TYPE_DESCRIPTION));
        } else {
            statistics.add(new HelpItem(RATE_LOAD_TYPE, RATE_LOAD_TYPE_DESCRIPTION));
        }
        // The load-allocation entry always comes second, right after the load-type entry and
        // before any profile entries.
        statistics.add(new HelpItem(LOAD_ALLOCATION, LOAD_ALLOCATION_DESCRIPTION));
        // Records the profile names already handled, so several scenarios that share a profile
        // produce one entry. For example, scenarios with profiles Fixed, Burst and Fixed give a
        // Fixed entry and then a Burst entry, in the order first seen.
        List<String> profiles = new ArrayList<String>();
        for (LoadUIScenarioResultsData scenarioResultsData : loadUITestReportData.getScenariosResults()) {
            String profileName = scenarioResultsData.getScenarioTestResults().getProfile();
            // The name is recorded before it is matched. A name that matches none of the branches
            // below is therefore skipped silently on every later scenario too.
            if (profiles.indexOf(profileName) == -1) {
                profiles.add(profileName);
                // Names are compared exactly, case included. "fixed" or "Ramp up" would fall
                // through every branch and add no entry.
                if (profileName.equals("Fixed")) {
                    if (isVULoadType) {
                        statistics.add(new HelpItem(PROFILE_FIXED_VU, PROFILE_FIXED_VU_DESCRIPTION));
                    } else {
                        statistics.add(new HelpItem(PROFILE_FIXED_RATE, PROFILE_FIXED_RATE_DESCRIPTION));
                    }
                } else if (profileName.equals("Burst")) {
                    if (isVULoadType) {
                        statistics.add(new HelpItem(PROFILE_BURST_VU, PROFILE_BURST_VU_DESCRIPTION));
                    } else {
                        statistics.add(new HelpItem(PROFILE_BURST_RATE, PROFILE_BURST_RATE_DESCRIPTION));
                    }
                } else if (profileName.equals("Ramp Up")) {
                    if (isVULoadType) {
                        statistics.add(new HelpItem(PROFILE_RAMPUP_VU, PROFILE_RAMPUP_VU_DESCRIPTION));
                    } else {
                        statistics.add(new HelpItem(PROFILE_RAMPUP_RATE, PROFILE_RAMPUP_RATE_DESCRIPTION));
                    }
                } else if (profileName.equals("Ramp Sequence")) {
                    if (isVULoadType) {
                        statistics.add(new HelpItem(PROFILE_RAMPSEQUENCE_VU, PROFILE_RAMPSEQUENCE_VU_DESCRIPTION));
                    } else {
                        statistics.add(new HelpItem(PROFILE_RAMPSEQUENCE_RATE, PROFILE_RAMPSEQUENCE_RATE_DESCRIPTION));
                    }
                } else if (profileName.equals("Random")) {
                    if (isVULoadType) {
                        statistics.add(new HelpItem(PROFILE_RANDOM_VU, PROFILE_RANDOM_VU_DESCRIPTION));
                    } else {
                        statistics.add(new HelpItem(PROFILE_RANDOM_RATE, PROFILE_RANDOM_RATE_DESCRIPTION));
                    }
                } else if (profileName.equals("Variance")) {
                    if (isVULoadType) {
                        statistics.add(new HelpItem(PROFILE_VARIANCE_VU, PROFILE_VARIANCE_VU_DESCRIPTION));
                    } else {
                        statistics.add(new HelpItem(PROFILE_VARIANCE_RATE, PROFILE_VARIANCE_RATE_DESCRIPTION));
                    }
                } else if (profileName.equals("Custom")) {
                    // Custom has a single entry whatever the load type, unlike the profiles above,
                    // which come in VU and rate variants.
                    statistics.add(new HelpItem(PROFILE_CUSTOM, PROFILE_CUSTOM_DESCRIPTION));
                }
            }
        }

        // These seven general terms are appended after the profile entries in this fixed order,
        // whatever the load type or profiles.
        statistics.add(new HelpItem(AGENT, AGENT_DESCRIPTION));
        statistics.add(new HelpItem(FAILURE, FAILURE_DESCRIPTION));
        statistics.add(new HelpItem(ERRORS, ERRORS_DESCRIPTION));
        statistics.add(new HelpItem(TARGET, TARGET_DESCRIPTION));
        statistics.add(new HelpItem(TPS, TPS_DESCRIPTION));
        statistics.add(new HelpItem(COUNT, COUNT_DESCRIPTION));
        statistics.add(new HelpItem(TIMETAKEN_METRICS, TIMETAKEN_METRICS_DESCRIPTION));

        // The data source is built over the statistics field itself, named by getNameInReport(),
        // with "item" as the record name. This is the same call as in the empty-data branch.
        return new ExportableJRBeanCollectionDataSource<HelpItem>(statistics, HelpItem.class, getNameInReport(), "item");
    }

    @Override
    public void release() {
        // Clears the base class state, then this class's items, and only then calls the base
        // release.
        super.clear();
        statistics.clear();
        super.release();
    }

    /**
     * As a non-static inner class, each HelpItem keeps a reference to the sub-report that created
     * it. Both fields are set once in the constructor and have no setters.
     */
    public class HelpItem {
        private String title;
        private String description;

        public HelpItem(String title, String description) {
            this.title = title;
            this.description = description;
        }

        /**
         * The getter names follow bean naming, which gives the item the properties title and
         * description.
         */
        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
