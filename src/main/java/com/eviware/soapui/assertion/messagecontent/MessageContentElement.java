/*
 * One checked node of a message-content assertion: its XPath, the actual value and existence read
 * from a message, and an operator with an expected value that compare evaluates. Most setters
 * write through to a backing config object, so the config holds the element's settings, while the
 * actual value, existence and pass flag live only in memory. Changes to the expected value,
 * operator and enabled flag are announced to listeners, and the owning content uses them to keep
 * its config list current.
 */
package com.eviware.soapui.assertion.messagecontent;

import com.eviware.soapui.config.MessageContentElementConfig;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.StringUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MessageContentElement {

	/**
	 * Events fire only when old and new values differ, as PropertyChangeSupport does.
	 */
	PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private String xpath;
	private String element;
	private String type;
	private String value;
	private Operator operator;
	private boolean enabled;
	private boolean exists;
	private boolean hasValue;
	private boolean assertionPassed;
	private boolean numberType;
	private MessageContentElementConfig elementConfig;

	/**
	 * Each setter writes the same value back into the given config; no listener is attached yet,
	 * so no events reach an owner.
	 */
	public MessageContentElement(MessageContentElementConfig elementConfig) {
		this.elementConfig = elementConfig;
		setXpath(elementConfig.getXpath());
		setElement(elementConfig.getElement());
		setType(elementConfig.getType());
		setExpectedValue(elementConfig.getExpectedValue());
		setOperator(Operator.createBySign(elementConfig.getOperator()));
		setEnabled(elementConfig.getEnabled());
		setHasValue(elementConfig.getHasValue());
		setNumberType(elementConfig.getNumberType());
	}

	/**
	 * Creates a fresh config; the element starts enabled, under EQUALS, with an empty expected
	 * value.
	 */
	public MessageContentElement(String xpath, String name, String type, boolean numberType) {
		this.elementConfig = MessageContentElementConfig.Factory.newInstance();
		setXpath(xpath);
		setElement(name);
		setType(type);
		setEnabled(true);
		setNumberType(numberType);
		setOperator(Operator.EQUALS);

	}

	/**
	 * Tries the operators in a fixed order: existence, containment and regex checks ignore the
	 * number flag. Other operators compare numerically when the element is numeric; otherwise they
	 * compare as strings, or as numbers for ordering operators. An empty expected value fails
	 * numeric checks. The pass flag is stored on the element as the result is returned.
	 */
	public boolean compare(PropertyExpansionContext context) {
		// Without a context nothing can be expanded, so the value is cleared and the check fails.
		if (context == null) {
			setValue("");
			return setAssertionPassed(false);
		}
		String expandedExpectedValue = context.expand(getExpectedValue());
		if (Operator.EXISTS == operator) {
			return setAssertionPassed(exists);
		} else if (Operator.NOT_EXISTS == operator) {
			return setAssertionPassed(!exists);
		} else if (Operator.CONTAINS == operator) {
			// An empty expected value is contained in any non-null value, so CONTAINS passes for
			// it.
			return setAssertionPassed(containsIfNotNull(expandedExpectedValue));
		} else if (Operator.NOT_CONTAINS == operator) {
			return setAssertionPassed(!containsIfNotNull(expandedExpectedValue));
		} else if (Operator.REG_EX == operator) {
			try {
				// matches needs the whole value to fit: pattern \d+ passes 123 but not a123. An
				// invalid pattern fails the check instead of throwing.
				return setAssertionPassed(value != null && Pattern.compile(expandedExpectedValue).matcher(value).matches());
			} catch (PatternSyntaxException e) {
				return setAssertionPassed(false);
			}
		} else if (isNumberType()) {
			if (StringUtils.hasContent(expandedExpectedValue)) {
				try {
					return compareNumeric(expandedExpectedValue);
				} catch (NumberFormatException e) {
					return setAssertionPassed(false);
				}
			}
		} else {
			switch (operator) {
			case EQUALS: {
				return setAssertionPassed(sameString(value, expandedExpectedValue));
			}
			case NOT_EQUALS: {
				return setAssertionPassed(!sameString(value, expandedExpectedValue));
			}
			default: {
				// ordering operators only make sense for numbers; mark the element numeric once parsing succeeds
				if (StringUtils.hasContent(expandedExpectedValue)) {
					try {
						boolean isCompareNumeric = compareNumeric(expandedExpectedValue);
						setNumberType(true);
						return isCompareNumeric;
					} catch (NumberFormatException e) {
						return setAssertionPassed(false);
					}
				}
			}
			}
		}
		return setAssertionPassed(false);
	}

	/**
	 * Trims both sides, so " 5 " equals "5"; null stays null.
	 */
	private boolean sameString(String str1, String str2) {
		return StringUtils.sameString(str1 != null ? str1.trim() : str1, str2 != null ? str2.trim() : str2);
	}

	private boolean containsIfNotNull(String expectedValue) {
		if (value != null && value.contains(expectedValue)) {
			return true;
		}
		return false;
	}

	/**
	 * The expected value is the left operand: with expected 10 and actual 7, compareTo gives 1, so
	 * GREATER_THAN passes. BigDecimal ignores scale here, so 1.0 equals 1. Unparseable text throws
	 * NumberFormatException to the caller, and a null actual value gives false.
	 */
	private boolean compareNumeric(String expandedExpectedValue) {
		if (value == null) {
			return false;
		}
		switch (operator) {
		case EQUALS:
			return setAssertionPassed(new BigDecimal(expandedExpectedValue).compareTo(new BigDecimal(value)) == 0);
		case NOT_EQUALS:
			return setAssertionPassed(new BigDecimal(expandedExpectedValue).compareTo(new BigDecimal(value)) != 0);
		case GREATER_THAN:
			return setAssertionPassed(new BigDecimal(expandedExpectedValue).compareTo(new BigDecimal(value)) == 1);
		case LESS_THAN:
			return setAssertionPassed(new BigDecimal(expandedExpectedValue).compareTo(new BigDecimal(value)) == -1);
		case GREATER_OR_EQUALS_THAN:
			return setAssertionPassed(new BigDecimal(expandedExpectedValue).compareTo(new BigDecimal(value)) >= 0);
		case LESS_OR_EQUALS_THAN:
			return setAssertionPassed(new BigDecimal(expandedExpectedValue).compareTo(new BigDecimal(value)) <= 0);
		default: {
			return false;
		}
		}
	}

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
		elementConfig.setXpath(xpath);
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
		elementConfig.setElement(element);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
		elementConfig.setType(type);
	}

	public String getValue() {
		return value;
	}

	/**
	 * Actual value from the last message; not stored in the config.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getExpectedValue() {
		// Reads from the config and turns null into an empty string.
		return getElementConfig().getExpectedValue() == null ? "" : getElementConfig().getExpectedValue();
	}

	public void setExpectedValue(String expectedValue) {
		String oldValue = getExpectedValue();
		elementConfig.setExpectedValue(expectedValue);
		pcs.firePropertyChange("expectedValue", oldValue, getExpectedValue());
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		String oldValue = getOperator() != null ? getOperator().getSign() : null;
		this.operator = operator;
		elementConfig.setOperator(operator.getSign());
		pcs.firePropertyChange("operator", oldValue, getOperator().getSign());
	}

	public String getMessage() {
		return elementConfig.getMessage();
	}

	public void setMessage(String message) {
		elementConfig.setMessage(message);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		boolean oldValue = isEnabled();
		this.enabled = enabled;
		elementConfig.setEnabled(enabled);
		pcs.firePropertyChange("enabled", oldValue, isEnabled());
	}

	public boolean isHasValue() {
		return hasValue;
	}

	/**
	 * Set from the last message's XPath result; not persisted.
	 */
	public void setExists(boolean exists) {
		this.exists = exists;
	}

	public void setHasValue(boolean hasValue) {
		this.hasValue = hasValue;
		elementConfig.setHasValue(hasValue);
	}

	public MessageContentElementConfig getElementConfig() {
		return elementConfig;
	}

	public boolean isAssertionPassed() {
		return assertionPassed;
	}

	/**
	 * Returns its argument so compare can record and return the result in one step.
	 */
	public boolean setAssertionPassed(boolean assertionPassed) {
		this.assertionPassed = assertionPassed;
		return assertionPassed;
	}

	public boolean isNumberType() {
		return numberType;
	}

	/**
	 * Persisted, so a switch to numeric made by compare is kept in the config.
	 */
	public void setNumberType(boolean numberType) {
		this.numberType = numberType;
		elementConfig.setNumberType(numberType);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Elements are equal when their XPaths are equal, and one without an XPath equals nothing;
	 * MessageContent's indexOf lookups rely on this.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MessageContentElement && this.xpath != null) {
			return this.xpath.equals(((MessageContentElement) obj).getXpath());
		} else {
			return false;
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
}
