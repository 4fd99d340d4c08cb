package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.SubReport;

/**
 * Utility implementation of SubReport interface for all implementations that are
 * not involved in JasperReport.
 *
 * It adds storing of modelItem for which report is generated and of the name
 * used in the report.
 *
 * prepare() method let empty, to be rewrote in subclass if preparation is
 * needed.
 *
 * @see SubReport
 */
public abstract class AbstractModelItemSubReport<T extends ModelItem> implements SubReport {

    private T modelItem;

    private String nameInReport;

    /**
     * Neither argument is checked. A null modelItem only shows up later, when subclasses call
     * getModelItem().getName() for logging or building.
     */
    protected AbstractModelItemSubReport(T modelItem, String nameInReport) {
        this.modelItem = modelItem;
        this.nameInReport = nameInReport;
    }

    @Override
    public String getNameInReport() {
        return nameInReport;
    }

    public T getModelItem() {
        return modelItem;
    }

    @Override
    public void prepare() {
        // nothing to be prepared in super class
    }

    @Override
    public void release() {
        // After release, getModelItem() returns null, and this instance can no longer supply
        // report data.
        modelItem = null;
    }

}
