/*
 * Turns a load test's stored report data into one bean per scenario for a Jasper sub-report. Each
 * bean carries the scenario name, profile name, profile icon path and target count, plus two row
 * lists. buildDataSource fills the shared dataWrapper list from the scenario results. Each bean
 * exposes its profile fields and load targets as separate bean data sources, which nested report
 * parts can iterate. release empties the list along with the parent's state before the parent's
 * own release runs.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUILoadTargetData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioResultsData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioTestResultsData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.support.MessageSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUITestDescriptionSubReport extends AbstractExportableJasperSubReport<LoadUITestPro> {

    public static final String ID = "LoadUITestDescription";
    private static MessageSupport messages = MessageSupport.getMessages(LoadUITestDescriptionSubReport.class);

    /**
     * Reused across builds; buildDataSource clears it first, so building twice lists each scenario
     * once rather than twice.
     */
    private List<ScenarioDescriptionDataWrapper> dataWrapper = new ArrayList<>();

    protected LoadUITestDescriptionSubReport( LoadUITestPro modelItem )
    {
        super( modelItem, ID, false );
    }

    @Override
    public void release()
    {
        super.clear();
        dataWrapper.clear();
        super.release();
    }

    @Override
    public JRDataSource buildDataSource( LoadUITestPro modelItem )
    {
        dataWrapper.clear();
        // The report data may be absent. Then scenarioResults stays null, the loop is skipped, and
        // the returned source wraps an empty list.
        List<LoadUIScenarioResultsData> scenarioResults = modelItem.getTestReportData() == null ? null : modelItem.getTestReportData()
                .getScenariosResults();

        if( scenarioResults != null )
        {
            for( LoadUIScenarioResultsData scenarioResultsData : scenarioResults )
            {
                LoadUIScenarioTestResultsData scenarioTestResultsData = scenarioResultsData.getScenarioTestResults();

                ScenarioDescriptionDataWrapper scenarioDescription = new ScenarioDescriptionDataWrapper( scenarioResultsData.getScenarioName(),
                        scenarioTestResultsData.getProfile(), scenarioTestResultsData.getProfileIconPath(), scenarioTestResultsData.getTargetsNumber() );

                HashMap<String, String> profileFields = scenarioTestResultsData.getProfileDescription();
                // Rows follow the HashMap's iteration order, so the order of profile fields in the
                // report is not a defined one.
                for( String name : profileFields.keySet() )
                {
                    scenarioDescription.profileDescription.add( new NameValueRow( name, profileFields.get( name ) ) );
                }

                for( LoadUILoadTargetData loadUILoadTargetData : scenarioResultsData.getLoadTargets() )
                {
                    // Each load target becomes one row. Its value is the test step count passed
                    // through String.format with the localized LoadTest.TestStepCount pattern, so
                    // a count of 3 fills that pattern's format specifier with 3.
                    scenarioDescription.targetDescription.add( new NameValueRow( loadUILoadTargetData.getTargetName(), String.format(
                            messages.get( "LoadTest.TestStepCount" ), loadUILoadTargetData.getTestStepCount() ) ) );
                }

                dataWrapper.add( scenarioDescription );
            }
        }

        return new ExportableJRBeanCollectionDataSource<ScenarioDescriptionDataWrapper>( dataWrapper, ScenarioDescriptionDataWrapper.class, getNameInReport(),
                "scenario" );
    }

    /**
     * Bean whose getters the report engine reads. It is an inner class, so every instance belongs
     * to an enclosing sub-report.
     */
    public class ScenarioDescriptionDataWrapper
    {

        private String scenarioName;
        private String profileName;
        private String profileIcon;
        /**
         * Held as the string that the scenario test results supply, not as a number.
         */
        private String targetCount;
        /**
         * Filled by buildDataSource after construction. The final fields mean the lists are only
         * appended to, never replaced.
         */
        private final ArrayList<NameValueRow> profileDescription;
        private final ArrayList<NameValueRow> targetDescription;

        public ScenarioDescriptionDataWrapper( String scenarioName, String profile, String profileIcon, String targetCount )
        {
            this.scenarioName = scenarioName;
            this.profileName = profile;
            this.profileIcon = profileIcon;
            this.targetCount = targetCount;

            profileDescription = new ArrayList<>();
            targetDescription = new ArrayList<>();
        }

        public String getScenarioName()
        {
            return scenarioName;
        }

        public String getProfileName()
        {
            return profileName;
        }

        public String getProfileIcon()
        {
            return profileIcon;
        }

        /**
         * Each call wraps the profile rows in a new data source rather than handing back a shared
         * one.
         */
        public JRDataSource getProfileDescription()
        {
        	return new ExportableJRBeanCollectionDataSource<NameValueRow>( profileDescription, NameValueRow.class, "profileDescription", "profileField" );
        }

        public JRDataSource getTargetDescription()
        {
        	// Same approach as the profile rows, here over the one-row-per-load-target list.
        	return new ExportableJRBeanCollectionDataSource<NameValueRow>( targetDescription, NameValueRow.class, "targetDescription", "targetDescription" );
        }

        public String getTargetCount()
        {
            return targetCount;
        }
    }

    /**
     * Plain name/value pair used both for profile fields and for load target lines.
     */
    public class NameValueRow
    {
        private final String name;
        private final String value;

        public NameValueRow( String name, String value )
        {
            this.name = name;
            this.value = value;
        }

        public String getName()
        {
            return name;
        }

        public String getValue()
        {
            return value;
        }
    }
}
