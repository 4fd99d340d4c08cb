/*
 * Wraps a month chooser as a form field whose value is the selected month number as text,
 * forwarding "month" property changes through fireValueChanged.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.custom.CustomMonthChooser;
import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.toedter.calendar.JMonthChooser;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

public class MonthViewFormField extends AbstractSwingXFormField<JMonthChooser> implements PropertyChangeListener {

    public MonthViewFormField() {
        super(new CustomMonthChooser());
        getComponent().addPropertyChangeListener(this);
        getComponent().setToolTipText("Select the desired Month");
        getComponent().setPreferredSize(new Dimension(100, 20));

    }

    /**
     * Sets the month, not the day, with the listener detached so the change is not reported as a
     * user edit.
     */
    public void setDay(int month) {
        getComponent().removePropertyChangeListener(this);
        getComponent().setMonth(month);
        getComponent().addPropertyChangeListener(this);

    }

    @Override
    public String getValue() {
        try {
            // Returns null if the chooser throws while reading the month.
            return Integer.toString(getComponent().getMonth());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setValue(String value) {
        try {
            getComponent().setMonth(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            // Text that is not a number falls back to the current month from Calendar.MONTH, which
            // counts from zero, so March gives 2.
            getComponent().setMonth(Calendar.getInstance().get(Calendar.MONTH));
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("month")) {
            fireValueChanged(evt.getNewValue().toString(), evt.getOldValue().toString());
        }
    }

}
