/*
 * Base for custom mock responses backed by a CustomResponseConfig. The constructor makes sure the
 * config has a script and a response-properties section, wraps those properties in a holder and
 * creates a script engine pool for this response. execute runs the response's script against the
 * incoming request through that pool, logs any failure and hands back the result object it was
 * given. Property methods delegate to propertyHolder, and subclasses supply the response content.
 */
package com.eviware.soapui.ready.virt.mock;

import com.eviware.soapui.config.CustomResponseConfig;
import com.eviware.soapui.config.ScriptConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.scripting.MockResponseScriptEnginePool;
import com.eviware.soapui.support.scripting.ScriptException;
import com.welvitro.ready.core.Logging;

import java.util.List;
import java.util.Map;

@SuppressWarnings( "rawtypes" )
public abstract class CustomMockResponse<Req extends CustomMockRequest>
	extends AbstractTestPropertyHolderWsdlModelItem<CustomResponseConfig>
	implements GenericMockResponse<Req> {

	/**
	 * Set right after the superclass constructor returns. getConfig and the script accessors read
	 * this field.
	 */
	CustomResponseConfig config;
	protected XmlBeansPropertiesTestPropertyHolder propertyHolder;

	private final MockResponseScriptEnginePool scriptEnginePool;

	public CustomMockResponse( CustomResponseConfig config, CustomMockOperation customMockOperation, String iconPath) {
		super(config, customMockOperation, iconPath);

		this.config = config;
		// A missing script is created holding an empty string, so getScript and setScript can
		// reach the script element directly.
		if( !config.isSetScript() ) {
			ScriptConfig scriptConfig = getConfig().addNewScript();
			scriptConfig.setStringValue( "" );
		}

		// initProperties wraps this section, so it has to exist before that call.
		if( !config.isSetResponseProperties() ) {
			getConfig().addNewResponseProperties();
		}

		initProperties();

		// One pool per response, created with this response. release frees it.
		scriptEnginePool = new MockResponseScriptEnginePool( this );
	}

	private void initProperties()
	{
		// With no holder yet, a new one is built over the response-properties section. Otherwise
		// the existing holder is pointed at the current section and keeps its identity.
		if( propertyHolder == null )
		{
			propertyHolder = new XmlBeansPropertiesTestPropertyHolder(this, getConfig().getResponseProperties());
			propertyHolder.setPropertiesLabel( "Response Properties" );
		}
		else
		{
			propertyHolder.resetPropertiesConfig( getConfig().getResponseProperties() );
		}


	}

	abstract public String getResponseContent();

	abstract public void setResponseContent( String responseContent );

	@Override
	public CustomResponseConfig getConfig() {
		return config;
	}

	@Override
	public MockOperation getMockOperation() {
		return (MockOperation) getParent();
	}

	public MockResult<Req, GenericMockResponse> getMockResult() {
		throw new UnsupportedOperationException(
			"CustomMockResponse.getMockResult() is not supported for this MockResponse" );
	}

	/**
	 * Evaluates this response's script with the request through the pool. A ScriptException
	 * propagates to the caller; execute is where it gets caught.
	 */
	public void evaluateScript( Req genericMockRequest ) throws ScriptException {
		scriptEnginePool.evaluateScript( genericMockRequest, this );
	}

	@Override
	public String getScript() {
		return config.getScript().getStringValue();
	}

	@Override
	public void setScript( String script ) {
		config.getScript().setStringValue( script );
	}

	@Override
	public MockResult execute( Req genericMockRequest, MockResult result ) throws DispatchException {
		try {
			evaluateScript( genericMockRequest );
		} catch( ScriptException se) {
			Logging.logError(se.getCause(), se.getMessage());
		} catch( Exception e ) {
			Logging.logError(e);
		}
		return result;
	}

	@Override
	public String getScriptHelpUrl() {
		return "/servicev/configure/scripting.html";
	}

	@Override
	public TestProperty addProperty( String name ) {
		return propertyHolder.addProperty( name );
	}

	@Override
	public void addTestPropertyListener( TestPropertyListener listener ) {
		propertyHolder.addTestPropertyListener( listener );
	}

	@Override
	public TestProperty getProperty( String name ) {
		// Returns null while propertyHolder is unset. Most other property methods call the holder
		// without this check.
		return propertyHolder == null ? null : propertyHolder.getProperty( name );
	}

	@Override
	public String[] getPropertyNames() {
		return propertyHolder.getPropertyNames();
	}

	@Override
	public List<TestProperty> getPropertyList() {
		return propertyHolder.getPropertyList();
	}

	@Override
	public String getPropertyValue( String name ) {
		return propertyHolder == null ? null : propertyHolder.getPropertyValue( name );
	}

	@Override
	public TestProperty removeProperty( final String propertyName ) {
		return propertyHolder.removeProperty( propertyName );
	}

	@Override
	public void removeTestPropertyListener( final TestPropertyListener listener ) {
		propertyHolder.removeTestPropertyListener( listener );
	}

	@Override
	public void setPropertyValue( final String name, final String value ) {
		propertyHolder.setPropertyValue( name, value );
	}

	@Override
	public boolean renameProperty( final String name, final String newName ) {
		// A non-null result from PropertyExpansionUtils.renameProperty is reported as true, and
		// null as false.
		if( PropertyExpansionUtils.renameProperty( propertyHolder.getProperty( name ), newName, this ) != null ) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Map<String, TestProperty> getProperties() {
		return propertyHolder.getProperties();
	}

	@Override
	public boolean hasProperty( final String name ) {
		return propertyHolder.hasProperty( name );
	}

	@Override
	public TestProperty getPropertyAt( final int index ) {
		return propertyHolder.getPropertyAt( index );
	}

	@Override
	public int getPropertyCount() {
		return propertyHolder.getPropertyCount();
	}

	@Override
	public void moveProperty( final String propertyName, final int targetIndex ) {
		propertyHolder.moveProperty( propertyName, targetIndex );
	}

	/**
	 * Frees the script engine pool created in the constructor.
	 */
	public void release() {
		scriptEnginePool.release();
	}
}
