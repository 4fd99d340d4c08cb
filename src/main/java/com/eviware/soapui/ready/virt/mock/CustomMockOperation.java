/*
 * Base for custom virtual-service operations whose state lives in a CustomOperationConfig. The
 * constructor fills in missing config sections (operation properties, dispatch style, dispatch
 * config) and then builds the dispatcher from the stored style name. updateFrom re-applies another
 * config in the same order. Responses are created from CustomResponseConfig entries through the
 * subclass hook buildCustomResponse, both for a single new response and when copying every
 * response out of another config. Operation properties live in virtPropertyHolder, which wraps the
 * config's property section, and the operation-property methods delegate to it.
 */
package com.eviware.soapui.ready.virt.mock;

import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.config.CustomResponseConfig;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Map;

@SuppressWarnings( "unchecked" )
public abstract class CustomMockOperation<Request extends GenericMockRequest, Response extends CustomMockResponse>
	extends AbstractMockOperation<CustomOperationConfig, Request, Response> {

	/**
	 * Created by initProperties over the config's operation-properties section, and replaced by a
	 * new holder each time initProperties runs.
	 */
	protected XmlBeansPropertiesTestPropertyHolder virtPropertyHolder;

	public CustomMockOperation( final CustomOperationConfig config, final GenericMockService parent, final String icon ) {
		super(config, parent, icon);

		// initProperties wraps this section right after, so the section must exist first.
		if( !config.isSetOperationProperties() ) {
			getConfig().addNewOperationProperties();
		}
		initProperties();

		// A config without a dispatch style gets the subclass default, so the registry lookup
		// below always has a style name to build from.
		if( !config.isSetDispatchStyle() ) {
			config.setDispatchStyle( getDefaultDispatcher() );
		}

		if( !getConfig().isSetDispatchConfig() ) {
			getConfig().addNewDispatchConfig();
		}

		// The dispatcher is looked up by the style's string form and bound to this operation. It
		// must come after the style and dispatch-config sections are ensured above.
		setDispatcher( MockOperationDispatchRegistry.buildDispatcher( getConfig().getDispatchStyle().toString(), this ) );
	}

	/**
	 * Wraps the current config's property section. It is called from the constructor and again at
	 * the end of updateFrom, so the holder follows the config as it stands then.
	 */
	protected void initProperties() {
		virtPropertyHolder = new XmlBeansPropertiesTestPropertyHolder(this, getConfig().getOperationProperties());
		virtPropertyHolder.setPropertiesLabel( "Operation Properties" );
	}

	// implemented by subclasses to create the correct response type
	abstract protected Response buildCustomResponse( CustomResponseConfig responseConfig );

	/**
	 * Only the config entry at the index is removed here. The response object registered through
	 * addMockResponse is not touched by this method.
	 */
	public void removeResponseFromConfig( int index ) {
		getConfig().removeCustomResponse( index );
	}

	@Override
	public String getDefaultAssertableContent() {
		throw new UnsupportedOperationException( "defaultAssertableContent is not supported by default for custom "
			+ "virtual service operations" );
	}

	@Override
	public Interface getInterface() {
		throw new UnsupportedOperationException( "getInterface is not supported by default for custom "
			+ "virtual service operations" );
	}

	/**
	 * Appends a fresh config entry and names it. The subclass then wraps it in its own response
	 * type, the response is registered with the operation, and the mock service is told so its
	 * listeners see the addition.
	 */
	public Response addNewMockResponse( String name ) {
		CustomResponseConfig responseConfig = getConfig().addNewCustomResponse();
		responseConfig.setName( name );

		Response response = buildCustomResponse( responseConfig );
		addMockResponse( response );
		getMockService().fireMockResponseAdded( response );
		return response;
	}

	@Override
	public Operation getOperation() {
		throw new UnsupportedOperationException( "getOperation is not supported by default for custom "
			+ "virtual service operations" );
	}

	@Override
	public MockResult<Request, Response> getLastMockResult() {
		throw new UnsupportedOperationException( "Not yet implemented" );
	}

	@Override
	public String getScriptHelpUrl() {
		return "/servicev/configure/dispatch/script.html";
	}

	@Override
	public void propertyChange( final PropertyChangeEvent evt ) {

	}

	@Override
	public String getAssertablePath() {
		throw new UnsupportedOperationException( "Not yet implemented" );
	}

	@Override
	public TestProperty addOperationProperty( String name ) {
		return virtPropertyHolder.addProperty( name );
	}

	@Override
	public void addOperationPropertyListener( TestPropertyListener listener ) {
		virtPropertyHolder.addTestPropertyListener( listener );
	}

	@Override
	public TestProperty getOperationProperty( String name ) {
		// Returns null while virtPropertyHolder is unset, that is, before initProperties has run.
		// Most other property methods here call the holder without this check.
		return virtPropertyHolder == null ? null : virtPropertyHolder.getProperty( name );
	}

	@Override
	public String[] getOperationPropertyNames() {
		return virtPropertyHolder.getPropertyNames();
	}

	@Override
	public List<TestProperty> getOperationPropertyList() {
		return virtPropertyHolder.getPropertyList();
	}

	@Override
	public String getOperationPropertyValue( String name ) {
		return virtPropertyHolder == null ? null : virtPropertyHolder.getPropertyValue( name );
	}

	@Override
	public TestProperty removeOperationProperty( final String propertyName ) {
		return virtPropertyHolder.removeProperty( propertyName );
	}

	@Override
	public void removeOperationPropertyListener( final TestPropertyListener listener ) {
		virtPropertyHolder.removeTestPropertyListener( listener );
	}

	@Override
	public void setOperationPropertyValue( final String name, final String value ) {
		virtPropertyHolder.setPropertyValue( name, value );
	}

	@Override
	public boolean renameOperationProperty( final String name, final String newName ) {
		// A non-null result from PropertyExpansionUtils.renameProperty is reported as true, and
		// null as false.
		if( PropertyExpansionUtils.renameProperty( virtPropertyHolder.getProperty( name ), newName, this ) != null ) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Map<String, TestProperty> getOperationProperties() {
		return virtPropertyHolder.getProperties();
	}

	@Override
	public boolean hasOperationProperty( final String name ) {
		return virtPropertyHolder.hasProperty( name );
	}

	@Override
	public TestProperty getOperationPropertyAt( final int index ) {
		return virtPropertyHolder.getPropertyAt( index );
	}

	@Override
	public int getOperationPropertyCount() {
		return virtPropertyHolder.getPropertyCount();
	}

	@Override
	public void moveOperationProperty( final String propertyName, final int targetIndex ) {
		virtPropertyHolder.moveProperty( propertyName, targetIndex );
	}

	@Override
	public void copyResponsesFrom( MockOperation sourceMockOperation ) {
	}

	/**
	 * Re-applies another config onto this one. Responses are replaced first. The dispatch style
	 * falls back to the default when absent, and the default response is kept only if it names an
	 * existing response. The route script, dispatcher and property holder are rebuilt last, so
	 * they read the finished config.
	 */
	protected void updateFrom( CustomOperationConfig newConfig ) {
		addResponsesFrom( newConfig );

		if( newConfig.isSetDispatchStyle() ) {
			getConfig().setDispatchStyle( newConfig.getDispatchStyle() );
		} else {
			getConfig().setDispatchStyle( getDefaultDispatcher() );
		}

		// check default MockResponse
		if( newConfig.isSetDefaultResponse() ) {
			setDefaultResponse( newConfig.getDefaultResponse() );
		}
		// Falls back to the first response when the new config names no default or names one not
		// present. For example, responses [A, B] with default C end with default A. With no
		// responses, the default is left unchanged.
		if( !newConfig.isSetDefaultResponse() || getMockResponseByName( getDefaultResponse() ) == null ) {
			if( getMockResponseCount() > 0 ) {
				setDefaultResponse( getMockResponseAt( 0 ).getName() );
			}
		}

		if( !getConfig().isSetDispatchConfig() ) {
			getConfig().addNewDispatchConfig();
		}

		// When the new config has no route script, a new route-script section is added instead of
		// copying one.
		if( newConfig.getRouteScript() == null ) {
			getConfig().addNewRouteScript();
		} else {
			getConfig().setRouteScript( newConfig.getRouteScript() );
		}

		// The dispatcher is rebuilt only after the dispatch style and dispatch config have been
		// set above.
		initializeDispatcher();

		initProperties();
	}

	/**
	 * Clears this config's response list first. For each source entry it then adds a copy of that
	 * entry, wraps it through buildCustomResponse and calls ModelSupport.createNewIds on the
	 * result. Unlike addNewMockResponse, no response-added event is fired here.
	 */
	protected void addResponsesFrom( CustomOperationConfig source ) {
		getConfig().setCustomResponseArray( new CustomResponseConfig[ 0 ] );

		for( CustomResponseConfig customResponseConfig : source.getCustomResponseList() ) {
			CustomResponseConfig newMockResponseConfig = getConfig().addNewCustomResponse();
			newMockResponseConfig.set( customResponseConfig.copy() );

			Response customMockResponse = buildCustomResponse( newMockResponseConfig );
			ModelSupport.createNewIds( customMockResponse );

			addMockResponse( customMockResponse );
		}
	}
}
