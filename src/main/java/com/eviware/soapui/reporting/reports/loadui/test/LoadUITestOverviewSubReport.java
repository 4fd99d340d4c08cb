/*
 * Flattens a load test's summary data into a list of rows, each holding a section name, label,
 * value and optional icon path. buildDataSource clears the shared dataWrapper list and then
 * appends rows through updateMetric in a fixed order: test description, then load allocation, then
 * overall counts. Labels and section names come from localized messages. Only the project and test
 * name rows carry an icon, looked up from a model item class.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.support.MessageSupport;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUITestOverviewSubReport extends AbstractExportableJasperSubReport<LoadUITestPro> {

    public static final String ID = "LoadUITestOverview";

    private static MessageSupport messages = MessageSupport.getMessages(LoadUITestOverviewSubReport.class);

    /**
     * Resolved once, when the class loads, and then shared by every instance.
     */
    private static final String OVERVIEW_SECTION_NAME = messages.get("LoadUITestReportBase.Overview.SectionName");
    private static final String TEST_SECTION_NAME = messages.get("LoadUITestReportBase.Overview.TestDescription");
    private static final String ALLOCATION_SECTION_NAME = messages.get("LoadUITestReportBase.Overview.AllocationProperties");

    /**
     * Cleared at the start of each build so that rebuilding does not duplicate rows.
     */
    private List<LoadUITestCategoryNameIconValueWrapper> dataWrapper = new ArrayList<>();

    public LoadUITestOverviewSubReport(LoadUITestPro loadUITest) {
        super(loadUITest, ID, false);
    }

    @Override
    public JRDataSource buildDataSource(LoadUITestPro modelItem)
    {
        dataWrapper.clear();
        // Reads from the sub-report's own model item through getModelItem(), not from the
        // modelItem argument.
        LoadUITestReportData reportData = getModelItem().getTestReportData();
        // No report data yields an empty data source rather than an exception.
        if( reportData == null )
            return new ExportableJRBeanCollectionDataSource<LoadUITestCategoryNameIconValueWrapper>(dataWrapper,
                    LoadUITestCategoryNameIconValueWrapper.class, getNameInReport(), "loadUITestField");

        updateMetric( TEST_SECTION_NAME, messages.get("LoadUITestReportBase.Overview.Project"), reportData.getProjectName(), getIconPath(Project.class) );
        updateMetric( TEST_SECTION_NAME, messages.get("LoadUITestReportBase.Overview.Description"), reportData.getProjectDescription(), null );
        updateMetric( TEST_SECTION_NAME, messages.get("LoadUITestReportBase.Overview.LoadUINGTestName"), reportData.getLoadTestName(),
                getIconPath(LoadTestModelItem.class) );
        updateMetric( TEST_SECTION_NAME, messages.get("LoadUITestReportBase.Overview.Duration"), reportData.getLoadTestDuration(), null );

        // The warm-up row is added only when a warm-up time exists. The allocation parameters row
        // below follows the same rule for its additional data.
        if( reportData.getWarmUpTime() != null )
            updateMetric( TEST_SECTION_NAME, messages.get("LoadUITestReportBase.Overview.WarmUpTime"), reportData.getWarmUpTime(), null );

        updateMetric( ALLOCATION_SECTION_NAME, messages.get("LoadUITestReportBase.Overview.LoadType"), reportData.getLoadType(), null );
        updateMetric( ALLOCATION_SECTION_NAME, messages.get("LoadUITestReportBase.Overview.LoadAllocation"), reportData.getLoadAllocation(), null );

        if( reportData.getLoadAllocationAdditionalData() != null )
            updateMetric( ALLOCATION_SECTION_NAME, messages.get("LoadUITestReportBase.Overview.AllocationParameters"), reportData.getLoadAllocationAdditionalData(), null );

        // Counts go through String.valueOf to fit the String value of each row, so 3 scenarios
        // show as "3".
        updateMetric( OVERVIEW_SECTION_NAME, messages.get("LoadUITestReportBase.BaseMetrics.ScenariosNumber"), String.valueOf(reportData.getScenariosNumber()),
                null );
        updateMetric( OVERVIEW_SECTION_NAME, messages.get("LoadUITestReportBase.BaseMetrics.AgentsNumber"), String.valueOf(reportData.getLocalAgentNumber()), null );
        updateMetric( OVERVIEW_SECTION_NAME, messages.get("LoadUITestReportBase.BaseMetrics.CloudControllersNumber"), String.valueOf(reportData.getCloudAgentNumber()),
                null );

        // The instance count row depends on cloud agents: a cloud agent number of 0 leaves it out,
        // while 2 includes it.
        if( reportData.getCloudAgentNumber() > 0 )
        {
            updateMetric( OVERVIEW_SECTION_NAME, messages.get("LoadUITestReportBase.BaseMetrics.CloudControllerInstanceNumber"),
                    String.valueOf(reportData.getCloudInstancesNumber()), null );
        }

        // Monitor and assertion counts are passed straight through, since updateMetric takes a
        // String and the report data already supplies them in that form.
        updateMetric( OVERVIEW_SECTION_NAME, messages.get("LoadUITestReportBase.BaseMetrics.MonitorsNumber"), reportData.getMonitorsNumber(), null );
        updateMetric( OVERVIEW_SECTION_NAME, messages.get("LoadUITestReportBase.BaseMetrics.AssertionsNumber"), reportData.getAssertionNumber(), null );

        return new ExportableJRBeanCollectionDataSource<LoadUITestCategoryNameIconValueWrapper>(dataWrapper,
                LoadUITestCategoryNameIconValueWrapper.class, getNameInReport(), "loadUITestField");
    }

    /**
     * Appends a row to dataWrapper. An existing row with the same section and label stays, so
     * repeated calls add duplicates.
     */
    private void updateMetric(String category, String name, String value, String icon) {
        dataWrapper.add(new LoadUITestCategoryNameIconValueWrapper(category, name, value, icon));
    }

    /**
     * Delegates to ModelItemIconFactory to map a model item class to its icon path.
     */
    private String getIconPath(Class clazz) {
        return ModelItemIconFactory.getIconPath(clazz);
    }

    /**
     * Bean whose getters the report engine reads; icon is null for rows without an image.
     */
    public class LoadUITestCategoryNameIconValueWrapper {
        private String category;
        private String name;
        private String value;
        private String icon;

        public LoadUITestCategoryNameIconValueWrapper(String category, String name, String value, String icon) {
            this.category = category;
            this.name = name;
            this.value = value;
            this.icon = icon;
        }

        public String getCategory() {
            return category;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getIcon() {
            return icon;
        }
    }
}
