/*
 * Replaces the property list of a data source container with names read from the data source's
 * file, after asking the user. importProperties asks for confirmation and then runs
 * addMultipleProperties without a file dialog. addMultipleProperties first empties the container
 * through clearProperties, which may prompt again. It then reads names with
 * ImportDataSourceProperties, using the path from getFilePath, and adds them only if no name
 * repeats. Every method works on the one container passed to the constructor.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyImporter {

    private static final MessageSupport messages = MessageSupport.getMessages( PropertyImporter.class );
    private static final Logger log = LoggerFactory.getLogger( PropertyImporter.class );
    DataSourceContainer container;

    public PropertyImporter( DataSourceContainer dataSourceContainer ) {
        container = dataSourceContainer;
    }

    public void importProperties() {
        if( UISupport.confirm( messages.get(
                "PropertyImporter.AutoImportPropertiesAction.DialogDescription" ), messages.get(
                "PropertyImporter.AutoImportPropertiesAction.DialogTitle" ) ) ) {
            addMultipleProperties( false );
        }
    }

    public void addMultipleProperties( boolean showFileDialog ) {
        // If the user declines clearing, the import stops, so existing properties are never mixed
        // with imported ones.
        if( !clearProperties() ) {
            UISupport.showInfoMessage( messages.get( "PropertyImporter.InfoDialog.ImportPropertiesCanceled" ) );
            return;
        }

        try {
            String warnMessage;
            // The cursor is reset in the finally block, which also covers the early return on
            // duplicates.
            UISupport.setHourglassCursor();
            ImportDataSourceProperties dataSourceProperties =
                    new ImportDataSourceProperties( getFilePath(), showFileDialog );
            List<String> names = dataSourceProperties.getProperties();
            List<String> result = new ArrayList<String>();
            boolean failed = false;

            // The duplicate check runs on trimmed names, so " a" and "a" collide. The logged index
            // counts blank entries too: ["a", "", "a"] warns at index 2. The loop keeps going
            // after a duplicate so that every duplicate is logged.
            for( int i = 0; i < names.size(); i++ ) {
                String name = names.get( i ).trim();
                if( StringUtils.hasContent( name ) ) {
                    if( result.contains( name ) ) {
                        warnMessage = String.format( messages.get( "PropertyImporter.LogWarning.DuplicatedProperty" ),
                                name, i );
                        log.warn( warnMessage );
                        failed = true;
                    } else {
                        result.add( name );
                    }
                }
            }

            // The import is all or nothing: one duplicate means no property is added.
            if( failed ) {
                warnMessage = messages
                        .get( "PropertyImporter.InfoDialog.ImportPropertiesFailedByPropertyDuplication" );
                UISupport.showInfoMessage( warnMessage );
                return;
            }
            container.addProperties( result );
        } finally {
            UISupport.resetCursor();
        }
    }

    public boolean clearProperties() {
        // An empty container counts as cleared without a prompt.
        if( container.getOrderedPropertyNames().isEmpty() ) {
            return true;
        }

        if( UISupport.confirm( messages.get( "PropertyImporter.Button.Hint.ClearProperties" ), messages.get(
                "PropertyImporter.ProgressBar.Name.ClearProperties" ) ) ) {
            try {
                UISupport.setHourglassCursor();
                container.removeProperties( container.getOrderedPropertyNames() );
            } finally {
                UISupport.resetCursor();
            }
            return true;
        }

        // Returns false only when the user declines the confirmation.
        return false;
    }

    private String getFilePath() {
        DataSource dataSource = container.getDataSource();
        if( dataSource instanceof ExcelDataSource ) {
            return ( ( ExcelDataSource )dataSource ).getFileName();
        } else if( dataSource instanceof FileDataSource ) {
            return ( ( FileDataSource )dataSource ).getFileName();
        } else {
            return null;
        }
    }
}
