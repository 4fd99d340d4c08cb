/*
 * Wraps one virtual-service data source definition. The XML config holds its name, flags, ordered
 * property names and prepared properties, while a MockDataSource of the configured type produces
 * the rows. setDataSource picks or builds that MockDataSource and caches one per type, so
 * switching back to a type reuses the earlier instance. During a run, prepare resets the loop
 * counter, load fills the source, and each next call returns one row; when the source runs dry,
 * next restarts it and then trims or escapes the values to suit the response content type. Changes
 * are announced through property-change events, TestPropertyListener callbacks for property-name
 * edits, and DataSourceUpdatedMessage posts on the event bus.
 */
package com.eviware.soapui.ready.virt.datasource.impl;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.config.DataSourceContainerConfig;
import com.eviware.soapui.config.VirtDataSourceConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.MockDataSource;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.EventBus;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtDataSourceImpl implements VirtDataSource, MutableTestPropertyHolder {
    private final static MessageSupport messages = MessageSupport.getMessages( VirtDataSourceImpl.class );
    private Logger log = LoggerFactory.getLogger( VirtDataSourceImpl.class );
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
    private final ModelItem modelItem;
    private final VirtDataSourceConfig dataSourceConfig;
    private MockDataSource dataSource;
    /**
     * Receives add, remove, rename and move callbacks for property names; it is a set, so adding
     * the same listener twice registers it once, and the call order is not fixed.
     */
    private Set<TestPropertyListener> listeners = new HashSet<>();
    private static final int INITIAL_LOOP_COUNT = 0;
    /**
     * Number of times next has run the source past its last row since the last reset; starts at
     * INITIAL_LOOP_COUNT.
     */
    private int loopCount = INITIAL_LOOP_COUNT;
    /**
     * One data source per type name, filled by setDataSource; switching back to a type reuses its
     * earlier instance and settings, and release frees them all.
     */
    private Map<String, DataSource> dataSourceCache = new HashMap<>();

    public VirtDataSourceImpl( ModelItem modelItem, VirtDataSourceConfig dataSourceConfig ) {
        this.modelItem = modelItem;
        this.dataSourceConfig = dataSourceConfig;
        DataSourceConfig source = dataSourceConfig.getDataSource();
        // Builds the runtime source for the stored type; with an empty cache and no current
        // source, this always goes to the registry.
        if( source != null) {
            setDataSource( source.getType() );
        }
        // Ensures a configuration element exists, so that saveConfig has an element to set and
        // loadConfiguration has one to read.
        if( source != null && source.getConfiguration() == null ) {
            source.addNewConfiguration();
        }
    }

    @Override
    public void addPropertyChangeListener( PropertyChangeListener listener ) {
        propertyChangeSupport.addPropertyChangeListener( listener );
    }

    @Override
    public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
        propertyChangeSupport.addPropertyChangeListener( propertyName, listener );
    }

    @Override
    public void removePropertyChangeListener( PropertyChangeListener listener ) {
        propertyChangeSupport.removePropertyChangeListener( listener );
    }

    @Override
    public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
        propertyChangeSupport.removePropertyChangeListener( propertyName, listener );
    }

    @Override
    public void addProperties( List<String> propertiesToAdd ) {
        for( String property : propertiesToAdd ) {
            addProperty( property );
        }
    }

    @Override
    public void removeProperties( List<String> propertiesToRemove ) {
        for( String property : propertiesToRemove ) {
            removeProperty( property );
        }
    }

    @Override
    public void saveConfig() {
        // Requires that setDataSource has succeeded. The current source writes its settings into
        // the builder, and the result replaces the configuration element of the stored data source
        // config.
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        dataSource.saveConfiguration( builder );
        dataSourceConfig.getDataSource().getConfiguration().set( builder.finish() );
    }

    @Override
    public VirtDataSourceConfig getConfig() {
        return dataSourceConfig;
    }

    @Override
    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public void addTestPropertyListener( TestPropertyListener listener ) {
        listeners.add( listener );
    }

    @Override
    public void removeTestPropertyListener( TestPropertyListener listener ) {
        listeners.remove( listener );
    }

    @Override
    public int getPropertyCount() {
        return dataSourceConfig.sizeOfPropertyArray();
    }

    @Override
    public StringList getOrderedPropertyNames() {
        return new StringList( dataSourceConfig.getPropertyList() );
    }

    @Override
    public boolean repositionAtStartRow( TestCaseRunner testRunner, TestCaseRunContext context ) throws Exception {
        return false;
    }

    @Override
    public AbstractResourceContainer<DatabaseConnection> getDatabaseConnectionContainer() {
        // The cast assumes the owning project is a WsdlProjectPro; any other project type throws
        // ClassCastException.
        return ((WsdlProjectPro) ModelSupport.getModelItemProject( modelItem )).getDatabaseConnectionContainer();
    }

    @Override
    public String[] getPropertyNames() {
        return dataSourceConfig.getPropertyList().toArray( new String[dataSourceConfig.sizeOfPropertyArray()] );
    }

    @Override
    public TestProperty removeProperty( String name ) {
        // Listeners are told of the removal whether or not the name was in the list; the method
        // always returns null because properties here are only names.
        dataSourceConfig.getPropertyList().remove( name );
        firePropertyRemoved( name );
        return null;
    }

    @Override
    public boolean renameProperty( String name, String newName ) {
        // Looks up by exact name; an unknown name changes nothing and returns false without
        // notifying listeners.
        int ix = getPropertyIndex( name );
        if( ix == -1 ) {
            return false;
        }

        String oldName = getPropertyNameAt( ix );
        dataSourceConfig.getPropertyList().set( ix, newName );
        firePropertyRenamed( oldName, newName );

        return true;
    }

    private String getPropertyNameAt( int ix ) {
        return dataSourceConfig.getPropertyList().get( ix );
    }

    private int getPropertyIndex( String name ) {
        return dataSourceConfig.getPropertyList().indexOf( name );
    }

    @Override
    public String isValidPropertyName( String name ) {
        // Returns a message when the name already exists and null when it is acceptable;
        // duplicates are the only check.
        if( Arrays.stream( getPropertyNames() ).anyMatch( v -> v.equals( name ) ) ) {
            return messages.get( "VirtDataSourceImpl.PropertyExists", name );
        }

        return null;
    }

    @Override
    public void moveProperty( String propertyName, int targetIndex ) {
        int ix = getPropertyIndex( propertyName );
        if( ix == -1 ) {
            return;
        }

        // Clamps the target into 0..count-1 before removing. Example with [a, b, c], moving a to
        // 5: the target becomes 2, the removal leaves [b, c] with count 2, so 2 < 2 fails and a is
        // appended, giving [b, c, a].
        if( targetIndex < 0 ) {
            targetIndex = 0;
        } else if( targetIndex >= getPropertyCount() ) {
            targetIndex = getPropertyCount() - 1;
        }

        dataSourceConfig.removeProperty( ix );
        // After the removal the count is one smaller, so a target equal to the new count means the
        // end of the list and is appended instead of inserted.
        if( targetIndex < getPropertyCount() ) {
            dataSourceConfig.insertNewProperty( targetIndex ).setStringValue( propertyName );
        } else {
            dataSourceConfig.addNewProperty().setStringValue( propertyName );
        }

        // Listeners receive the original index and the clamped target index.
        firePropertyMoved( propertyName, ix, targetIndex );
    }

    @Override
    public TestProperty addProperty( String value ) {
        // Appends without a duplicate check (isValidPropertyName does that check separately) and
        // returns null.
        dataSourceConfig.addProperty( value );
        firePropertyAdded( value );
        return null;
    }

    @Override
    public StringToStringMap getPreparedProperties() {
        // Prepared properties are kept in the config as one XML string and are parsed into a map
        // on each call.
        return StringToStringMap.fromXml( dataSourceConfig.getPreparedProperties() );
    }

    @Override
    public void setPreparedProperties( StringToStringMap preparedProperties ) {
        String old = dataSourceConfig.getPreparedProperties();
        dataSourceConfig.setPreparedProperties( preparedProperties.toXml() );
        // The event carries the old and new XML strings, not maps.
        propertyChangeSupport.firePropertyChange( DB_PREPARED_PROPERTIES_PROPERTY, old, preparedProperties.toXml() );
    }

    @Override
    public MutableTestPropertyHolder getTestPropertyHolder() {
        return this;
    }

    @Override
    public WsdlTestCase getTestCase() {
        return null;
    }

    @Override
    public DataSourceContainerConfig getDataSourceContainerConfig() {
        return dataSourceConfig;
    }

    @Override
    public DataSource setDataSource( String type ) {
        DataSource oldDataSource = dataSource;

        // When the type matches the current source, this only reloads the source's settings from
        // its own config and returns, firing no type-change event.
        if( dataSource != null && dataSource.getType().equals( type ) ) {
            dataSource.loadConfiguration( new XmlObjectConfigurationReader( dataSource.getConfig().getConfiguration() ) );
            return dataSource;
        }

        // A type used before on this instance gets its cached source back, so earlier settings
        // survive a type switch; the registry's updateTypeInConfig is called with this holder
        // first.
        if( dataSourceCache.containsKey( type ) ) {
            // load from cache
            DataSourceRegistry.get().updateTypeInConfig( type, this );
            dataSource = (MockDataSource) dataSourceCache.get( type );
        } else {
            // create new dataSource
            DataSource newDataSource = DataSourceRegistry.get().create( type, this );
            // Only MockDataSource types can feed a virtual service; any other type is logged, and
            // the current source, possibly null, is kept and returned unchanged.
            if( !(newDataSource instanceof MockDataSource)) {
                log.error( messages.get( "VirtDataSourceImpl.WrongDataSourceType", type ));
                return dataSource;
            }
            dataSource = (MockDataSource) newDataSource;
            dataSourceCache.put( type, dataSource );
        }

        // Points the virtual config at the chosen source's config element, so saveConfig and
        // getConfig().getDataSource() refer to the active source.
        DataSourceConfig source = dataSource.getConfig();
        dataSourceConfig.setDataSource( source );

        // A freshly created source may have no configuration element yet; one is added and loaded,
        // so its settings start from an empty configuration.
        if( source.getConfiguration() == null ) {
            source.addNewConfiguration();
            dataSource.loadConfiguration( new XmlObjectConfigurationReader( source.getConfiguration() ) );
        }

        // Fired for new and cached sources alike; the old and new values are the source objects,
        // not type names.
        propertyChangeSupport.firePropertyChange( "VirtDataSource@type", oldDataSource, dataSource );
        return dataSource;
    }

    @Override
    public String getName() {
        return dataSourceConfig.getName();
    }

    public void setName( String name ) {
        String oldName = getName();
        dataSourceConfig.setName( name );
        // VirtDataSourcesImpl listens for this event name to re-key its map from the old name to
        // the new one.
        propertyChangeSupport.firePropertyChange( "VirtDataSource@name", oldName, name );
    }

    @Override
    public boolean isTrimValues() {
        return dataSourceConfig.getTrimValues();
    }

    public void setTrimValues( boolean trimValues ) {
        // Changes the flag that next reads, without firing any event.
        dataSourceConfig.setTrimValues( trimValues );
    }

    @Override
    public boolean isEntitizeValues() {
        return dataSourceConfig.getEntitizeValues();
    }

    public void setEntitizeValues( boolean entitizeValues ) {
        dataSourceConfig.setEntitizeValues( entitizeValues );
    }

    @Override
    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public void prepare( MockRunner mockRunner, MockRunContext mockRunContext ) throws Exception {
        if( dataSource != null ) {
            // Passes the current ordered property names along, then resets the loop count, which
            // also posts an update message.
            dataSource.prepare( mockRunner, mockRunContext, getOrderedPropertyNames() );
            resetLoopCount();
        }
    }

    @Override
    public void finish( MockRunner mockRunner, MockRunContext mockRunContext ) throws Exception {
        if( dataSource != null ) {
            dataSource.finish( mockRunner, mockRunContext );
        }
    }

    public void resetLoopCount() {
        int oldValue = loopCount;
        loopCount = INITIAL_LOOP_COUNT;
        // Fires a property change and posts a DataSourceUpdatedMessage. PropertyChangeSupport
        // skips the event when the count was already zero, but the message is posted anyway.
        propertyChangeSupport.firePropertyChange( "VirtDataSource@loopCount", oldValue, loopCount );
        EventBus.getEventBus().post( new DataSourceUpdatedMessage( this ) );
    }

    @Override
    public void release() {
        // Releases every cached source, which includes the current one, because each source that
        // setDataSource keeps is stored in the cache; listeners added through
        // addPropertyChangeListener stay registered.
        for( DataSource ds : dataSourceCache.values() ) {
            ds.release();
        }
        dataSourceCache.clear();
        listeners.clear();
    }

    @Override
    synchronized public StringToStringMap next( MockRunner mockRunner, MockRunContext mockRunContext ) throws Exception {
        if( dataSource == null ) {
            // With no source configured, returns an empty map, not null.
            return new StringToStringMap();
        }

        StringToStringMap newValues = dataSource.next( mockRunner, mockRunContext, getOrderedPropertyNames() );
        // A second null after the restart, for example from an empty source, is returned as null,
        // but the loop count is still increased.
        if( newValues == null ) {
            // data source exhausted: restart it from the beginning and count another loop
            dataSource.finish( mockRunner, mockRunContext );
            dataSource.prepare( mockRunner, mockRunContext, getOrderedPropertyNames() );
            dataSource.load( mockRunner, mockRunContext, getOrderedPropertyNames() );
            newValues = dataSource.next( mockRunner, mockRunContext, getOrderedPropertyNames() );
            increaseLoopCount();
        }

        boolean trimValues = isTrimValues();
        boolean escapeValues = isEntitizeValues();
        // Post-processing runs only when a row exists and at least one flag is on; trimming
        // happens before escaping.
        if( newValues != null && ( trimValues || escapeValues ) ) {
            for( String name : newValues.keySet() ) {
                String value = newValues.get( name );
                if( trimValues ) {
                    value = value.trim();
                }

                GenericMockResponse mockResponse = mockRunContext.getMockResponse();
                // Escaping depends on the current mock response's content type, matched
                // case-insensitively by substring. Types containing xml get XML entities (checked
                // first), types containing json or javascript get JSON escaping, and other or
                // missing types are left as they are. Example with both flags on and type
                // Application/JSON: ' say "hi" ' is trimmed to 'say "hi"' and then escaped to 'say
                // \"hi\"'.
                if( escapeValues && mockResponse instanceof MockResponse ) {
                    String contentType = ((MockResponse) mockResponse).getContentType();
                    if( contentType != null ) {
                        contentType = contentType.toLowerCase();
                        if( contentType.contains( "xml" ) ) {
                            value = XmlUtils.entitize( value );
                        } else if( contentType.contains( "json" ) || contentType.contains( "javascript" )) {
                            value = StringEscapeUtils.escapeJson( value );
                        }
                    }
                }

                // Writes the processed value back under the same key, so the map the source
                // returned is changed in place and returned.
                newValues.put( name, value );
            }

            return newValues;
        }

        return newValues;
    }

    @Override
    public void load( MockRunner runner, MockRunContext runContext ) throws Exception {
        if( dataSource != null ) {
            try {
                // A missing data file is logged with the data source name and swallowed; any other
                // exception propagates to the caller.
                dataSource.load( runner, runContext, getOrderedPropertyNames() );
            } catch( FileNotFoundException e ) {
                log.error( messages.get( "VirtDataSourceImpl.DataSourceFileNotFound", getName() ) );
            }
        }
    }

    @Override
    public int getLoopCount() {
        return loopCount;
    }

    protected void increaseLoopCount() {
        // Unlike resetLoopCount, this posts only the event-bus message and fires no property
        // change.
        loopCount++;
        EventBus.getEventBus().post( new DataSourceUpdatedMessage( this ) );
    }

    protected void firePropertyAdded( String name ) {
        // Iterates over a snapshot array, so a listener may add or remove listeners during its
        // callback without a ConcurrentModificationException; the other fire methods below do the
        // same.
        for( TestPropertyListener listener : listeners.toArray( new TestPropertyListener[listeners.size()] ) ) {
            listener.propertyAdded( name );
        }
    }

    protected void firePropertyRemoved( String name ) {
        for( TestPropertyListener listener : listeners.toArray( new TestPropertyListener[listeners.size()] ) ) {
            listener.propertyRemoved( name );
        }
    }

    protected void firePropertyRenamed( String oldName, String newName ) {
        for( TestPropertyListener listener : listeners.toArray( new TestPropertyListener[listeners.size()] ) ) {
            listener.propertyRenamed( oldName, newName );
        }
    }

    protected void firePropertyMoved( String name, int oldIndex, int newIndex ) {
        for( TestPropertyListener listener : listeners.toArray( new TestPropertyListener[listeners.size()] ) ) {
            listener.propertyMoved( name, oldIndex, newIndex );
        }
    }


    //-- Not needed methods (yet)

    @Override
    public boolean hasProperty( String name ) {
        // Every method from here to the end throws NotImplementedException; this holder offers
        // property names only, not values or TestProperty objects.
        throw new NotImplementedException( "Not needed (yet)" );
    }

    @Override
    public List<TestProperty> getPropertyList() {
        throw new NotImplementedException( "Not needed (yet)" );
    }

    public TestProperty getPropertyAt( int index ) {
        throw new NotImplementedException( "Not needed (yet)" );
    }

    @Override
    public String getPropertiesLabel() {
        throw new NotImplementedException( "Not needed (yet)" );
    }

    @Override
    public void setPropertyValue( String name, String value ) {
        throw new NotImplementedException( "Not needed (yet)" );
    }

    @Override
    public String getPropertyValue( String name ) {
        throw new NotImplementedException( "Not needed (yet)" );
    }

    @Override
    public TestProperty getProperty(String name) {
        throw new NotImplementedException( "Not needed (yet)" );
    }

    @Override
    public Map<String, TestProperty> getProperties() {
        throw new NotImplementedException( "Not needed (yet)" );
    }
}
