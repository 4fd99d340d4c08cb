/*
 * Offers a masked text field for a time of day and turns XML date/time strings into the masked
 * time text. build creates the mask, setValue strips the date and zone before display, and
 * getValue returns the masked text unchanged.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

import org.apache.xmlbeans.GDate;

public class TimeFormField extends AbstractSwingXFormField<JFormattedTextField> {

    public static final int TEXT_FIELD_WIDTH = 120;

    public static TimeFormField build() {
        try {
            // Each # takes one digit and unfilled places show '0', so an empty field reads
            // "00:00:00.0000"; build returns null if the pattern cannot be parsed.
            MaskFormatter timeMask = new MaskFormatter("##:##:##.####");
            timeMask.setPlaceholderCharacter('0');
            return new TimeFormField(timeMask);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return null;
    }

    protected TimeFormField(MaskFormatter mask) {
        super(TextFieldFactory.styleFormattedTextField(new JFormattedTextField(mask),
                new Dimension(TEXT_FIELD_WIDTH, 20)));

    }

    @Override
    public String getValue() {
        return (getComponent().getText());
    }

    @Override
    public void setValue(String value) {
        // Values that GDate rejects leave the field as it was.
        try{
            // throws if the value is not a valid XML date/time
            GDate date = new GDate(value);
            // Keeps the text after 'T' minus the zone, if any, such as Z or
            // +02:00; "2020-01-01T10:20:30.1234+02:00" gives "10:20:30.1234".
            int ix = value.indexOf('T');
            int end = !date.hasTimeZone() ? value.length()
                    : value.endsWith("Z") ? value.length() - 1 : value.length() - 6;
            // Without a 'T', as in the time-only value "10:20:30", ix is -1, so the text is kept
            // from its start.
            getComponent().setText(value.substring(ix+1,end));
        }catch(RuntimeException e){
        }
    }

}
