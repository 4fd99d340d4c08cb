/*
 * Pairs a chart title with the ChartGenerator that draws the chart images. ChartsSubReport wraps
 * one ChartData as the only row of its data source.
 */
package com.eviware.soapui.reporting.reports.common;

import java.awt.Image;
import java.util.List;

public class ChartData {

    private String title;

    private ChartGenerator chartGenerator;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChartGenerator(ChartGenerator chartGenerator) {
        this.chartGenerator = chartGenerator;
    }

    public ChartGenerator getChartGenerator() {
        return chartGenerator;
    }

    /**
     * Implementations create the images themselves; the pie and bar variants take parallel label
     * and value arguments, two pairs for the pie chart and three for the bar chart.
     */
    public interface ChartGenerator {

        /**
         * Factory method that creates image that represents overview page of
         * Loadui
         */
        public Image getOverviewChartImage();

        /**
         * Factory method that creates pie chart.
         */
        public Image createPieChart( int width, int height, String label1, float value1, String label2, float value2 );

        public Image createBarChart( int width, int height, String label1, float value1, String label2, float value2,
                String label3, float value3 );

        /**
         * Returns Object rather than Image, so callers must check the type before use; items1 and
         * items2 are two PointData series, the same two-list shape that
         * PointData.getNormalizedTimeLine merges into one time axis.
         */
        public Object createScatterChart( int width, int height, String title, String xAxis, String yAxis, String label,
                List<PointData> items1, List<PointData> items2 );
    }
}
