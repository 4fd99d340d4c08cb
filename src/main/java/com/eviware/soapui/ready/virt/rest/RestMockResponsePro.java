/*
 * Links a REST mock response to a named virtual data source. When a source is selected, each of
 * its properties is mirrored into this response's property holder as a "${name}" reference. The
 * response then listens to that source for property additions, removals and renames, to keep the
 * mirror in step. It also listens to its mock service, so that removing or renaming the selected
 * source clears or follows the link. release() undoes every registration, and cloneResponse()
 * re-applies the link on the copy.
 */
package com.eviware.soapui.ready.virt.rest;

import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.ready.virt.MockResponseProHelper;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class RestMockResponsePro extends RestMockResponse implements TestPropertyListener, PropertyChangeListener
{
    /**
     * Bound to this response; every data source step below goes through it.
     */
    private final MockResponseProHelper helper = new MockResponseProHelper( this );

    public RestMockResponsePro( RestMockActionPro restMockActionPro, RESTMockResponseConfig responseConfig )
    {
        super( restMockActionPro, responseConfig );
        // Listening to the service is what lets propertyChange see a source being removed or
        // renamed.
        getMockOperation().getMockService().addPropertyChangeListener( this );
    }

    @Override
    public void setDataSourceName( String name )
    {
        // Old properties and the old listener are removed first, while getVirtDataSource() still
        // resolves the previous source; after super.setDataSourceName it resolves the new one.
        helper.removeOldDataSourceProperties( getPropertyHolder(), this );
        VirtDataSource oldDataSource = helper.getVirtDataSource();
        if( oldDataSource != null )
        {
            oldDataSource.removePropertyChangeListener( this );
        }
        super.setDataSourceName( name );
        // A null or empty name leaves the response with no source, no mirrored properties and no
        // source listener.
        if( !StringUtils.hasContent( name ) )
        {
            return;
        }
        helper.addNewDataSourceProperties( getPropertyHolder(), this );
        helper.getVirtDataSource().addPropertyChangeListener( this );
    }

    public StringToStringMap getAdditionalContextProperties( MockRunContext context )
    {
        // The row data comes from the helper, for the given run context.
        return helper.nextRowInDataSource( context );
    }

    @Override
    public void propertyAdded( String name )
    {
        // Mirrors a new data source property as a reference to itself; for example, a source
        // property city becomes a response property city with the value ${city}.
        TestProperty testProperty = getPropertyHolder().addProperty( name );
        testProperty.setValue( String.format( "${%s}", name ) );
    }

    @Override
    public void propertyRemoved( String name )
    {
        getPropertyHolder().removeProperty( name );
    }

    @Override
    public void propertyRenamed( String oldName, String newName )
    {
        // Renaming keeps the reference in step: city renamed to town ends as property town with
        // the value ${town}, replacing the stale ${city}.
        getPropertyHolder().renameProperty( oldName, newName );
        getPropertyHolder().getProperty( newName ).setValue( String.format( "${%s}", newName ) );
    }

    /**
     * No action is needed, because mirrored values are only references; reordering in
     * propertyMoved is ignored for the same reason.
     */
    @Override
    public void propertyValueChanged( String name, String oldValue, String newValue )
    {
    }

    @Override
    public void propertyMoved( String name, int oldIndex, int newIndex )
    {
    }

    @Override
    public void release()
    {
        // After the base release, every registration made by the constructor and setDataSourceName
        // is undone, so neither the service nor the data source keeps calling this response.
        super.release();
        getMockOperation().getMockService().removePropertyChangeListener( this );
        helper.removeOldDataSourceProperties( getPropertyHolder(), this );
        VirtDataSource virtDataSource = helper.getVirtDataSource();
        if( virtDataSource != null )
        {
            virtDataSource.removePropertyChangeListener( this );
        }
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt )
    {
        if( dataSourceRemoved( evt ) )
        {
            // Only the removal of the currently selected source clears the link;
            // setDataSourceName(null) then drops its properties and listener.
            String oldName = ( ( VirtDataSource )evt.getOldValue() ).getName();
            if( oldName.equals( getDataSourceName() ) )
            {
                setDataSourceName( null );
            }
        }
        else if( dataSourceRenamed( evt ) )
        {
            Object oldValue = evt.getOldValue();
            // A rename of the selected source is followed by switching to the new name, which
            // re-mirrors properties from the renamed source.
            if( getDataSourceName() != null && getDataSourceName().equals( oldValue ) )
            {
                setDataSourceName( ( String )evt.getNewValue() );
            }
        }
    }

    private boolean dataSourceRenamed( PropertyChangeEvent evt )
    {
        return evt.getPropertyName().equals( "VirtDataSource@name" );
    }

    private boolean dataSourceRemoved( PropertyChangeEvent evt )
    {
        // The service fires "virtDataSource" for both additions and removals; only removals carry
        // a non-null old value.
        return evt.getPropertyName().equals( "virtDataSource" ) && evt.getOldValue() != null;
    }

    public MockResponse cloneResponse()
    {
        // The copy is attached to the same action with a copied config, and its constructor
        // registers it with the service.
        RestMockResponsePro clonedResponse = new RestMockResponsePro( ( RestMockActionPro )getParent(),
                ( RESTMockResponseConfig )( ( RESTMockResponseConfig )getConfig() ).copy() );
        // Re-applying the name gives the copy its own mirrored properties and source listener.
        clonedResponse.setDataSourceName( getDataSourceName() );
        return clonedResponse;
    }
}
