/*
 * Runs the lifecycle of each data source on a virtual mock service around a mock run.
 * prepareDataSources calls prepare and then load on each named source, and finishDataSources calls
 * finish on each. Exceptions are caught and logged per source, so one failing source does not stop
 * the rest.
 */
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.datasource.VirtDataSources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockServiceProHelper {
    private final SvpMockService<?, ?> mockService;

    private static final Logger logger = LoggerFactory.getLogger(MockServiceProHelper.class);

    public MockServiceProHelper(SvpMockService<?, ?> mockService) {
        this.mockService = mockService;
    }

    public void prepareDataSources(WsdlMockRunContext context, MockRunner runner) {
        VirtDataSources dataSources = mockService.getDataSources();
        for (String name : dataSources.getVirtDataSourceNames()) {
            VirtDataSource dataSource = dataSources.getVirtDataSource(name);
            try {
                // prepare must run before load. If prepare throws, load is skipped for that source
                // only, and the loop moves on to the next name.
                dataSource.prepare(runner, context);
                dataSource.load(runner, context);
            } catch (Exception e) {
                logger.error(String.format("Error preparing the Virtual Service DataSource [%s]", name), e);
            }
        }
    }

    public void finishDataSources(WsdlMockRunContext context, MockRunner runner) {
        VirtDataSources dataSources = mockService.getDataSources();
        for (String name : dataSources.getVirtDataSourceNames()) {
            VirtDataSource dataSource = dataSources.getVirtDataSource(name);
            try {
                // finish is called for every named source, whether or not its prepare or load
                // succeeded.
                dataSource.finish(runner, context);
            } catch (Exception e) {
                logger.error(String.format("Error finishing the Virtual Service DataSource [%s]", name), e);
            }
        }
    }
}
