/*
 * Lets the user pick a year, month and timezone in a modal dialog and writes the result back into
 * the content editor as a year-month value. On first use the dialog is built once and then reused.
 * Each run pre-fills the fields from the editor's current text, or from the current time when that
 * text is empty or cannot be parsed. On OK it rebuilds a Calendar from the fields and stores the
 * string form produced by XmlGYearMonth. The timezone list, and reading and writing the timezone,
 * use helpers inherited from AbstractDateTimeAction.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.MonthViewFormField;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.YearViewFormField;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.impl.swing.SwingXFormDialogBuilder;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import org.apache.xmlbeans.GDate;
import org.apache.xmlbeans.XmlGYearMonth;

public class SelectYearMonthAction extends AbstractDateTimeAction {
    /**
     * Created lazily by buildDialog on the first actionPerformed and kept for later invocations.
     */
    private XFormDialog dialog;
    private final ContentEditor typeEditorComponent;

    public SelectYearMonthAction(ContentEditor typeEditorComponent) {
        this.typeEditorComponent = typeEditorComponent;
    }

    public void actionPerformed(ActionEvent e) {
        if (dialog == null) {
            buildDialog();
        }

        String dateString = typeEditorComponent.getFieldValue();
        // Starts from the current time; if parsing the field text throws, the exception is
        // swallowed and this default is kept.
        GDate date = new GDate(Calendar.getInstance());
        try {
            if (!StringUtils.isNullOrEmpty(dateString)) {
                date = new GDate(dateString);
            }
        } catch (RuntimeException ex) {
        }

        dialog.setIntValue("Year", date.getYear());
        // GDate months run 1 to 12 while the dialog field is 0-based like Calendar.MONTH, so March
        // (3) is shown as 2.
        dialog.setIntValue("Month", date.getMonth() - 1);
        dialog.setValue("Timezone", getTimezone(date));

        if (dialog.show()) {
            Calendar calendar = Calendar.getInstance();
            // The day is pinned to 1 before year and month are set, so that on the 31st choosing
            // February gives February 1 instead of rolling over into March.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // If the field holds no usable integer, the value already in the Calendar (the current
            // year or month) is kept.
            calendar.set(Calendar.YEAR, dialog.getIntValue("Year", calendar.get(Calendar.YEAR)));
            calendar.set(Calendar.MONTH, dialog.getIntValue("Month", calendar.get(Calendar.MONTH)));
            extractTimezone(calendar, dialog.getValue("Timezone"));

            XmlGYearMonth xmlDate = XmlGYearMonth.Factory.newInstance();
            xmlDate.setCalendarValue(calendar);
            typeEditorComponent.setFieldValue(xmlDate.getStringValue());
        }
    }

    private void buildDialog() {
        SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder("Set YearMonth");
        XForm form = builder.createForm("Main");

        form.addComponent("Year", new YearViewFormField());
        form.addComponent("Month", new MonthViewFormField());

        addTimezones(form);

        dialog = builder.buildDialog(builder.buildOkCancelActions(),
                "Specify the desired Year, Month and Timezone", null);
    }
}
