/*
 * Builds the settings panel for a computer-address generator with an address-type combo box and
 * the shared base controls. The combo is seeded from the descriptor's ComputerAddressProperties.
 * Each new selection replaces those properties with a fresh object holding the chosen
 * ComputerAddress constant, then reloads the sample. The combo index also serves as the sample
 * type.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.ComputerAddressGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.ComputerAddressProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class ComputerAddressPanel extends PropertyTypeBasePanel
{

    public static final String TYPE = "Computer Address";
    /**
     * The listener turns the selected item back into a constant with valueOf, so these strings
     * must equal the constant names. Index 0 is IPv4 and index 1 is Mac48.
     */
    public static final String[] ADDRESS_TYPE = {
            ComputerAddressGeneratedValueProvider.ComputerAddress.IPv4.toString(),
            ComputerAddressGeneratedValueProvider.ComputerAddress.Mac48.toString()
    };
    private static final String ADDRESS_LABEL = "Address type";
    private static final String ADDRESS_HINT = "Select address format";
    private JComboBox addressTypeComboBoxField;

    public ComputerAddressPanel( GeneratorDescriptor descriptor )
    {
        super( descriptor );
        init();
    }

    private void init()
    {
        SimpleForm form = getForm();
        form.addSpace( 10 );
        // The descriptor and its properties must be non-null here, and the properties must be
        // ComputerAddressProperties, or the cast and the call below fail.
        ComputerAddressProperties prop = ( ComputerAddressProperties )descriptor.getProperties();
        addressTypeComboBoxField = form.appendComboBox( ADDRESS_LABEL, ADDRESS_TYPE, ADDRESS_HINT );
        // The saved address is selected before the listener is attached, so restoring it does not
        // replace the descriptor's properties.
        addressTypeComboBoxField.setSelectedItem( prop.getAddress()
                .toString() );
        addressTypeComboBoxField.addItemListener( new ItemListener()
        {
            public void itemStateChanged( ItemEvent event )
            {
                if( event.getStateChange() == ItemEvent.SELECTED )
                {
                    // The listener builds a new properties object and installs it instead of
                    // changing the existing one, so any other settings held by the old object are
                    // replaced.
                    ComputerAddressProperties prop = new ComputerAddressProperties();
                    prop.setAddress( ComputerAddressGeneratedValueProvider.ComputerAddress.valueOf( addressTypeComboBoxField
                            .getSelectedItem().toString() ) );
                    descriptor.setProperties( prop );
                    loadSampleTestArea( descriptor );
                }
            }
        } );

        form.addSpace( 5 );
        appendDuplicate();
        appendSampleField( 15 );
        appendSetDefaultValueButton();
        loadSampleTestArea( descriptor );
    }

    @Override
    protected void setDefaultPrefix()
    {
        // Index 0 is IPv4. If the selection actually changes, the item listener stores the new
        // address and refreshes the sample.
        addressTypeComboBoxField.setSelectedIndex( 0 );
    }
    
    @Override
    protected int getSampleType()
    {
        // Returns 0 for IPv4 and 1 for Mac48, following the order of ADDRESS_TYPE.
        return addressTypeComboBoxField.getSelectedIndex();
    }

    @Override
    protected String getPanelType()
    {
        return TYPE;
    }
}
