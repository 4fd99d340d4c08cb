/*
 * Manages the named virtual data sources of one mock service. The constructor builds a
 * VirtDataSourceImpl for each data source element already in the service config, and the add and
 * remove methods keep the in-memory map and the XML config list in step. The map is keyed by name,
 * and this object listens for property changes on each data source, so a rename re-keys the entry.
 * Additions are reported to the container and to DataSourceChangeListener subscribers, while
 * removals are reported only to the container.
 */
package com.eviware.soapui.ready.virt.datasource.impl;

import com.eviware.soapui.config.GenericMockServiceConfig;
import com.eviware.soapui.config.VirtDataSourceConfig;
import com.eviware.soapui.config.VirtDataSourcesConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.ready.virt.datasource.DataSourceChangeListener;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.datasource.VirtDataSources;
import com.eviware.soapui.ready.virt.datasource.VirtDataSourcesContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VirtDataSourcesImpl implements VirtDataSources, PropertyChangeListener {
    private final VirtDataSourcesContainer container;
    /**
     * Maps names to data sources; it is a HashMap, so getVirtDataSourceNames returns names in no
     * fixed order.
     */
    private Map<String, VirtDataSourceImpl> dataSourceMap = new HashMap<>();
    private Set<DataSourceChangeListener> listeners = new HashSet<>();

    public VirtDataSourcesImpl( VirtDataSourcesContainer container ) {
        this.container = container;

        VirtDataSourcesConfig sources = container.getMockServiceConfig().getDataSources();
        if( sources != null ) {
            List<VirtDataSourceConfig> configs = sources.getDataSourceList();
            for( VirtDataSourceConfig virtDataSourceConfig : configs ) {
                VirtDataSourceImpl virtDataSource = new VirtDataSourceImpl( container.getModelItem(), virtDataSourceConfig );
                virtDataSource.addPropertyChangeListener( this );
                // When two config entries share a name, only the later one stays in the map.
                dataSourceMap.put( virtDataSourceConfig.getName(), virtDataSource );
            }
        }
    }

    @Override
    public List<String> getVirtDataSourceNames() {
        return new ArrayList<>( dataSourceMap.keySet() );
    }

    @Override
    public VirtDataSource getVirtDataSource( String name ) {
        return dataSourceMap.get( name );
    }

    @Override
    public void removeVirtDataSource( String name ) {
        VirtDataSource virtDataSource = getVirtDataSource( name );
        if( virtDataSource != null ) {
            // Order of steps: drop the entry from the map, notify the container, free the cached
            // sources, remove the config element, then stop listening; an unknown name is a no-op.
            dataSourceMap.remove( name );
            container.notifyDataSourceRemoved( virtDataSource );
            virtDataSource.release();

            VirtDataSourcesConfig virtDataSourcesConfig = getVirtDataSourcesConfig( false );
            virtDataSourcesConfig.getDataSourceList().remove( virtDataSource.getConfig() );
            virtDataSource.removePropertyChangeListener( this );
        }
        return;
    }

    @Override
    public void addDataSourceChangeListener( DataSourceChangeListener dataSourceChangeListener ) {
        listeners.add( dataSourceChangeListener );
    }

    @Override
    public void removeDataSourceChangeListener( DataSourceChangeListener dataSourceChangeListener ) {
        listeners.remove( dataSourceChangeListener );
    }

    @Override
    public void removeAllDataSourceChangeListeners() {
        listeners.clear();
    }

    @Override
    public VirtDataSource addVirtDataSource( String name ) {
        // Default type used when none is given.
        return addVirtDataSource( name, "Excel" );
    }

    @Override
    public VirtDataSource addVirtDataSource( String name, String type ) {
        // Creates the data-sources element on first use.
        VirtDataSourcesConfig dataSourcesConfig = getVirtDataSourcesConfig( true );
        VirtDataSourceConfig dataSourceConfig = dataSourcesConfig.addNewDataSource();
        dataSourceConfig.setName( name );
        VirtDataSourceImpl virtDataSource = new VirtDataSourceImpl( container.getModelItem(), dataSourceConfig );
        // Registered so that later renames re-key this entry. A name already in the map is
        // replaced there, while a second config element is still appended.
        virtDataSource.addPropertyChangeListener( this );
        dataSourceMap.put( name, virtDataSource );

        // The container hears of the data source before its type is set, and change listeners hear
        // of it only afterwards; a non-mock type leaves the new entry with no source.
        container.notifyDataSourceAdded( virtDataSource );
        virtDataSource.setDataSource( type );
        fireDataSourceAdded( name );

        return virtDataSource;
    }

    @Override
    public void saveConfig() {
        for( VirtDataSource source : dataSourceMap.values() ) {
            source.saveConfig();
        }
    }

    protected void fireDataSourceAdded( String name ) {
        for( DataSourceChangeListener listener : listeners.toArray( new DataSourceChangeListener[listeners.size()] ) ) {
            listener.dataSourceAdded( name );
        }
    }

    protected VirtDataSourcesConfig getVirtDataSourcesConfig( boolean create ) {
        GenericMockServiceConfig config = container.getMockServiceConfig();
        // When create is false, or when the element already exists, this returns the current
        // element, which is null if the service has none.
        if( !config.isSetDataSources() && create ) {
            return config.addNewDataSources();
        } else {
            return config.getDataSources();
        }
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        // Only name changes matter here. Example: renaming orders to items moves the entry from
        // key orders to key items; an old name that is not in the map is ignored.
        if( evt.getPropertyName().equals( "VirtDataSource@name" ) ) {
            String oldName = (String) evt.getOldValue();
            String newName = (String) evt.getNewValue();

            VirtDataSourceImpl virtDataSource = dataSourceMap.get( oldName );
            if( virtDataSource != null ) {
                dataSourceMap.remove( oldName );
                dataSourceMap.put( newName, virtDataSource );
            }
        }
    }

    public void addExternalDependencies( List<ExternalDependency> dependencies ) {
        for( VirtDataSourceImpl virtDataSource : dataSourceMap.values() ) {
            DataSource dataSource = virtDataSource.getDataSource();

            // Data sources with no type set contribute nothing.
            if( dataSource != null ) {
                dataSource.addExternalDependency( dependencies );
            }
        }
    }
}
