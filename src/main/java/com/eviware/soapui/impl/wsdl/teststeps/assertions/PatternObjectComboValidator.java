/*
 * Validates the pattern step combo of a binary-equals editor dialog, returning one error only when
 * the field being checked is that combo, the combo is visible and no pattern test step id has been
 * chosen; otherwise it returns an empty array.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.support.StringUtils;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldValidator;

class PatternObjectComboValidator implements XFormFieldValidator {
    final BinaryEqualsAssertion.EditorDialog dialog;

    PatternObjectComboValidator(BinaryEqualsAssertion.EditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public ValidationMessage[] validateField(XFormField formField) {
        if (formField == dialog.objectCombo && dialog.form.getComponentVisibility(dialog.objectCombo)
                && !StringUtils.hasContent(dialog.getPatternObjectId())) {
            return new ValidationMessage[]{new ValidationMessage("Please select the test step which contains the pattern response.",
                    dialog.objectCombo)};
        } else {
            return new ValidationMessage[0];
        }
    }
}
