/*
 * Generates numbers for a data generator step: it either walks from a start value towards an end
 * value by a fixed step and wraps back to the start, or picks a random multiple of the step inside
 * that range. Start, end and step are kept as strings that may hold property expansions, and they
 * are expanded and parsed on every getValue call. currentValue carries the position from one call
 * to the next. prepare resets that position before a run unless persist keeps it, and with persist
 * on each generated value is saved into the configuration. The Swing panel binds its fields to the
 * bean getters and setters and lets the user force the next returned value.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.jgoodies.binding.PresentationModel;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NumberProperty extends AbstractDataGeneratorProperty {
    public static final String TYPE = "Number";
    /**
     * Decimal places used when range divided by step has no exact terminating result, as with 10 /
     * 3.
     */
    private static final int DIVISION_PRECISION = 46;
    /**
     * With no pattern set, formatted values are rounded to at most this many fraction digits.
     */
    private static final int DEFAULT_MAXIMUM_FRACTION_DIGITS = 2;
    /**
     * With no pattern set, formatted values show no thousands separators.
     */
    private static final boolean DEFAULT_GROUPING_STRATEGY = false;
    /**
     * Default {@link #startValueProperty} value.
     */
    private static final BigDecimal DEFAULT_START_VALUE = new BigDecimal(0);
    /**
     * Default {@link #endValueProperty} value.
     * <p/>
     * Equals {@link Float#MAX_VALUE}
     */
    private static final BigDecimal DEFAULT_END_VALUE = new BigDecimal(Float.MAX_VALUE);
    /**
     * Default {@link #stepValueProperty} value.
     */
    private static final BigDecimal DEFAULT_STEP_VALUE = new BigDecimal(1.0);
    /**
     * Raw configured texts, possibly holding property expansions; an empty or null text means the
     * matching DEFAULT_ constant is used instead.
     */
    private String startValueProperty;
    private String endValueProperty;
    private String stepValueProperty;
    /**
     * Stores the current value of this {@link NumberProperty}, which
     * will either be {@link #startValueProperty} or a
     * {@link #stepValueProperty}-stepped continuation of {@code currentValue}.
     */
    private BigDecimal currentValue;
    /**
     * Set by SetValueAction and cleared by the next getValue, which then returns
     * userDefinedNextValue instead of stepping.
     */
    private boolean overrideCurrentValueWithUserDefinedValue;
    private BigDecimal userDefinedNextValue;
    /**
     * DecimalFormat pattern.
     */
    private String pattern;
    /**
     * When true, currentValue is written to the config on save and kept by prepare while it is
     * non-zero, so the series continues between runs.
     */
    private boolean persist;
    /**
     * Indicates whether the next value is obtained stepwise or randomly.
     */
    private boolean useRandomStepping;
    /**
     * Created while building the panel and null until then, so code outside the panel's own action
     * checks them for null first.
     */
    private SimpleBindingForm form;
    private JLabel nextValueLabel;
    private JButton setValueButton;

    public NumberProperty() {
        super(TYPE, "Generates a number sequentially or randomly", false);
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        this.startValueProperty = reader.readString("start", "");
        this.endValueProperty = reader.readString("end", "");
        this.stepValueProperty = reader.readString("step", "");
        this.pattern = reader.readString("pattern", "");
        this.useRandomStepping = reader.readBoolean("random", false);
        this.persist = reader.readBoolean("persist", false);
        // A missing current reads as 0, which prepare treats as no position yet and replaces with
        // the start value.
        this.currentValue = reader.readBigDecimal("current", new BigDecimal(0));
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add("start", this.startValueProperty);
        builder.add("end", this.endValueProperty);
        builder.add("step", this.stepValueProperty);
        builder.add("pattern", this.pattern);
        builder.add("random", this.useRandomStepping);
        builder.add("persist", this.persist);

        // current is stored only when persisting; otherwise a later load falls back to 0.
        if (this.persist) {
            builder.add("current", this.currentValue);
        }
    }

    /**
     * Start, end and step are expanded and parsed on each call, so their property values may
     * change between calls. The method then either consumes a pending user-set value or advances
     * currentValue by one step, and it computes one further value to refresh the label. Example:
     * after prepare with start 0 and step 1, currentValue goes from 0 to 1, 1 is returned, and the
     * label shows 2. It is synchronized because currentValue and the override flag are shared by
     * all callers.
     */
    @Override
    public synchronized String getValue(TestCaseRunContext context, TestCaseRunner testRunner) {
        BigDecimal startValue = getConfiguredValue(context, this.startValueProperty, DEFAULT_START_VALUE);
        BigDecimal endValue = getConfiguredValue(context, this.endValueProperty, DEFAULT_END_VALUE);
        BigDecimal stepValue = getConfiguredValue(context, this.stepValueProperty, DEFAULT_STEP_VALUE);

        if (this.overrideCurrentValueWithUserDefinedValue) {
            // The user value is returned unchanged rather than stepped, and the following call
            // steps from it.
            this.currentValue = this.userDefinedNextValue;
            this.overrideCurrentValueWithUserDefinedValue = false;
        } else {
            this.currentValue = generateNextValue(startValue, endValue, stepValue, currentValue);
            BigDecimal nextValue = generateNextValue(startValue, endValue, stepValue, this.currentValue);
            if (this.nextValueLabel != null) {
                this.nextValueLabel.setText(prettyFormatted(nextValue, true));
            }
        }

        // Saving after every value lets a persisted series resume where it stopped.
        if (this.persist) {
            this.saveConfig();
        }

        return prettyFormatted(this.currentValue, true);
    }

    /**
     * Generates the next value based on the current value of this
     * {@link NumberProperty} with respect to its current configuration.
     *
     * @param startValue   property of this {@link NumberProperty}
     * @param endValue     property of this {@link NumberProperty}
     * @param stepValue    property of this {@link NumberProperty}
     * @param currentValue property of this {@link NumberProperty}
     * @return the next value.
     */
    private BigDecimal generateNextValue(BigDecimal startValue, BigDecimal endValue, BigDecimal stepValue,
                                         BigDecimal currentValue) {

        // In sequential mode the result is currentValue plus step; in random mode currentValue is
        // not used.
        BigDecimal nextValue = currentValue;
        if (this.useRandomStepping) {
            // A random fraction in [0, 1) scales the number of steps that fit between start and
            // end.
            BigDecimal randomValue = new BigDecimal(Math.random());

            BigDecimal range = endValue.subtract(startValue);
            BigDecimal stepCount;

            // Exact division is tried first; BigDecimal throws ArithmeticException for a
            // non-terminating quotient such as range 10 / step 3, so the division is retried
            // rounded half-up to DIVISION_PRECISION places.
            try {
                stepCount = range.divide(stepValue);
            } catch (ArithmeticException e) {
                stepCount = range.divide(stepValue, DIVISION_PRECISION, BigDecimal.ROUND_HALF_UP);
            }

            BigDecimal expressionPartOne = stepCount.multiply(randomValue).multiply(stepValue);
            BigDecimal expressionPartTwo = stepValue.divide(new BigDecimal(2));

            // Example with start 0, end 10, step 2 and random 0.45: stepCount is 5, part one is 5
            // × 0.45 × 2 = 4.5 and part two is 1, so the sum is 5.5. Truncation then subtracts 5.5
            // remainder 2 = 1.5, giving 4.
            nextValue = startValue.add(expressionPartOne).add(expressionPartTwo);

            // truncate to a multiple of stepValue
            nextValue = nextValue.subtract(nextValue.remainder(stepValue));
        } else {
            nextValue = nextValue.add(stepValue);
            BigDecimal zero = new BigDecimal(0);
            // The wrap test depends on the step's sign: a positive step wraps once the value goes
            // above end, a negative step once it drops below end, and a value exactly equal to end
            // is kept. Example: start 0, end 10, step 3 and current 9 give 12 > 10, so 0 is
            // returned. A zero step matches neither branch and repeats the value.
            if (stepValue.compareTo(zero) == 1 && nextValue.compareTo(endValue) == 1) {
                nextValue = startValue;
            } else if (stepValue.compareTo(zero) == -1 && nextValue.compareTo(endValue) == -1) {
                nextValue = startValue;
            }
        }

        return nextValue;
    }

    /**
     * Returns the value of {@code propertyValue} parsed as {@link BigDecimal}
     * or the {@code defaultValue} if {@code propertyValue} is not set.
     *
     * @see #parseNumericProperty(String)
     */
    private BigDecimal getConfiguredValue(TestCaseRunContext context, @Nullable String propertyValue,
                                          BigDecimal defaultValue) {
        // Blank or null text keeps the default, so an empty End field means Float.MAX_VALUE.
        BigDecimal result = defaultValue;

        if (StringUtils.hasContent(propertyValue)) {
            // Expansion runs before parsing, so the field may hold an expression that resolves to
            // a number.
            result = parseNumericProperty(PropertyExpander.expandProperties(context, propertyValue));
        }

        return result;
    }

    /**
     * Parses {@code propertyValue} as BigDecimal.
     * <p/>
     * In case the {@code propertyValue} is not a parsable float number, the
     * return value is 0 and an error is logged.
     *
     * @param propertyValue one of this {@link NumberProperty}'s properties ending
     *                      with {@code Property}, or a property value specified by the
     *                      user, but not empty.
     * @return a BigDecimal or zero.
     */
    private BigDecimal parseNumericProperty(String propertyValue) {
        // Zero is the fallback for unparsable input, so a bad Start, End or Step becomes 0 after
        // the error is logged.
        BigDecimal result = new BigDecimal(0);

        try {
            result = new BigDecimal(propertyValue);
        } catch (NumberFormatException e1) {
            Logging.logError(
                    e1,
                    new StringBuilder().append("Could not convert value '")
                            .append(propertyValue)
                            .append("' to a floating number in the DataGen Number configuration. Please check your input.")
                            .toString());
        }

        return result;
    }

    /**
     * Applies this {@link NumberProperty}'s {@code pattern} and formats
     * {@code result} accordingly.
     *
     * @param result BigDecimal to be pretty formatted.
     * @return the formatted BigDecimal.
     */
    private String prettyFormatted(BigDecimal result, boolean usePattern) {
        // Fixed en-US symbols keep '.' as the decimal separator whatever the JVM default locale
        // is.
        Locale locale = new Locale("en", "US");
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(locale);
        // SetValueAction passes usePattern false so the prompt shows a plain number. Without a
        // pattern, 1234.5678 formats as 1234.57.
        if (usePattern && StringUtils.hasContent(this.pattern)) {
            decimalFormat.applyPattern(this.pattern);
        } else {
            decimalFormat.setMaximumFractionDigits(DEFAULT_MAXIMUM_FRACTION_DIGITS);
            decimalFormat.setGroupingUsed(DEFAULT_GROUPING_STRATEGY);
        }

        return decimalFormat.format(result);
    }

    @Override
    protected JComponent buildUI() {
        final JPanel p = new JPanel(new BorderLayout());

        // The PresentationModel binds each field by name to this bean's accessors, for example
        // startValue to getStartValue/setStartValue and random to isRandom/setRandom.
        this.form = new SimpleBindingForm(new PresentationModel(this));
        this.form.addSpace(3);
        // Start is disabled while persisting; setPersist later toggles the same field.
        this.form.appendTextField("startValue", "Start", "Value to start at").setEnabled(!this.persist);
        this.form.appendTextField("endValue", "End", "Value to end at");
        this.form.appendTextField("stepValue", "Step", "Value to step with");
        this.form.appendTextField("pattern", "Pattern", "DecimalFormat pattern");
        this.form.appendCheckBox("random", "Random", "Randomize instead of step");
        this.form.appendCheckBox("persist", "Persist", "Persist series between test runs");
        // The label and button built here are kept in fields so that getValue and setRandom can
        // update them.
        this.form.append("Next value to be returned:", buildCurrentPanel());

        p.add(this.form.getPanel(), BorderLayout.CENTER);

        return new CommonJScrollPane(p);
    }

    private JComponent buildCurrentPanel() {
        final ButtonBarBuilder builder = new ButtonBarBuilder();
        // The label starts out showing currentValue itself. It is disabled in random mode, where
        // the value getValue puts in it is a separate random draw and not what the next call
        // returns.
        this.nextValueLabel = new JLabel(prettyFormatted(this.currentValue, true));
        this.nextValueLabel.setEnabled(!isRandom());
        UISupport.setFixedSize(this.nextValueLabel, 150, 20);
        builder.addFixed(this.nextValueLabel);
        this.setValueButton = new JButton(new SetValueAction());
        this.setValueButton.setEnabled(!isRandom());
        builder.addFixed(this.setValueButton);
        return builder.getPanel();
    }

    /**
     * Overridden to reset value to start value between test runs.
     */
    @Override
    public void prepare(TestCaseRunContext context, TestCaseRunner testRunner) {
        super.prepare(context, testRunner);

        // Note: If current value is zero, then we allow for a recalculating of this.currentValue.
        //            This is esp. relevant in this DataGen Number scenario:
        //            if the current value was reset to zero (as it is done in setPersist()),
        //            we want the DataGen Number to start from scratch calculating using the start value.
        try {
            // Zero doubles as the no-position marker. When currentValue is 0, or persist is off,
            // it is reset to the expanded start value, or to 0 when Start is empty; a persisted
            // non-zero position is kept. A persisted series that really reached 0 therefore
            // restarts from start.
            if (this.currentValue.compareTo(new BigDecimal(0)) == 0 || !isPersist()) {
                this.currentValue = StringUtils.isNullOrEmpty(this.startValueProperty)
                                    ? new BigDecimal(0)
                                    : parseNumericProperty(PropertyExpander.expandProperties(context, this.startValueProperty));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    public boolean isPersist() {
        return this.persist;
    }

    public void setPersist(boolean persist) {
        // Returning early when nothing changes avoids clearing the value and saving again.
        if (this.persist == persist)
            return;

        this.persist = persist;

        if (!persist) {
            // Clearing to 0 makes the next prepare restart from the start value.
            this.currentValue = new BigDecimal(0);
        }

        if (form != null) {
            // The Start field is looked up by its label text as given in buildUI.
            form.getComponent("Start").setEnabled(!persist);
        }

        saveConfig();
    }

    public String getEndValue() {
        return this.endValueProperty;
    }

    /**
     * Like the other setters, this saves the config at once so the change is kept.
     */
    public void setEndValue(String endValue) {
        this.endValueProperty = endValue;
        saveConfig();
    }

    public String getPattern() {
        return this.pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
        saveConfig();
    }

    public boolean isRandom() {
        return this.useRandomStepping;
    }

    /**
     * Also disables the next-value label and the Set Value button while random is on, and enables
     * them again when it is turned off.
     */
    public void setRandom(boolean random) {
        this.useRandomStepping = random;
        if (this.nextValueLabel != null) {
            this.nextValueLabel.setEnabled(!random);
        }

        if (this.setValueButton != null) {
            this.setValueButton.setEnabled(!random);
        }

        saveConfig();
    }

    public String getStartValue() {
        return this.startValueProperty;
    }

    public void setStartValue(String startValue) {
        this.startValueProperty = startValue;
        saveConfig();
    }

    public String getStepValue() {
        return this.stepValueProperty;
    }

    public void setStepValue(String stepValue) {
        this.stepValueProperty = stepValue;
        saveConfig();
    }

    @Override
    public boolean isRequestPart() {
        return false;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    /**
     * Returns the raw position, which is the value most recently returned by getValue.
     */
    public BigDecimal getCurrent() {
        return this.currentValue;
    }

    /**
     * The prompt is prefilled with the current value formatted without the pattern, and a
     * cancelled prompt returns null and changes nothing. A parsable number is stored and flagged
     * so that the next getValue returns it once. Any other input shows an error and leaves the
     * pending state as it was.
     */
    private class SetValueAction extends AbstractAction {
        public SetValueAction() {
            super("Set Value");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String userDefinedNextValueAsString = UISupport.prompt("Specify new value for this property", "Set Value",
                    NumberProperty.this.prettyFormatted(NumberProperty.this.currentValue, false));
            if (userDefinedNextValueAsString != null) {
                try {
                    NumberProperty.this.userDefinedNextValue = new BigDecimal(userDefinedNextValueAsString);
                    NumberProperty.this.nextValueLabel.setText(NumberProperty.this.prettyFormatted(
                            NumberProperty.this.userDefinedNextValue, true));
                    NumberProperty.this.overrideCurrentValueWithUserDefinedValue = true;
                } catch (NumberFormatException e1) {
                    UISupport.showErrorMessage(new StringBuilder().append("Could not convert the value '")
                            .append(userDefinedNextValueAsString).append("' to a floating number. Please check your input.")
                            .toString());
                }
            }
        }
    }

}
