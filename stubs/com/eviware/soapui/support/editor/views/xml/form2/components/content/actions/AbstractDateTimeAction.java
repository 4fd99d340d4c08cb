package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.x.form.XForm;
import org.apache.xmlbeans.GDate;
import org.apache.xmlbeans.XmlAnySimpleType;

import javax.swing.AbstractAction;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Supplier;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Base of the "select a date/time" buttons beside the date fields of the form editor: timezone
 * helpers, and a prompt that starts from the field's value (or now) and checks the typed one.
 */
public abstract class AbstractDateTimeAction extends AbstractAction {
    public static final String TIMEZONE = "Timezone";
    public static final String NO_TIMEZONE = "<none>";

    protected AbstractDateTimeAction() {
        super("...");
        putValue(SHORT_DESCRIPTION, "Select a value");
    }

    /** "+HH:MM", "Z" or NO_TIMEZONE for the date's timezone. */
    protected String getTimezone(GDate date) {
        if (date == null || !date.hasTimeZone()) {
            return NO_TIMEZONE;
        }
        if (date.getTimeZoneSign() == 0) {
            return "Z";
        }
        return String.format("%s%02d:%02d", date.getTimeZoneSign() < 0 ? "-" : "+", date.getTimeZoneHour(),
                date.getTimeZoneMinute());
    }

    /** Puts the chosen timezone on the calendar; with none it stays unset. */
    protected void extractTimezone(Calendar calendar, String timezone) {
        if (timezone == null || NO_TIMEZONE.equals(timezone)) {
            calendar.clear(Calendar.ZONE_OFFSET);
            return;
        }
        calendar.setTimeZone(TimeZone.getTimeZone("Z".equals(timezone) ? "GMT" : "GMT" + timezone));
    }

    protected void addTimezones(XForm form) {
        List<String> zones = new ArrayList<>();
        zones.add(NO_TIMEZONE);
        zones.add("Z");
        for (int h = -12; h <= 14; h++) {
            if (h != 0) {
                zones.add(String.format("%s%02d:00", h < 0 ? "-" : "+", Math.abs(h)));
            }
        }
        form.addComboBox(TIMEZONE, zones.toArray(), "The timezone of the value");
    }

    /** Prompts for the value, starting from the field's value or now; an invalid value is refused. */
    protected void promptValue(ContentEditor editor, String title, Supplier<XmlAnySimpleType> typeFactory) {
        String current = editor.getFieldValue();
        if (current == null || current.isEmpty()) {
            current = formatNow(typeFactory);
        }
        String value = UISupport.prompt("Specify the " + title.toLowerCase(), title, current);
        if (value == null) {
            return;
        }
        try {
            XmlAnySimpleType checked = typeFactory.get();
            checked.setStringValue(value);
            editor.setFieldValue(checked.getStringValue());
        } catch (RuntimeException e) {
            UISupport.showErrorMessage("[" + value + "] is not a valid " + title.toLowerCase());
        }
    }

    private static String formatNow(Supplier<XmlAnySimpleType> typeFactory) {
        XmlAnySimpleType value = typeFactory.get();
        if (value instanceof org.apache.xmlbeans.XmlDateTime v) {
            v.setCalendarValue(Calendar.getInstance());
        } else if (value instanceof org.apache.xmlbeans.XmlDate v) {
            v.setCalendarValue(Calendar.getInstance());
        } else if (value instanceof org.apache.xmlbeans.XmlTime v) {
            v.setCalendarValue(Calendar.getInstance());
        } else if (value instanceof org.apache.xmlbeans.XmlGYear v) {
            v.setCalendarValue(Calendar.getInstance());
        } else if (value instanceof org.apache.xmlbeans.XmlGMonth v) {
            v.setCalendarValue(Calendar.getInstance());
        } else if (value instanceof org.apache.xmlbeans.XmlGDay v) {
            v.setCalendarValue(Calendar.getInstance());
        } else if (value instanceof org.apache.xmlbeans.XmlGMonthDay v) {
            v.setCalendarValue(Calendar.getInstance());
        }
        return value.getStringValue();
    }
}
