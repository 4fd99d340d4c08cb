package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.engine.jasper.JasperSubReport;

import net.sf.jasperreports.engine.JRDataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility SubReport to be used if SubReport is used in JasperReport.
 *
 * Implements getJRDataSource and getReportClassName methods. JRDataSource is
 * cached if caching is enabled in the constructor.
 *
 * @see AbstractModelItemSubReport
 */
public abstract class AbstractJasperSubReport<T extends ModelItem> extends AbstractModelItemSubReport<T>
        implements JasperSubReport {

    /**
     * Data source to fill report by data. If datasource already generated it is
     * reused when caching is enabled.
     */
    private JRDataSource dataSource;

    private final boolean cacheDataSource;

    private Logger log = LogManager.getLogger(AbstractJasperSubReport.class);

    protected AbstractJasperSubReport(T modelItem, String nameInReport, boolean cacheDataSource) {
        super(modelItem, nameInReport);
        this.cacheDataSource = cacheDataSource;
    }

    /**
     * Generates datasource from model item if it is not yet generated or
     * caching is disabled.
     */
    @Override
    public JRDataSource getJRDataSource() {
        // When caching is off, every call rebuilds the data source, so two calls may return
        // different instances. When caching is on, a null result is rebuilt on the next call.
        if (dataSource == null || !cacheDataSource) {
            log.debug("Building JRDataSource for modelItem: " + getModelItem().getName());
            dataSource = buildDataSource(getModelItem());
        }

        if (dataSource == null) {
            log.debug("JRDataSource is null for modelItem: " + getModelItem().getName());
        }

        return dataSource;
    }

    @Override
    public String getReportClassName() {
        // getJRDataSource() is called up to three times here. Without caching, each call builds
        // anew, and the returned name comes from the last build.
        if (getJRDataSource() == null) {
            log.debug("JRDataSource is null for modelItem: " + getModelItem().getName() + " in subreport "
                    + getClass().getName());
            return null;
        } else if (getJRDataSource().getClass() == null) {
            log.debug("JRDataSource class is null for " + getModelItem().getName() + "for subreport "
                    + getClass().getName());
            return null;
        } else {
            return getJRDataSource().getClass().getName();
        }
    }

    /**
     * This method builds datasource from model item.
     *
     * @param modelItem
     *            the model item to build the datasource for
     */
    public abstract JRDataSource buildDataSource(T modelItem);

    /**
     * Call when datasource is supposed to be rebuild by getJRDataSource()
     * method during next report request.
     */
    public void clear() {
        // Once the cache is cleared, the next getJRDataSource() call rebuilds it, even when
        // caching is enabled.
        if (dataSource != null) {
            dataSource = null;
        }
    }

    @Override
    public void release() {
        super.release();
        // super.release() has already set the model item to null. A later getJRDataSource() call
        // would rebuild from null, so the sub report must not be used after release.
        dataSource = null;
    }

}
