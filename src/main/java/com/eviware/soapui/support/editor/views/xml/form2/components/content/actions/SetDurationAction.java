/*
 * Edits a duration value through a dialog generated from the annotated Form interface. The
 * editor's current text is parsed into a GDuration, and its sign, year, month, day, hour, minute,
 * second and fraction are copied into the form. On OK a GDurationBuilder is filled from the form
 * and its string form replaces the field value. Text that does not parse starts the dialog from an
 * empty duration instead of failing.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.AForm;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;

import org.apache.xmlbeans.GDuration;
import org.apache.xmlbeans.GDurationBuilder;

public class SetDurationAction extends AbstractAction {
    private final ContentEditor typeEditorComponent;
    /**
     * Built from Form on the first invocation and reused afterwards, so field values persist
     * between openings until they are overwritten.
     */
    private XFormDialog dialog;

    public SetDurationAction(ContentEditor typeEditorComponent) {
        super("...");
        this.typeEditorComponent = typeEditorComponent;
    }

    public void actionPerformed(ActionEvent e) {
        if (dialog == null) {
            dialog = ADialogBuilder.buildDialog(Form.class);
        }

        // Fallback used when the field text is not a valid duration; the RuntimeException from
        // parsing is swallowed.
        GDuration duration = new GDuration();
        try {
            duration = new GDuration(typeEditorComponent.getFieldValue());
        } catch (RuntimeException ex) {
        }

        // The dialog has no signed numbers, so a negative duration is shown as a checkbox plus
        // positive component values.
        dialog.setBooleanValue(Form.NEGATIVE, duration.getSign() < 0);
        dialog.setIntValue(Form.YEARS, duration.getYear());
        dialog.setIntValue(Form.MONTHS, duration.getMonth());
        dialog.setIntValue(Form.DAYS, duration.getDay());
        dialog.setIntValue(Form.HOURS, duration.getHour());
        dialog.setIntValue(Form.MINUTES, duration.getMinute());
        dialog.setIntValue(Form.SECONDS, duration.getSecond());
        // The fraction travels as text, the string form of a BigDecimal such as "0.5", because the
        // dialog has no decimal field type.
        dialog.setValue(Form.FRACTION, duration.getFraction().toString());

        if (dialog.show()) {
            GDurationBuilder builder = new GDurationBuilder();
            // Any component left blank or not an integer becomes 0.
            builder.setYear(dialog.getIntValue(Form.YEARS, 0));
            builder.setMonth(dialog.getIntValue(Form.MONTHS, 0));
            builder.setDay(dialog.getIntValue(Form.DAYS, 0));
            builder.setHour(dialog.getIntValue(Form.HOURS, 0));
            builder.setMinute(dialog.getIntValue(Form.MINUTES, 0));
            builder.setSecond(dialog.getIntValue(Form.SECONDS, 0));
            // Text that BigDecimal cannot parse is ignored, leaving the builder's fraction as it
            // was initialised.
            try {
                builder.setFraction(new BigDecimal(dialog.getValue(Form.FRACTION)));
            } catch (RuntimeException ex) {
            }
            // Set after the magnitudes: -1 when Negative is checked, otherwise 1.
            builder.setSign(dialog.getBooleanValue(Form.NEGATIVE) ? -1 : 1);

            // Stores the builder's lexical duration string.
            typeEditorComponent.setFieldValue(builder.toString());
        }
    }

    @AForm(description = "Specify duration values", name = "Set Duration")
    protected interface Form {
        @AField(name = "Years", description = "The number of years in your duration", type = AFieldType.INT)
        public final static String YEARS = "Years";

        @AField(name = "Months", description = "The number of months in your duration", type = AFieldType.INT)
        public final static String MONTHS = "Months";

        @AField(name = "Days", description = "The number of days in your duration", type = AFieldType.INT)
        public final static String DAYS = "Days";

        @AField(name = "Hours", description = "The number of hours in your duration", type = AFieldType.INT)
        public final static String HOURS = "Hours";

        @AField(name = "Minutes", description = "The number of minutes in your duration", type = AFieldType.INT)
        public final static String MINUTES = "Minutes";

        @AField(name = "Seconds", description = "The number of seconds in your duration", type = AFieldType.INT)
        public final static String SECONDS = "Seconds";

        @AField(name = "Fraction", description = "The fraction of seconds in your duration", type = AFieldType.STRING)
        public final static String FRACTION = "Fraction";

        @AField(name = "Negative", description = "If the duration should be negative", type = AFieldType.BOOLEAN)
        public final static String NEGATIVE = "Negative";
    }
}
