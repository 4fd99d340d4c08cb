/*
 * Wraps a calendar day chooser as a form field whose value is the selected day of month as text.
 * Days the user picks arrive as "day" property changes and are passed on through fireValueChanged.
 * setDay, setMonth and setYear detach the listener around their change, so programmatic moves are
 * not reported.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.custom.CustomDayChooser;
import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.toedter.calendar.JDayChooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.BorderFactory;

public class DayViewFormField extends AbstractSwingXFormField<JDayChooser> implements PropertyChangeListener {

    public DayViewFormField() {
        this(true);
    }

    /**
     * The flag decides whether the week-of-year column is shown; the no-argument constructor shows
     * it.
     */
    public DayViewFormField(boolean withWeek) {
        super(new CustomDayChooser());
        getComponent().setDayBordersVisible(false);
        getComponent().addPropertyChangeListener(this);

        getComponent().setBorder(BorderFactory.createLineBorder(GlobalStyles.Common.BORDER_COLOR));
        getComponent().getDayPanel().setBackground(GlobalStyles.TextField.ENABLED_COLOR);
        getComponent().setDecorationBackgroundColor(GlobalStyles.TextField.ENABLED_COLOR);
        getComponent().setBackground(GlobalStyles.TextField.ENABLED_COLOR);
        getComponent().setWeekOfYearVisible(withWeek);
        getComponent().setToolTipText("Select the desired Day");
        // This border replaces the one set a few lines above, so the text-field border colour is
        // the one that shows.
        getComponent().setBorder(BorderFactory.createLineBorder(GlobalStyles.TextField.BORDER_COLOR));
        getComponent().setSundayForeground(GlobalColors.GUARDSMAN_RED);
        getComponent().setWeekdayForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        getComponent().setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
    }

    /**
     * The listener is removed and added back so that this change fires no value change; month and
     * year use the same pattern.
     */
    public void setDay(int day) {
        getComponent().removePropertyChangeListener(this);
        getComponent().setDay(day);
        getComponent().addPropertyChangeListener(this);
    }

    public void setMonth(int month) {
        getComponent().removePropertyChangeListener(this);
        getComponent().setMonth(month);
        getComponent().addPropertyChangeListener(this);

    }

    public void setYear(int year) {
        getComponent().removePropertyChangeListener(this);
        getComponent().setYear(year);
        getComponent().addPropertyChangeListener(this);
    }

    @Override
    public String getValue() {
        // Returns null if the chooser throws while reading its day.
        try {
            return Integer.toString(getComponent().getDay());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setValue(String value) {
        try {
            getComponent().setDay(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            // Text that is not a number, including null, selects today's day of month.
            getComponent().setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only day changes are forwarded; month or year changes coming from the chooser itself are
        // not.
        if (evt.getPropertyName().equals("day")) {
            fireValueChanged(evt.getNewValue().toString(), evt.getOldValue().toString());
        }

    }

}
