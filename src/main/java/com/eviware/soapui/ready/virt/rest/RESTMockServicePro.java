/*
 * Extends the REST mock service so that its responses can draw values from virtual data sources,
 * and so that assertions run only when a license check passes. The service owns a
 * VirtDataSourcesImpl, which it saves into its config, reports as external dependencies and
 * exposes through getDataSources. Whenever a source is added or removed, the service fires a
 * "virtDataSource" property change, which lets each RestMockResponsePro drop a link to a deleted
 * source. Actions are built as RestMockActionPro, and those actions build RestMockResponsePro.
 * During a run, data sources are prepared before the start script and finished before the stop
 * script.
 */
package com.eviware.soapui.ready.virt.rest;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveClientPoolImpl;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveRestResponseBuilder;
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

public class RESTMockServicePro extends RestMockService implements SvpHttpMockService<RestMockAction,
        HttpMockDispatcher>, VirtDataSourcesContainer
{
    /**
     * Created once per service and shared by the save, dependency and data source hooks below.
     */
    private final VirtDataSourcesImpl virtDataSources;
    private final MockServiceProHelper helper;

    public RESTMockServicePro( Project project, RESTMockServiceConfig config )
    {
        super( project, config );
        // The actions and responses already exist once super(...) returns, so they were built
        // before this field was assigned. The field is set before their data source names are
        // re-applied on the next line.
        virtDataSources = new VirtDataSourcesImpl( this );
        resetMockResponseDataSourceNames();
        // The run helper is created last; in this class only the start and stop script hooks use
        // it.
        helper = new MockServiceProHelper( this );
    }

    // re-applies each response's data source name so its properties and listeners get registered
    private void resetMockResponseDataSourceNames()
    {
        for( RestMockAction restMockAction : getMockOperationList() )
        {
            for( GenericMockResponse mockResponse : restMockAction.getMockResponses() )
            {
                // Responses of other types have no data source link and are skipped.
                if( mockResponse instanceof RestMockResponsePro )
                {
                    ( ( RestMockResponsePro )mockResponse ).setDataSourceName( ( ( RestMockResponsePro )mockResponse ).getDataSourceName() );
                }
            }
        }
    }

    @Override
    public void addExternalDependencies( List<ExternalDependency> dependencies )
    {
        super.addExternalDependencies( dependencies );
        // Data source dependencies are appended to the same list, after those of the base service.
        virtDataSources.addExternalDependencies( dependencies );
    }

    @Override
    public void beforeSave()
    {
        super.beforeSave();
        // Data source settings are written into the config after the base pre-save step, so a save
        // persists them along with the service.
        virtDataSources.saveConfig();
    }

    @Override
    public VirtDataSources getDataSources()
    {
        return virtDataSources;
    }

    @Override
    public RESTMockServiceConfig getMockServiceConfig()
    {
        return ( RESTMockServiceConfig )getConfig();
    }

    @Override
    public void notifyDataSourceAdded( VirtDataSource dataSource )
    {
        // A null old value marks an addition. Responses react only to the removal form below,
        // where the old value is the removed source.
        notifyPropertyChanged( "virtDataSource", null, dataSource );
    }

    @Override
    public void notifyDataSourceRemoved( VirtDataSource dataSource )
    {
        notifyPropertyChanged( "virtDataSource", dataSource, null );
    }
    protected RestMockAction buildRestMockAction( RESTMockActionConfig restActionConfig )
    {
        // Each action gets the shared route-to-live client pool and response builder singletons.
        return new RestMockActionPro( this, restActionConfig, RouteToLiveClientPoolImpl.singleton(),
                RouteToLiveRestResponseBuilder.singleton() );
    }

    @Override
    public Object runStartScript( WsdlMockRunContext runContext, MockRunner runner ) throws Exception
    {
        // Data sources are prepared before the start script runs; if preparation throws, the
        // script is skipped and the exception propagates.
        helper.prepareDataSources( runContext, runner );
        return super.runStartScript( runContext, runner );
    }

    @Override
    public Object runStopScript( WsdlMockRunContext runContext, MockRunner runner ) throws Exception
    {
        // Data sources are finished before the stop script; an exception here also skips the
        // script.
        helper.finishDataSources( runContext, runner );
        return super.runStopScript( runContext, runner );
    }

    @Override
    public void applyAssertions( MockResult mockResult )
    {
        // Without ServiceV access, the result is left untouched and no assertions run.
        if( LicenseCheckUtils.userHasAccessToServiceV() )
        {
            super.applyAssertions( mockResult );
        }
    }
}
