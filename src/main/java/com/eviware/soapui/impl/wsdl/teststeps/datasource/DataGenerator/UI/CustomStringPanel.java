/*
 * Builds the panel for a custom-string generator, whose value is free text that can contain
 * generator macros. Every edit of the value field is copied into the descriptor's
 * CustomStringProperties and triggers a sample reload. An "Add Macro" button opens a popup, and
 * each item in it appends a macro string for one generator type to the end of the field. Text
 * added this way passes through the same document listener, so the properties and sample stay in
 * step with the field.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.CustomStringProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorType;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class CustomStringPanel extends PropertyTypeBasePanel
{

    private static final String TYPE = "Custom String";
    // ------------- Value -------------
    private static final String DEFAULT_VALUE = "%BOOL(True/False)";
    private static final String VALUE_FIELD_LABEL = "Value";
    private static final String VALUE_FIELD_HINT = "Edit value";
    private static final String MACRO_BUTTON_CAPTION = "Add Macro";
    /**
     * These two constants are formatted with DATE_TIME_FORMAT_FOR_MACRO and quoted as the first
     * two arguments of the date-and-time macro.
     */
    public static final Date START_DATE = new Date( 2000, 1, 1, 0, 0, 0 );
    public static final Date END_DATE = new Date( 2014, 12, 17, 10, 11, 12 );
    /**
     * A locale-dependent format with short date and long time. The static block below replaces its
     * pattern when the instance is a SimpleDateFormat.
     */
    public static final DateFormat DATE_TIME_FORMAT_FOR_MACRO = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.LONG );

    static
    {
        // The fixed pattern is applied only when the factory returned a SimpleDateFormat.
        // Otherwise the locale's own format stays in use for the macro dates.
        if( DATE_TIME_FORMAT_FOR_MACRO instanceof SimpleDateFormat )
        {
            SimpleDateFormat format = ( SimpleDateFormat )DATE_TIME_FORMAT_FOR_MACRO;
            String dateFormatForMacroTemplate = "M/d/yy h:mm:ss a z";
            format.applyPattern( dateFormatForMacroTemplate );
        }
    }

    private JTextField valueTextField;
    private JButton addMacroButton;
    private JPopupMenu popup;

    public CustomStringPanel( GeneratorDescriptor descriptor )
    {
        super( descriptor );
        init();
    }

    private void init()
    {
        SimpleForm form = getForm();
        form.addSpace( 10 );
        valueTextField = form.appendTextField( VALUE_FIELD_LABEL, VALUE_FIELD_HINT );
        CustomStringProperties prop = ( CustomStringProperties )descriptor.getProperties();
        valueTextField.setText( prop.getValue() );
        // Each change to the document, including setText calls from addMacro and
        // setDefaultPostfix, passes through this listener. It stores the current text and
        // refreshes the sample.
        valueTextField.getDocument().addDocumentListener( new DocumentListenerAdapter()
        {
            @Override
            public void update( Document document )
            {
                CustomStringProperties prop = ( CustomStringProperties )descriptor.getProperties();
                prop.setValue( valueTextField.getText() );
                loadSampleTestArea( descriptor );
            }
        } );
        form.addSpace( 5 );
        // The popup is created before the button's listener, which shows it.
        createPopup();
        addMacroButton = form.addButtonWithoutLabelToTheRight( MACRO_BUTTON_CAPTION,
                null );
        addMacroButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                // The popup opens directly below the button: x is 0 and y is the button's height,
                // both in the button's own coordinates.
                popup.show( addMacroButton, 0, addMacroButton.getBounds().height );
            }
        } );
        appendDuplicate();
        appendSampleField( 15 );
        appendSetDefaultValueButton();
        loadSampleTestArea( descriptor );
    }

    @Override
    protected void setDefaultPostfix()
    {
        // Only the text is reset here. The document listener then stores it in the properties and
        // reloads the sample.
        valueTextField.setText( DEFAULT_VALUE );
    }

    @Override
    protected int getSampleType()
    {
        // The sample type is always 0 for this panel, whatever macros the value holds.
        return 0;
    }

    @Override
    protected String getPanelType()
    {
        return TYPE;
    }

    /**
     * Appends at the end of the text, not at the caret. For example, "A" plus "%X" becomes "A%X".
     */
    private void addMacro( String m )
    {
        String valueTextFieldText = valueTextField.getText();
        valueTextFieldText += m;
        valueTextField.setText( valueTextFieldText );
    }

    /**
     * Each menu item appends "%" followed by its generator's custom string view. Most items add a
     * parenthesised default argument list after it. The City, Country, E-Mail, GUID and Street
     * Address items add no arguments.
     */
    private void createPopup()
    {
        popup = new JPopupMenu();
        popup.add( new JMenuItem( new AbstractAction( "Boolean" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.bool.getCustomStringView() + "(True/False)" );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "City" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.city.getCustomStringView() );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "Computer Address" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.compAddress.getCustomStringView() + "(IPv4)" );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "Country" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.country.getCustomStringView() );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "Date and Time" )
        {
            public void actionPerformed( ActionEvent e )
            {
                // The date macro takes the two formatted constants in quotes, then a quoted output
                // pattern, then the literal arguments false,1,1,1,1.
                addMacro( "%" + GeneratorType.dateTime.getCustomStringView() + "(\"" +
                        DATE_TIME_FORMAT_FOR_MACRO.format( START_DATE ) + "\",\"" +
                        DATE_TIME_FORMAT_FOR_MACRO.format( END_DATE ) + "\",\"" +
                        "M/d/yyyy hh:mm:ss a" + "\",false,1,1,1,1)" );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "E-Mail" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.email.getCustomStringView() );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "GUID" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.guid.getCustomStringView() );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "Integer" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.integer.getCustomStringView() + "(1,100,false, 1)" );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "Name" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.name.getCustomStringView() + "(Any,Full)" );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "Phone Number" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.phone.getCustomStringView() + "(XXX-XXX-XXXX)" );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "Real" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.real.getCustomStringView() + "(-102.500,102.500,false,2.50,3)" );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "Social Security Number" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.ssn.getCustomStringView() + "(US)" );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "State" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.state.getCustomStringView() + "(FULL)" );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "Street Address" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.address.getCustomStringView() );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "String" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.string.getCustomStringView() + "(5,10,True,True,True,True)" );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "United Kingdom Postcode" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.ukPostCode.getCustomStringView() + "(All)" );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "United States ZIP Code" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.usZipCode.getCustomStringView() + "(All)" );
            }
        } ) );
        popup.add( new JMenuItem( new AbstractAction( "Value from Set" )
        {
            public void actionPerformed( ActionEvent e )
            {
                addMacro( "%" + GeneratorType.valueFromSet.getCustomStringView() + "(Smart,Bear,Software,True)" );
            }
        } ) );
    }
}
