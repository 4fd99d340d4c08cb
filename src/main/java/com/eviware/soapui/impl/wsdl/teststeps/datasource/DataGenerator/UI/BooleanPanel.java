/*
 * Builds the settings panel for a boolean generator: a format combo box plus the shared duplicate,
 * sample and default-value controls from the base panel. The combo index is converted to and from
 * BooleanGeneratedValueProvider.BooleanViewType by fromInternal and toInternal. When the user
 * picks a format, the matching view type is written into the descriptor's BooleanProperties and
 * the sample area is reloaded. getSampleType reports the raw combo index to the base panel.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.BooleanGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.BooleanProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class BooleanPanel extends PropertyTypeBasePanel
{

    private static final String TYPE = "Boolean";
    // ----------- Format -------------
    private static final String FORMAT_LABEL = "Format";
    /**
     * The order of these labels must match the index mapping in fromInternal and toInternal: 0 is
     * Classic, 1 is YesNo and 2 is Digit.
     */
    private static final String[] FORMAT_TYPE = {"True/False", "Yes/No", "1/0"};
    private static final String FORMAT_HINT = "Select properties format";
    private JComboBox formatComboBoxField;

    public BooleanPanel( GeneratorDescriptor descriptor )
    {
        super( descriptor );
        init();
    }

    /**
     * Turns a combo index into a view type. Any index other than 0 or 2, including -1 when nothing
     * is selected, falls through to YesNo.
     */
    private BooleanGeneratedValueProvider.BooleanViewType fromInternal( int v )
    {
        switch( v )
        {
        case 0:
            return BooleanGeneratedValueProvider.BooleanViewType.Classic;
        case 2:
            return BooleanGeneratedValueProvider.BooleanViewType.Digit;
        default:
            return BooleanGeneratedValueProvider.BooleanViewType.YesNo;
        }
    }

    /**
     * The inverse of fromInternal: YesNo and any other constant give 1. The value must not be
     * null, because a switch on a null enum throws NullPointerException.
     */
    private int toInternal( BooleanGeneratedValueProvider.BooleanViewType v )
    {
        switch( v )
        {
        case Digit:
            return 2;
        case Classic:
            return 0;
        default:
            return 1;
        }
    }

    private void init()
    {
        SimpleForm form = getForm();
        form.addSpace( 10 );
        formatComboBoxField = form.appendComboBox( FORMAT_LABEL, FORMAT_TYPE, FORMAT_HINT );
        // The saved view type is applied before the item listener is added, so restoring it
        // neither writes back to the properties nor reloads the sample.
        if( descriptor != null )
        {
            BooleanProperties prop = ( BooleanProperties )descriptor.getProperties();
            if( prop != null )
                formatComboBoxField.setSelectedIndex( toInternal( prop.getViewType() ) );
        }
        formatComboBoxField.addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged( ItemEvent event )
            {
                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one, so acting only on SELECTED handles each change once.
                if( event.getStateChange() == ItemEvent.SELECTED )
                {
                    if( descriptor != null )
                    {
                        BooleanProperties prop = ( BooleanProperties )descriptor.getProperties();
                        if( prop != null )
                            prop.setViewType( fromInternal( formatComboBoxField.getSelectedIndex() ) );
                    }
                    loadSampleTestArea( descriptor );
                }
            }
        } );
        // The original renderer is captured before it is replaced, because the wrapper delegates
        // all drawing to it and only sets the accessible name to the item text.
        ListCellRenderer listCellRenderer = formatComboBoxField.getRenderer();
        formatComboBoxField.setRenderer( new DefaultListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus )
            {
                Component comp = listCellRenderer.getListCellRendererComponent(
                        list, value, index, isSelected, cellHasFocus );

                if( value != null )
                {
                    comp.getAccessibleContext().setAccessibleName( value.toString() );
                }

                return comp;
            }
        } );
        form.addSpace( 5 );
        appendDuplicate();
        appendSampleField( 15 );
        appendSetDefaultValueButton();
        // Loads the first sample only after the sample field exists, using the format restored
        // above.
        loadSampleTestArea( descriptor );
    }

    @Override
    protected void setDefaultValue()
    {
        setDuplicateSelected( false );
        setDuplicateValue( 1 );
        // setSelectedIndex fires no event if index 0 is already selected, so the view type is also
        // set explicitly below. This way the properties always end up as Classic.
        formatComboBoxField.setSelectedIndex( 0 );
        BooleanProperties prop = ( BooleanProperties )descriptor.getProperties();
        prop.setViewType( BooleanGeneratedValueProvider.BooleanViewType.Classic );
        loadSampleTestArea( descriptor );
    }

    @Override
    protected int getSampleType()
    {
        // Returns the combo index, which follows the mapping of FORMAT_TYPE: for example, "Yes/No"
        // gives 1.
        return formatComboBoxField.getSelectedIndex();
    }

    @Override
    protected String getPanelType()
    {
        return TYPE;
    }
}
