/*
 * Table model that lists an environment's custom properties as rows with a selection checkbox, a
 * name and a value, and writes name and value edits back through the project. Checkbox state lives
 * in a map keyed by property name rather than in the properties. The model listens to the
 * project's property events to keep that map and the table in step with adds, removals and
 * renames. The project is found through the holder when it is a WsdlProject, otherwise through the
 * environment, and release must be called to drop the listener.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DefaultPropertyHolderTableModel;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.ConfigurableEnvironment;
import com.eviware.soapui.model.environment.Property;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.CheckForNull;

public class CustomPropertiesTableModel extends DefaultPropertyHolderTableModel
   implements TestPropertyListener {

   private static final MessageSupport messages = MessageSupport.getMessages( CustomPropertiesTableModel.class );
   private static final String PROPERTY_NAME_EXIST = "property.name.exist";
   private final String[] columnNames = { "", "Name", "Value" };
   @CheckForNull
   private ConfigurableEnvironment environment;
   /**
    * Selection per property name; names not yet present read as unselected, and renames move the
    * entry to the new key.
    */
   private final Map<String, Boolean> selectedState = new HashMap<>();

   public CustomPropertiesTableModel( TestPropertyHolder holder ) {
      super( holder );
      // This runs before any environment is set, so registration succeeds only when the holder
      // itself is a WsdlProject.
      registerTestPropertyListener();
   }

   private void registerTestPropertyListener() {
      WsdlProject project = getProject();
      if( project != null ) {
         project.addTestPropertyListener( this );
      }
   }

   private void unregisterTestPropertyListener() {
      WsdlProject project = getProject();
      if( project != null ) {
         project.removeTestPropertyListener( this );
      }
   }

   private WsdlProject getProject() {
      if( params != null && params instanceof WsdlProject ) {
         return ( WsdlProject )this.params;
      } else if( environment != null ) {
         return ( WsdlProject )environment.getProject();
      }
      return null;
   }

   public TestPropertyHolder getHolder() {
      return this.params;
   }

   public void setEnvironment( @CheckForNull ConfigurableEnvironment environment ) {
      this.environment = environment;
      initSelectedState();
   }

   private void initSelectedState() {
      // With no environment the existing selections are left as they are; otherwise every current
      // property starts unselected.
      if( this.environment == null ) {
         return;
      }
      selectedState.clear();
      for( int i = 0; i < environment.getPropertiesCount(); i++ ) {
         selectedState.put( environment.getPropertyAt( i ).getName(), false );
      }
   }

   public ConfigurableEnvironment getEnvironment() {
      return environment;
   }

   @Override
   public void release() {
      unregisterTestPropertyListener();
      super.release();
   }

   @Override
   public int getColumnCount() {
      return columnNames.length;
   }

   @Override
   public String getColumnName( int column ) {
      return columnNames[column];
   }

   @Override
   public int getRowCount() {
      return environment == null ? 0 : environment.getPropertiesCount();
   }

   @Override
   public Object getValueAt( int rowIndex, int columnIndex ) {
      if( this.environment != null ) {
         Property property = environment.getPropertyAt( rowIndex );
         switch( columnIndex ) {
         case 0:
            // computeIfAbsent also records a default of false for a property the map has not seen
            // yet, so such a row shows an unticked box.
            return selectedState.computeIfAbsent( property.getName(), targetProperty -> false );
         case 1:
            return property.getName();
         case 2:
            return property.getValue();
         }
      }
      // Returned when no environment is set or the column index is outside 0 to 2.
      return "";
   }

   @Override
   public boolean isCellEditable( int rowIndex, int columnIndex ) {
      return true;
   }

   @Override
   public Class<?> getColumnClass( int columnIndex ) {
      if( columnIndex == 0 ) {
         return Boolean.class;
      }
      return String.class;
   }

   @Override
   public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
      if( this.environment != null ) {
         Property property = environment.getPropertyAt( rowIndex );
         if( aValue == null ) {
            aValue = "";
         }

         WsdlProject project = getProject();
         // Without a project no edit is applied, including checkbox changes.
         if( project == null ) {
            return;
         }

         switch( columnIndex ) {
         case 0:
            selectedState.put( property.getName(), ( Boolean ) aValue );
            fireTableCellUpdated( rowIndex, columnIndex );
            break;
         case 1:
            // Renaming is refused when another property already has the trimmed name; the project
            // is renamed first, then the property, both with the trimmed text, so typing " host "
            // yields "host".
            if( propertyExists( aValue, property ) )
               return;
            project.renameProperty( property.getName(), aValue.toString().trim() );
            ( property ).setName( aValue.toString().trim() );
            break;
         case 2:
            ( property ).setValue( aValue.toString() );
            project.firePropertyValueChanged( property );
            break;
         }
      }
   }

   protected boolean propertyExists( Object aValue, Property property ) {
      if( this.environment == null ) {
         return false;
      }
      Property internalProperty = environment.getPropertyByName( aValue.toString().trim() );
      // The identity comparison means renaming a property to its own current name is allowed.
      if( internalProperty != null && property != internalProperty ) {
         UISupport.showErrorMessage( messages.get( PROPERTY_NAME_EXIST ) );
         return true;
      }
      return false;
   }

   public void clearSelection() {
      // Keys are kept and only set to false, so every row stays tracked after clearing.
      selectedState.entrySet().forEach( entry -> {
         entry.setValue( false );
      } );
      fireTableDataChanged();
   }

   public List<String> getSelectedProperties() {
      // The result order follows HashMap iteration, not the table's row order.
      return selectedState.entrySet().stream()
         .filter( Map.Entry::getValue )
         .map( Map.Entry::getKey )
         .collect( Collectors.toList() );
   }

   @Override
   public void propertyAdded( String name ) {
      selectedState.put( name, false );
      fireTableDataChanged();
   }

   @Override
   public void propertyRemoved( String name ) {
      selectedState.remove( name );
      fireTableDataChanged();
   }

   @Override
   public void propertyRenamed( String oldName, String newName ) {
      // A name with no entry is treated as unselected, and its state is carried over to the new
      // name.
      boolean selected = selectedState.computeIfAbsent( oldName, propertyName -> false );
      selectedState.remove( oldName );
      selectedState.put( newName, selected );
      fireTableDataChanged();
   }

   @Override
   public void propertyValueChanged( String name, String oldValue, String newValue ) {
      fireTableDataChanged();
   }

   @Override
   public void propertyMoved( String name, int oldIndex, int newIndex ) {
      WsdlProject project = getProject();
      if( project == null ) {
         return;
      }
      // Selection needs no update here because it is keyed by name, not row index; the move is
      // forwarded to the project before the table refreshes.
      project.fireEnvironmentPropertyMoved( name, oldIndex, newIndex );
      fireTableDataChanged();
   }

}
