/*
 * Builds a panel with only the shared duplicate, sample and default-value controls, and a sample
 * type that is always 0. CountryPanel reuses this layout unchanged.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.support.components.SimpleForm;

public class CityPanel extends PropertyTypeBasePanel
{

    static final String TYPE = "City";

    public CityPanel( GeneratorDescriptor descriptor )
    {
        super( descriptor );
        init();
        // Runs after init so that the sample field it fills already exists.
        loadSampleTestArea( descriptor );
    }

    private void init()
    {
        SimpleForm form = getForm();
        form.addSpace( 10 );
        appendDuplicate();
        appendSampleField( 17 );
        appendSetDefaultValueButton();
    }

    @Override
    protected void setDefaultValue()
    {
        setDuplicateSelected( false );
        setDuplicateValue( 1 );
        // Resetting to defaults also sets the descriptor's repetition count back to 0 before the
        // sample is refreshed.
        descriptor.setRepetitionCount( 0 );
        loadSampleTestArea( descriptor );
    }

    @Override
    protected int getSampleType()
    {
        return 0;
    }

    @Override
    protected String getPanelType()
    {
        return TYPE;
    }
}
