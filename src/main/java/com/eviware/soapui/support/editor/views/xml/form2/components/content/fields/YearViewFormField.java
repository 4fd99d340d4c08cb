/*
 * Wraps a year chooser as a form field whose value is the selected year as text. It forwards
 * "year" property changes through fireValueChanged and restyles the spinner editor after each one.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.custom.CustomJYearChooser;
import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.toedter.calendar.JYearChooser;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.JSpinner;

public class YearViewFormField extends AbstractSwingXFormField<JYearChooser> implements PropertyChangeListener {

    public YearViewFormField() {
        super(new CustomJYearChooser());
        getComponent().addPropertyChangeListener(this);
        getComponent().setToolTipText("Select the desired Year");
        getComponent().setPreferredSize(new Dimension(70, 20));

    }

    /**
     * Sets the year, not the day, with the listener detached so the change is not reported.
     */
    public void setDay(int year) {
        getComponent().removePropertyChangeListener(this);
        getComponent().setYear(year);
        getComponent().addPropertyChangeListener(this);

    }

    @Override
    public String getValue() {
        try {
            // Returns null if the chooser throws while reading the year.
            return Integer.toString(getComponent().getYear());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setValue(String value) {
        try {
            getComponent().setYear(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            // Text that is not a number, including null, selects the current year.
            getComponent().setYear(Calendar.getInstance().get(Calendar.YEAR));
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("year")) {
            fireValueChanged(evt.getNewValue().toString(), evt.getOldValue().toString());
            // The spinner editor's text colour is set again after every year change, so the value
            // keeps showing in the enabled text colour.
            JSpinner spinner = ((JSpinner)getComponent().getSpinner());
            spinner.getEditor().setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        }
    }

}
