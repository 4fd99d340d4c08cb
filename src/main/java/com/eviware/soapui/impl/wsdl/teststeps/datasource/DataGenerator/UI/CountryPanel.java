/*
 * Reuses CityPanel's layout, defaults and fixed sample type, and reports "Country" as its panel
 * type instead of "City".
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;

public class CountryPanel extends CityPanel
{

    static final String TYPE = "Country";

    public CountryPanel( GeneratorDescriptor descriptor )
    {
        super( descriptor );
    }

    @Override
    protected String getPanelType()
    {
        // The field TYPE here hides CityPanel.TYPE, so this override is what makes the panel
        // report "Country".
        return TYPE;
    }
}
