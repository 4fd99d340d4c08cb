/*
 * Draws the items of a styled combo box listing model items such as a project, test suite, test
 * case or test step. getItemTextRepresentation builds a type prefix and the item's name.
 * buildItemLabel shortens that text and adds the item's icon and a tooltip. A null value is shown
 * as the "<Select Source>" prompt.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.ui.style.ComboBoxStyle;
import com.welvitro.soapui.ui.components.combobox.StyledComboBoxUIRenderer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ComboBoxRenderer extends StyledComboBoxUIRenderer {
	/**
	 * The length limit passed to StringUtils.truncate for the visible item text.
	 */
	private static final int MAX_COMBOBOX_SYMBOLS_VALUE = 40;

	public ComboBoxRenderer(JComboBox comboBox,ComboBoxStyle comboBoxStyle) {
		super(comboBox, comboBoxStyle);
	}

	@Override
	protected JLabel buildItemLabel(Object value) {
		String text = getItemTextRepresentation(value);
		// The tooltip below gets the shortened text, not the full name.
		text = StringUtils.truncate(text,MAX_COMBOBOX_SYMBOLS_VALUE);
		JLabel itemLabel = new JLabel(text);
		itemLabel.setFont(comboBoxStyle.getFont());
		itemLabel.setForeground(comboBoxStyle.getFontColor());
		itemLabel.setHorizontalAlignment(SwingConstants.LEFT);
		itemLabel.setVerticalAlignment(SwingConstants.CENTER);
		// The null prompt item gets text only, with no icon and no tooltip; any other value is
		// cast to ModelItem.
		if (value != null) {
			ModelItem modelItem = (ModelItem) value;
			itemLabel.setIcon(modelItem.getIcon());
			itemLabel.setToolTipText(text);
		}
		return itemLabel;
	}

	@Override
	protected String getItemTextRepresentation(Object value) {
		// Null is the "nothing chosen yet" item and returns the prompt text instead of a model
		// name.
		if (value == null) {
			return "<Select Source>";
		}
		ModelItem modelItem = (ModelItem) value;
		StringBuffer text = new StringBuffer();
		if (modelItem instanceof Project) {
			text.append("Project [");
		} else if (modelItem instanceof TestSuite) {
			text.append("TestSuite [");
		} else if (modelItem instanceof TestCase) {
			text.append("TestCase [");
		} else if (modelItem instanceof TestStep) {
			TestCase testCase = ((TestStep) modelItem).getTestCase();
			// The zero-based step index is shifted by one, so the third step named Login shows as
			// "Step 3 [Login ]". Model items of any other type get no prefix.
			int ind = testCase.getIndexOfTestStep((TestStep) modelItem) + 1;
			text.append("Step ");
			text.append(ind);
			text.append(" [");
		}
		// The closing " ]" has a leading space, so the name is never flush against the bracket.
		text.append(modelItem.getName());
		text.append(" ]");

		return text.toString();
	}

}
