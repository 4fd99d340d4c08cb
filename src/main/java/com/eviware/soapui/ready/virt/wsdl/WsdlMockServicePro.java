/*
 * Extends the WSDL mock service so that its responses can draw values from virtual data sources,
 * and so that assertions run only when a license check passes. The service makes sure its config
 * has a data sources element, then owns a VirtDataSourcesImpl that it saves, reports as external
 * dependencies and exposes through getDataSources. Adding or removing a source fires a
 * "virtDataSource" property change, which WsdlMockResponsePro uses to drop a deleted source.
 * Operations are built as WsdlMockOperationPro, which build WsdlMockResponsePro. Around a run,
 * data sources are prepared before the start script and finished before the stop script.
 */
package com.eviware.soapui.ready.virt.wsdl;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.HttpMockDispatcher;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.ready.virt.MockServiceProHelper;
import com.eviware.soapui.ready.virt.SvpHttpMockService;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.datasource.VirtDataSources;
import com.eviware.soapui.ready.virt.datasource.VirtDataSourcesContainer;
import com.eviware.soapui.ready.virt.datasource.impl.VirtDataSourcesImpl;

import java.util.List;

public class WsdlMockServicePro extends WsdlMockService implements SvpHttpMockService<WsdlMockOperation,
        HttpMockDispatcher>, VirtDataSourcesContainer
{
    private final VirtDataSourcesImpl virtDataSources;
    private final MockServiceProHelper helper;

    public WsdlMockServicePro( Project project, MockServiceConfig config )
    {
        super( project, config );
        // Ensures the config has a data sources element before VirtDataSourcesImpl is created for
        // this service; an existing element is kept.
        if( !config.isSetDataSources() )
        {
            config.addNewDataSources();
        }
        // The operations and responses were already built inside super(...), so both the data
        // source container and the run helper are created before their data source names are
        // re-applied.
        virtDataSources = new VirtDataSourcesImpl( this );
        helper = new MockServiceProHelper( this );
        resetMockResponseDataSourceNames();
    }

    // re-applies each response's data source name so its properties and listeners get registered
    private void resetMockResponseDataSourceNames()
    {
        for( WsdlMockOperation restMockAction : getMockOperationList() )
        {
            for( GenericMockResponse mockResponse : restMockAction.getMockResponses() )
            {
                // Only responses of this type carry a data source link; others are skipped.
                if( mockResponse instanceof WsdlMockResponsePro )
                {
                    ( ( WsdlMockResponsePro )mockResponse ).setDataSourceName( ( ( WsdlMockResponsePro )mockResponse ).getDataSourceName() );
                }
            }
        }
    }

    @Override
    public void beforeSave()
    {
        super.beforeSave();
        // Data source settings are written into the config after the base pre-save step, so they
        // are saved along with the service.
        virtDataSources.saveConfig();
    }

    @Override
    public void addExternalDependencies( List<ExternalDependency> dependencies )
    {
        super.addExternalDependencies( dependencies );
        // Data source dependencies are added to the same list, after the base service's own
        // dependencies.
        virtDataSources.addExternalDependencies( dependencies );
    }

    protected WsdlMockOperation buildWsdlMockOperation( MockOperationConfig tsc )
    {
        // Factory hook for operations loaded from config; returning WsdlMockOperationPro is what
        // makes every response data-source-aware.
        return new WsdlMockOperationPro( this, tsc );
    }

    protected WsdlMockOperation buildWsdlMockOperation( WsdlOperation operation, MockOperationConfig config )
    {
        // Same as above, for an operation created against a WSDL operation.
        return new WsdlMockOperationPro( this, config, operation );
    }

    @Override
    public void notifyDataSourceAdded( VirtDataSource dataSource )
    {
        // The null old value marks this as an addition, which responses ignore.
        notifyPropertyChanged( "virtDataSource", null, dataSource );
    }

    @Override
    public void notifyDataSourceRemoved( VirtDataSource dataSource )
    {
        // The source is passed as the old value, which is how responses recognise a removal.
        notifyPropertyChanged( "virtDataSource", dataSource, null );
    }

    @Override
    public VirtDataSources getDataSources()
    {
        return virtDataSources;
    }

    @Override
    public MockServiceConfig getMockServiceConfig()
    {
        return ( MockServiceConfig )getConfig();
    }

    @Override
    public Object runStartScript( WsdlMockRunContext runContext, MockRunner runner ) throws Exception
    {
        // Data sources are prepared before the start script; if preparation throws, the script
        // does not run.
        helper.prepareDataSources( runContext, runner );
        return super.runStartScript( runContext, runner );
    }

    @Override
    public Object runStopScript( WsdlMockRunContext runContext, MockRunner runner ) throws Exception
    {
        // Data sources are finished before the stop script runs; an exception here skips the
        // script.
        helper.finishDataSources( runContext, runner );
        return super.runStopScript( runContext, runner );
    }

    @Override
    public void applyAssertions( MockResult mockResult )
    {
        // Without ServiceV access, no assertions are applied to the result.
        if( LicenseCheckUtils.userHasAccessToServiceV() )
        {
            super.applyAssertions( mockResult );
        }
    }
}
