/*
 * Links a mock response to a named virtual data source on its mock service. It finds the source by
 * the response's data source name, takes the next row of values for a run, and copies the source's
 * property names into a property holder as ${name} expansions, adding a listener to the source.
 * Each method looks the source up again by the current name, so results always follow the name as
 * it is at call time.
 */
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockResponseProHelper {
    private final GenericMockResponse mockResponse;

    private static final Logger logger = LoggerFactory.getLogger(MockResponseProHelper.class);

    public MockResponseProHelper(GenericMockResponse mockResponse) {
        this.mockResponse = mockResponse;
    }

    /**
     * Returns null in three cases: the license check fails, no source is named, or the lookup or
     * next throws (the error is logged). Callers must treat null as "no row".
     */
    public StringToStringMap nextRowInDataSource(MockRunContext context) {
        try {
            if (!LicenseCheckUtils.userHasAccessToServiceV()) {
                return null;
            }

            VirtDataSource virtDataSource = getVirtDataSource();
            if (virtDataSource == null) {
                return null;
            }
            return virtDataSource.next(context.getMockRunner(), context);
        } catch (Exception e) {
            logger.error("Error getting the next row in Virtual Service DataSource", e);
            return null;
        }
    }

    public VirtDataSource getVirtDataSource() {
        String dataSourceName = mockResponse.getDataSourceName();
        if (StringUtils.hasContent(dataSourceName)) {
            // Casts the owning mock service to SvpMockService, so a response under any other
            // service type throws ClassCastException here.
            return ((SvpMockService) mockResponse.getMockOperation().getMockService()).getDataSources().getVirtDataSource(dataSourceName);
        }
        return null;
    }

    public StringList getDataSourceProperties() {
        VirtDataSource virtDataSource = getVirtDataSource();
        if (virtDataSource == null) {
            return new StringList();
        }
        return virtDataSource.getOrderedPropertyNames();
    }

    public void addNewDataSourceProperties(MutableTestPropertyHolder holder, TestPropertyListener listener) {
        for (String propertyName : getDataSourceProperties()) {
            // A property named city gets the value ${city}, a property-expansion reference to the
            // same name.
            holder.addProperty(propertyName).setValue(String.format("${%s}", propertyName));
        }

        // The listener is added only when a source exists.
        if (getVirtDataSource() != null) {
            getVirtDataSource().addTestPropertyListener(listener);
        }
    }

    /**
     * The source is looked up by its current name. If the name changed after
     * addNewDataSourceProperties, this removes the new source's properties and listener, not the
     * old ones.
     */
    public void removeOldDataSourceProperties(MutableTestPropertyHolder holder, TestPropertyListener listener) {
        if (getVirtDataSource() != null) {
            for (String propertyName : getDataSourceProperties()) {
                holder.removeProperty(propertyName);
            }

            getVirtDataSource().removeTestPropertyListener(listener);
        }
    }
}
