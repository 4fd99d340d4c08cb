/*
 * Checks that a request, a response or a property value equals an expected operand. The operand is
 * either fixed text or the current value of a named property on a project item, and the comparison
 * goes line by line with optional case folding. The operand and the case flag live in four fields:
 * the constructor reads them from the assertion configuration, and each setter writes them back
 * through exportConfiguration, which stores only the fields of the active mode. compare picks the
 * mode, fetches the expected value, and uses getFirstDifference and getDifferenceDescription to
 * build a failure message naming the first differing line and position. configure fills a shared
 * EditorDialog with the items reachable from the owning test step and copies the user's choices
 * back through the setters.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AssertionsUtils.ModelItemView;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormFieldValidator;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.XFormTextField;

import jakarta.validation.constraints.NotNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlObject;

/**
 * Compares property values with some static text or a property of a modelItem.
 *
 */

public class EqualsAssertion extends WsdlMessageAssertion implements ResponseAssertion {
    /**
     * ID serves both as the factory's registration id and as the id of the assertion list entry.
     */
    public static final String ID = "Simple Equals";
    public static final String LABEL = "Equals";
    public static final String DESCRIPTION = "Checks that the property value equals some other value.";

    /**
     * Defaults to true when the configuration has no caseSensitive key.
     */
    private boolean caseSensitive;
    /**
     * Set only through setPatternText or the configuration, and cleared whenever the operand
     * switches to a property.
     */
    private String patternText;
    /**
     * A non-null value is what makes getPatternMode report Property mode; it is kept paired with
     * patternProperty.
     */
    private String patternObjectId;
    private String patternProperty;
    /**
     * Shared by every instance. It is created on the first configure call and re-initialized on
     * each later call, so it carries no per-assertion state between uses.
     */
    private static EditorDialog dialog;
    /**
     * These four keys name the operand fields in the configuration XML; the constructor and
     * exportConfiguration must use the same keys.
     */
    private final String patternTextConfigItem = "patternText";
    private final String patternObjectConfigItem = "patternObjectId";
    private final String patternPropertyConfigItem = "patternProperty";
    private final String caseSensitiveConfigItem = "caseSensitive";

    public static final String CANT_FIND_MODEL_ITEM = "Cannot find the comparison target item.";
    /**
     * The %s placeholder receives patternProperty.
     */
    public static final String CANT_FIND_PROPERTY = "The pattern object does not contain the \"%s\" property";

    /**
     * Pattern text is passed through StringUtils.truncate with this limit before it goes into
     * success and failure messages.
     */
    private static final int MAX_PATTERN_LENGTH_IN_MSG = 150;
    static final String NOT_EQUAL_TO_PROPERTY = "%s is not equal to [%s]. ";

    /**
     * getDifferenceDescription puts DIFF_POSITION in front of the within-line, absent-line and
     * unexpected-line messages. The empty and not-empty messages are returned alone, without a
     * position.
     */
    static final String DIFF_POSITION = "The first difference is at line %d, position %d. ";
    static final String DIFF_EMPTY_VALUE = "%s is empty unexpectedly.";
    static final String DIFF_NOT_EMPTY_VALUE = "%s is not empty while the pattern is empty.";
    static final String DIFF_EXPECTED_LINE_ABSENT = "The pattern's line %d [%s] is not present in the %s.";
    static final String DIFF_UNEXPECTED_LINE = "The lines of %s starting from the line %d are not present in the pattern.";
    static final String DIFF_WITHIN_LINE = "Different lines: [%s], [%s].";

    /**
     * Missing keys are read as null. An empty configuration therefore starts in Text mode with a
     * null pattern and case-sensitive comparison.
     */
    public EqualsAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, true);
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(getConfiguration());
        patternText = reader.readString(patternTextConfigItem, null);
        patternObjectId = reader.readString(patternObjectConfigItem, null);
        patternProperty = reader.readString(patternPropertyConfigItem, null);
        caseSensitive = reader.readBoolean(caseSensitiveConfigItem, true);

        // maintain consistency
        assert (patternObjectId == null) == (patternProperty == null);
        // These assertions run only when Java assertions are enabled. Together they allow three
        // states: text only, object id plus property, or nothing set.
        assert patternObjectId == null || patternText == null;
    }

    /**
     * Writes only the fields of the current mode, so the inactive operand is dropped from the
     * stored XML and read back as null. caseSensitive is written in every mode.
     */
    protected XmlObject exportConfiguration() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        switch (getPatternMode()) {
            case Text:
                builder.add(patternTextConfigItem, patternText);
                break;
            case Property:
                builder.add(patternObjectConfigItem, patternObjectId);
                builder.add(patternPropertyConfigItem, patternProperty);
                break;
        }
        builder.add(caseSensitiveConfigItem, caseSensitive);
        return builder.finish();
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange,
                                            SubmitContext submitContext) throws AssertionException {
        return compare(messageExchange.getResponseContent(), "Response", isCaseSensitive());
    }

    @Override
    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
            throws AssertionException {
        return compare(messageExchange.getRequestContent(), "Request", isCaseSensitive());
    }

    @Override
    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
                                            MessageExchange messageExchange, SubmitContext context) throws AssertionException {
        String value = source.getPropertyValue(propertyName);
        // compare throws AssertionException on any mismatch or failed lookup, so its message is
        // discarded here; reaching the return means the property matched.
        compare(value, propertyName, isCaseSensitive());
        return "OK";
    }

    /**
     * Identical code points match at once. Without case sensitivity they also match when either
     * their upper-case or lower-case forms agree, e.g. 'a' (97) and 'A' (65) both upper-case to
     * 65.
     */
    private boolean areCodePointsEqual(int ch1, int ch2, boolean caseSensitive) {
        if (ch1 == ch2) {
            return true;
        }
        if (!caseSensitive) {
            if (Character.toUpperCase(ch1) == Character.toUpperCase(ch2) ||
                    Character.toLowerCase(ch1) == Character.toLowerCase(ch2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when the strings are equal under the chosen case rule. Otherwise it returns the
     * number of leading code points that match, which is also the zero-based code-point index of
     * the first mismatch. Example: "abc" vs "abd" gives 2. For "ab" vs "abc" the loop runs out at
     * 2 and returns 2, because the strings as a whole were not equal.
     */
    private int getDifferencePos(@NotNull String op1, @NotNull String op2, boolean caseSensitive) {
        int result = -1;  // No difference by default
        // The whole-string check settles the common equal case without scanning code points.
        if (caseSensitive ? op1.equals(op2) : op1.equalsIgnoreCase(op2)) {
            return result;
        }
        int pos;
        result = 0;
        for (pos = 0; pos < op1.length() && pos < op2.length(); ) {
            int ch1 = op1.codePointAt(pos);
            int ch2 = op2.codePointAt(pos);
            if (!areCodePointsEqual(ch1, ch2, caseSensitive)) {
                return result;
            }
            // Advances by the UTF-16 length of ch1, so a surrogate pair counts as one position;
            // result therefore counts code points rather than chars.
            pos += Character.charCount(ch1);
            result++;
        }
        return result;
    }

    /**
     * The function returns the first difference between two strings including
     * the character location and the different lines of each string .
     *
     * @param op1           The first operand
     * @param op2           The second operand
     * @param caseSensitive True, if the comparison is case sensitive
     */

    private Difference getFirstDifference(String op1, String op2, boolean caseSensitive) {
        // Lines are read with BufferedReader, so \n, \r and \r\n all end a line and a final
        // terminator adds no extra line: "a\r\nb" equals "a\nb", and "a\n" equals "a". Returns
        // null when equal; line and position are 1-based.
        try {
            if (op1 == null) {
                if (op2 == null) {
                    return null;
                }
                BufferedReader r = new BufferedReader(new StringReader(op2));
                return new Difference(1, 1, null, r.readLine());
            } else if (op2 == null) {
                BufferedReader r = new BufferedReader(new StringReader(op1));
                return new Difference(1, 1, r.readLine(), null);
            }
            BufferedReader r1 = new BufferedReader(new StringReader(op1));
            BufferedReader r2 = new BufferedReader(new StringReader(op2));
            String l1, l2;
            int pos;
            int lineNo;
            // The single & evaluates both reads on every pass, so l2 is refreshed even after r1
            // runs out. With && the previous l2 would survive, and the check below would misjudge
            // which side still has lines.
            for (lineNo = 0; (l1 = r1.readLine()) != null & (l2 = r2.readLine()) != null; lineNo++) {
                if ((pos = getDifferencePos(l1, l2, caseSensitive)) != -1) {
                    return new Difference(lineNo + 1, pos + 1, l1, l2);
                }
            }
            if (l1 != null || l2 != null) {
                return new Difference(lineNo + 1, 1, l1, l2);
            }
        } catch (IOException e) {
            // reading from an in-memory string is not expected to fail
        }
        // Reached when both inputs are null or every line matched.
        return null;
    }

    /**
     * This function combines all the message parts indicating a difference
     * between the response and the assertion pattern.
     *
     * @param diff The difference
     * @return Text description of the difference
     */

    private String getDifferenceDescription(Difference diff, String valueSource) {
        // In calls from compare, lineOf1 comes from the checked value and lineOf2 from the
        // expected operand. A null lineOf1 therefore means the value ran out of lines, and a null
        // lineOf2 means the value has extra lines.
        String result = String.format(DIFF_POSITION, diff.diffLineNo, diff.diffPos);
        String differentLines;
        if (diff.lineOf2 != null && diff.lineOf1 != null) {
            differentLines = String.format(DIFF_WITHIN_LINE, diff.lineOf1, diff.lineOf2);
        } else if (diff.lineOf1 == null) {
            if (diff.diffLineNo == 1) {
                return String.format(DIFF_EMPTY_VALUE, valueSource);
            } else {
                differentLines = String.format(DIFF_EXPECTED_LINE_ABSENT, diff.diffLineNo, diff.lineOf2, valueSource);
            }
        } else if ((diff.diffLineNo == 1)) {
            return String.format(DIFF_NOT_EMPTY_VALUE, valueSource);
        } else {
            differentLines = String.format(DIFF_UNEXPECTED_LINE, valueSource, diff.diffLineNo);
        }
        result += differentLines;
        return result;
    }

    /**
     * Returns a success message or throws AssertionException describing the first difference.
     * valueSource labels the checked value in either message, e.g. "Response" or a property name.
     */
    private String compare(String value, String valueSource, boolean caseSensitive) throws AssertionException {
        switch (getPatternMode()) {
            case Text:
                // The pattern can be null if it was never set; getFirstDifference then treats the
                // expected side as absent.
                String value2 = getPatternText();
                Difference diff = getFirstDifference(value, value2, caseSensitive);
                if (diff == null) {
                    return valueSource + " is equal to [" + StringUtils.truncate(value2, MAX_PATTERN_LENGTH_IN_MSG)
                            + "]";
                } else {
                    String diffText = getDifferenceDescription(diff, valueSource);
                    throw new AssertionException(
                            new AssertionError(String.format(NOT_EQUAL_TO_PROPERTY, valueSource,
                                    StringUtils.truncate(value2, MAX_PATTERN_LENGTH_IN_MSG)) + diffText));
                }

            case Property:
                ModelItem modelItem = null;
                // The target is looked up through the project that owns the assertion's test step.
                // With no project, modelItem stays null and the not-found error is raised.
                Project project = ModelSupport.getModelItemProject(getAssertable().getTestStep());
                if (project != null) {
                    // The project itself is matched by id directly; other items are searched for
                    // by id within it. patternObjectId is non-null here because getPatternMode
                    // returns Property only in that case.
                    if (patternObjectId.equals(project.getId())) {
                        modelItem = project;
                    } else {
                        modelItem = ModelSupport.findModelItemById(patternObjectId, project);
                    }
                }
                if (modelItem == null) {
                    throw new AssertionException(new AssertionError(CANT_FIND_MODEL_ITEM));
                }
                // An item that cannot hold properties and a holder lacking the property both
                // produce the same missing-property error.
                if (!(modelItem instanceof TestPropertyHolder)) {
                    throw new AssertionException(new AssertionError(String.format(CANT_FIND_PROPERTY, patternProperty)));
                }
                TestPropertyHolder propertyHolder = (TestPropertyHolder) modelItem;
                if (!propertyHolder.hasProperty(patternProperty)) {
                    throw new AssertionException(new AssertionError(String.format(CANT_FIND_PROPERTY, patternProperty)));
                }
                String value2_1 = propertyHolder.getPropertyValue(patternProperty);
                Difference diff2 = getFirstDifference(value, value2_1, caseSensitive);
                if (diff2 == null) {
                    return valueSource + " is equal to the " + patternProperty + " property of " + modelItem.getName();
                } else {
                    String diff2Text = getDifferenceDescription(diff2, valueSource);
                    throw new AssertionException(
                            new AssertionError(String.format("%s is not equal to the %s property of %s. %s", valueSource,
                                    patternProperty, modelItem.getName(), diff2Text)));
                }
            // getPatternMode returns only Text or Property. A mode added to OperandMode without a
            // case here ends in UnsupportedOperationException.
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * The title is what the dialog's combo box shows and what fromString matches, so Property is
     * displayed and parsed as "Other Property".
     */
    public enum OperandMode {
        Text("Text"), Property("Other Property");
        private String title;

        OperandMode(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }

        /**
         * Matches on the display title, not the constant name, and returns null for unknown text
         * such as "Property".
         */
        static OperandMode fromString(String text) {
            for (OperandMode mode : values()) {
                if (mode.toString().equals(text)) {
                    return mode;
                }
            }
            return null;
        }
    }

    /**
     * Returns the operand mode specified in this assertion
     *
     * @return Operand mode (text, property of other object, etc...)
     */
    public OperandMode getPatternMode() {
        // The mode is derived from the fields rather than stored: a non-null object id means
        // Property, anything else, including a null pattern, means Text.
        if (patternObjectId != null) {
            return OperandMode.Property;
        }
        return OperandMode.Text;
    }

    /**
     * Returns the pattern text
     *
     * @return Pattern text if patternMode is OperandMode.Text.
     */
    public String getPatternText() {
        return patternText;
    }

    /**
     * Returns the pattern object id
     *
     * @return Pattern object id if patternMode is OperandMode.Property.
     */
    public String getPatternObjectId() {
        return patternObjectId;
    }

    /**
     * Returns the pattern property
     *
     * @return Pattern property if patternMode is OperandMode.Property.
     */
    public String getPatternProperty() {
        return patternProperty;
    }

    /**
     * This function indicates if the comparison is case sensitive
     *
     * @return True, if the comparison is case sensitive
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Clearing all three operand fields before setting new ones keeps the constructor's invariant
     * when switching modes.
     */
    private void clearOperand() {
        patternText = null;
        patternObjectId = null;
        patternProperty = null;
    }

    /**
     * Each setter stores the updated configuration immediately, so the XML always follows the
     * fields.
     */
    public void setPatternText(String text) {
        clearOperand();
        patternText = text;
        setConfiguration(exportConfiguration());
    }

    /**
     * Switches to Property mode; the id is matched against the project id or looked up within the
     * project when compare runs.
     */
    public void setPatternProperty(String testModelItemId, String propertyName) {
        clearOperand();
        patternObjectId = testModelItemId;
        patternProperty = propertyName;
        setConfiguration(exportConfiguration());
    }

    public void setCaseSensitive(boolean newValue) {
        caseSensitive = newValue;
        setConfiguration(exportConfiguration());
    }

    @Override
    public boolean configure() {
        // Returns false when the dialog is cancelled, leaving the assertion unchanged; on OK it
        // writes the chosen operand and flag back and returns true.
        if (dialog == null) {
            dialog = new EditorDialog();
        }
        // initialize must run first. It clears the text field and rebuilds the object list that
        // setPatternObject then searches.
        dialog.initialize(getAssertableSources());
        dialog.setOperandMode(getPatternMode());
        if (getPatternMode() == OperandMode.Text) {
            dialog.setPatternText(getPatternText());
            // The dialog holds the inverse flag, hence the negation here and when reading it back.
            dialog.setCaseInsensitive(!isCaseSensitive());
        } else if (getPatternMode() == OperandMode.Property) {
            dialog.setPatternObject(getPatternObjectId());
            dialog.setPatternProperty(getPatternProperty());
            dialog.setCaseInsensitive(!isCaseSensitive());
        }
        if (dialog.show()) {
            if (dialog.getOperandMode() == OperandMode.Text) {
                // The setter for the chosen mode clears the other operand, so switching modes in
                // the dialog discards the previous operand.
                setPatternText(dialog.getPatternText());
                setCaseSensitive(!dialog.isCaseInsensitive());
            } else if (dialog.getOperandMode() == OperandMode.Property) {
                setPatternProperty(dialog.getPatternObject(), dialog.getPatternProperty());
                setCaseSensitive(!dialog.isCaseInsensitive());
            }
            setConfiguration(exportConfiguration());
            return true;
        }
        return false;
    }

    /**
     * Lists the comparison targets offered by the dialog: the project, test suite and test case of
     * the owning step, then the enabled non-assertion steps placed before it. Example: steps A,
     * disabled B, owning C, D yield project, suite, case, A. With no owning step the list is
     * empty.
     */
    private List<TestModelItem> getAssertableSources() {
        TestStep owningTestStep = AssertionsUtils.getOwningTestStep(this);
        if (owningTestStep == null) {
            return new ArrayList<TestModelItem>();
        }
        List<TestStep> testStepsList = owningTestStep.getTestCase().getTestStepList();
        List<TestModelItem> sources = new ArrayList<TestModelItem>();
        sources.add(owningTestStep.getTestCase().getTestSuite().getProject());
        sources.add(owningTestStep.getTestCase().getTestSuite());
        sources.add(owningTestStep.getTestCase());
        int indexOfAssertionStep = owningTestStep.getTestCase().getIndexOfTestStep(owningTestStep);
        for (int i = 0; i < indexOfAssertionStep; i++) {
            TestStep step = testStepsList.get(i);
            if (!(step instanceof AssertionTestStep) && !step.isDisabled()) {
                sources.add(step);
            }
        }
        return sources;
    }

    /**
     * canAssert accepts every property holder and property name.
     */
    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, EqualsAssertion.class);
        }

        public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
            return EqualsAssertion.class;
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, LABEL, DESCRIPTION, 50);
        }

        public String getCategory() {
            return "Property Content";
        }

        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return true;
        }
    }

    /**
     * Builds the form once. It listens to the target and object combos to toggle fields and refill
     * the property list, and it validates the object, property and text fields according to the
     * selected mode.
     */
    static class EditorDialog implements XFormFieldListener, XFormFieldValidator {
        private final XFormDialog dialog;
        private final XForm form;
        private final XFormOptionsField targetCombo, objectCombo, propertyCombo;
        private final XFormTextField textEdit;
        private final XFormField caseCheckBox;
        /**
         * Fallback value for isCaseInsensitive when the checkbox is hidden.
         */
        private boolean caseInsensitive = false;
        private static final String OPERAND_MODE_FIELD = "Target";
        /**
         * Placeholder kept as the first object option; initialize selects it before any real
         * object.
         */
        private static final ModelItemView SELECT_OBJECT = new ModelItemView("< Select Object >");
        /**
         * getPatternProperty maps both placeholders to null. NO_PROPERTIES also accompanies a
         * disabled property combo.
         */
        private static final String SELECT_PROPERTY = "< Select Property >";
        private static final String NO_PROPERTIES = "< No Accessible Property >";

        public EditorDialog() {
            XFormDialogBuilder builder = XFormFactory.createDialogBuilder("Equals Assertion");
            form = builder.createForm("Basic");

            targetCombo = form.addComboBox(OPERAND_MODE_FIELD, OperandMode.values(), "Equality check target");
            textEdit = form.addTextField("Target Text", "The text which equality to the source will be checked.",
                    XForm.FieldType.TEXTAREA);
            objectCombo = form.addComboBox("Target Object",
                    new Object[]{SELECT_OBJECT},
                    "The object which property will be used for equality check.");
            objectCombo.setProperty("iconProperty", "icon");
            propertyCombo = form.addComboBox("Target Object Property", new Object[]{NO_PROPERTIES},
                    "The property which will be used for equality check.");
            propertyCombo.setEnabled(false);
            caseCheckBox = form.addCheckBox("Ignore Case", "Ignore case in comparison");
            // Called before the listeners are registered and before dialog is assigned, to set the
            // initial field visibility for the default target; valueChanged skips adjustSize while
            // dialog is still null.
            valueChanged(targetCombo, targetCombo.getValue(), null);
            targetCombo.addFormFieldListener(this);
            objectCombo.addFormFieldListener(this);
            objectCombo.addFormFieldValidator(this);
            propertyCombo.addFormFieldValidator(this);
            textEdit.addFormFieldValidator(this);

            dialog = builder.buildDialog(
                    builder.buildOkCancelHelpActions("/testing/assertions/reference/property/equals.html"),
                    "Specify options", UISupport.OPTIONS_ICON);
        }

        /**
         * Listeners receive strings rather than option objects, so this finds the option whose
         * toString equals value. It returns null for a null value or when nothing matches.
         */
        private Object GetComboBoxValueFromString(XFormOptionsField combo, String value) {
            if (value == null) {
                return null;
            }
            for (Object curValue : combo.getOptions()) {
                if (value.equals(curValue.toString())) {
                    return curValue;
                }
            }
            return null;
        }

        @Override
        public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
            if (sourceField == targetCombo) {
                boolean textMode = OperandMode.Text.toString().equals(newValue);
                boolean propertyMode = OperandMode.Property.toString().equals(newValue);
                form.setComponentVisibility(textEdit, textMode);
                form.setComponentVisibility(objectCombo, propertyMode);
                form.setComponentVisibility(propertyCombo, propertyMode);
                form.setComponentVisibility(caseCheckBox, textMode || propertyMode);
                // Leaving Text mode clears the typed text.
                if (!textMode) {
                    textEdit.setValue(null);
                }
                if (dialog != null) {
                    dialog.adjustSize();
                }
            } else if (sourceField == objectCombo) {
                // The cast relies on every objectCombo option being a ModelItemView, as initialize
                // builds them.
                ModelItemView newModelItemView = (ModelItemView) GetComboBoxValueFromString(objectCombo, newValue);
                if (newModelItemView.getObject() == null) {
                    propertyCombo.setOptions(new Object[]{NO_PROPERTIES});
                    propertyCombo.setEnabled(false);
                } else {
                    TestModelItem obj = newModelItemView.getObject();
                    String properties[] = obj.getPropertyNames();
                    String propertyItems[];
                    if ((properties == null) || (properties.length == 0)) {
                        propertyItems = new String[]{NO_PROPERTIES};
                        propertyCombo.setEnabled(false);
                    } else {
                        // Example: properties {"a", "b"} become {SELECT_PROPERTY, "a", "b"}, so
                        // validation fails until a real property is picked.
                        propertyItems = new String[properties.length + 1];
                        System.arraycopy(properties, 0, propertyItems, 1, properties.length);
                        propertyItems[0] = SELECT_PROPERTY;
                        propertyCombo.setEnabled(true);
                    }
                    propertyCombo.setOptions(propertyItems);
                }
            }
        }

        /**
         * Gets the operand mode selected by the user (text or property).
         *
         * @return Type of operand selected by the user.
         */
        public OperandMode getOperandMode() {
            return OperandMode.fromString(targetCombo.getValue());
        }

        /**
         * Sets the operand mode shown in the dialog.
         *
         * @param mode The operand mode to set.
         */
        public void setOperandMode(OperandMode mode) {
            // Returns early when the mode is unchanged. Otherwise it selects the mode and calls
            // valueChanged directly so field visibility follows.
            OperandMode oldMode = getOperandMode();
            if (oldMode == mode) {
                return;
            }
            targetCombo.setSelectedOptions(new Object[]{mode});
            valueChanged(targetCombo, mode.toString(), oldMode.toString());
        }

        /**
         * Gets the pattern text
         *
         * @return Pattern text if the operand mode is OperandMode.Text.
         */
        public String getPatternText() {
            return textEdit.getValue();
        }

        /**
         * Sets the pattern text
         *
         * @param text The pattern text if the operand mode is OperandMode.Text.
         */
        public void setPatternText(String text) {
            textEdit.setValue(text);
        }

        /**
         * Gets the case insensitive flag
         *
         * @return Case insensitive flag.
         */
        public boolean isCaseInsensitive() {
            // Parses the checkbox's string value while it is visible; otherwise returns the last
            // value given to setCaseInsensitive.
            if (form.getComponentVisibility(caseCheckBox)) {
                return Boolean.parseBoolean(caseCheckBox.getValue());
            } else {
                return caseInsensitive;
            }
        }

        /**
         * Sets the case insensitive flag
         *
         * @param newValue The case insensitive flag.
         */
        public void setCaseInsensitive(boolean newValue) {
            caseInsensitive = newValue;
            // Updates both the backing field and the checkbox so either source of
            // isCaseInsensitive agrees.
            caseCheckBox.setValue(newValue ? "true" : "false");
        }

        /**
         * Sets the selected pattern objectId.
         *
         * @param objectId The objectId to be selected.
         */
        public void setPatternObject(String objectId) {
            // Selects the entry whose object id equals objectId, or, for a null or empty id, the
            // first entry without an object. The final assertion fires, when assertions are
            // enabled, if neither is found.
            for (Object obj : objectCombo.getOptions()) {
                if (((ModelItemView) obj).getObject() != null) {
                    if (!StringUtils.isNullOrEmpty(objectId) &&
                            objectId.equals(((ModelItemView) obj).getObject().getId())) {
                        objectCombo.setSelectedOptions(new Object[]{obj});
                        return;
                    }
                } else if (StringUtils.isNullOrEmpty(objectId)) {
                    objectCombo.setSelectedOptions(new Object[]{obj});
                    return;
                }
            }
            assert false;
        }

        /**
         * Gets the selected pattern object id.
         *
         * @return The selected object id.
         */
        public String getPatternObject() {
            // Returns null when nothing is selected or the selected entry holds no object;
            // otherwise returns the chosen object's id.
            Object[] selectedItems = objectCombo.getSelectedOptions();
            if ((selectedItems == null) || (selectedItems.length == 0)) {
                return null;
            }
            assert selectedItems.length == 1;
            if (((ModelItemView) selectedItems[0]).getObject() == null) {
                return null;
            }
            return ((ModelItemView) selectedItems[0]).getObject().getId();
        }

        /**
         * Gets the selected pattern property.
         *
         * @return The selected property.
         */
        public String getPatternProperty() {
            // Both placeholders count as no selection.
            if (NO_PROPERTIES.equals(propertyCombo.getValue()) || SELECT_PROPERTY.equals(propertyCombo.getValue())) {
                return null;
            }
            return propertyCombo.getValue();
        }

        public void setPatternProperty(String newValue) {
            propertyCombo.setValue(newValue);
        }

        /**
         * Rebuilds the object options as the placeholder followed by one view per source, in list
         * order, and selects the placeholder. valueChanged fires only if the previous selection
         * differed, which resets the property combo.
         */
        public void initialize(List<TestModelItem> propertySources) {
            Object[] objects;
            textEdit.setValue(null);
            String oldObjectString = objectCombo.getValue();
            objectCombo.setOptions(new Object[0]);
            objects = new ModelItemView[propertySources.size() + 1];
            objects[0] = SELECT_OBJECT;
            for (int i = 0; i < objects.length - 1; i++) {
                objects[i + 1] = new ModelItemView(propertySources.get(i));
            }
            objectCombo.setOptions(objects);
            objectCombo.setSelectedOptions(new Object[]{SELECT_OBJECT});
            if (!SELECT_OBJECT.toString().equals(oldObjectString)) {
                valueChanged(objectCombo, SELECT_OBJECT.toString(), oldObjectString);
            }
        }

        public boolean show() {
            return dialog.show();
        }

        @Override
        public ValidationMessage[] validateField(XFormField formField) {
            // Returns an empty array when the field is valid. In Property mode, NO_PROPERTIES is
            // reported against the object combo, steering the user to pick an object or a
            // different one; in Text mode an empty pattern is rejected.
            if (getOperandMode() == OperandMode.Property) {
                if (formField == objectCombo && StringUtils.isNullOrEmpty(getPatternObject())) {
                    return new ValidationMessage[]{new ValidationMessage("Please select the target object", objectCombo)};
                }
                if (formField == propertyCombo) {
                    if (StringUtils.isNullOrEmpty(propertyCombo.getValue()) ||
                            SELECT_PROPERTY.equals(propertyCombo.getValue())) {
                        return new ValidationMessage[]{
                                new ValidationMessage("Please select the property from the list.", propertyCombo)};
                    }
                    if (NO_PROPERTIES.equals(propertyCombo.getValue())) {
                        if (StringUtils.isNullOrEmpty(getPatternObject())) {
                            return new ValidationMessage[]{
                                    new ValidationMessage("Please select the target object", objectCombo)};
                        } else {
                            return new ValidationMessage[]{
                                    new ValidationMessage(
                                            "The selected object has no accessible properties. Please select another object and then select its property.",
                                            objectCombo)};
                        }
                    }
                }
            } else if (getOperandMode() == OperandMode.Text) {
                if ((formField == textEdit) && StringUtils.isNullOrEmpty(textEdit.getValue())) {
                    return new ValidationMessage[]{
                            new ValidationMessage("Please enter the pattern text.", textEdit)};
                }
            }
            return new ValidationMessage[0];
        }
    }

    /**
     * Holds the first mismatch as a 1-based line number and a 1-based code-point position, plus
     * the line from each side at that point. A side's line is null when that side has no line
     * there.
     */
    static class Difference {
        public int diffLineNo;
        public int diffPos;
        public String lineOf1;
        public String lineOf2;

        public Difference(int lineNo, int charNo, String line1, String line2) {
            diffLineNo = lineNo;
            diffPos = charNo;
            lineOf1 = line1;
            lineOf2 = line2;
        }
    }
}
