package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.common.ChartData;

import java.awt.Image;

/**
 * This class wraps ChartData class into class that is suitable for being put into
 * a bean collection data source as one row record with a title and an image.
 *
 * Fields used for report: title, image
 *
 * @see ChartData
 */
public class ChartDataWrapper {

    private String title;

    private Image image;

    public ChartDataWrapper(ChartData chartData) {
        title = chartData.getTitle();
        // The image is fetched once, at construction. Later changes to the chart data do not reach
        // this row.
        image = chartData.getChartGenerator().getOverviewChartImage();
    }

    public String getTitle() {
        return title;
    }

    public Image getImage() {
        return image;
    }

}
