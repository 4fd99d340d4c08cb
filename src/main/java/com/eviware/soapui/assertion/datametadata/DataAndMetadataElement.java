/*
 * Holds one row of a data-and-metadata assertion: the path and element name to check, the
 * operator, the expected value, and flags, each mirrored into a DataAndMetadataElementConfig so
 * the row can be saved. Content classes fill the runtime state (value, exists, current data type)
 * through setValue, setExists and setCurrentDataType, and then compare evaluates the operator
 * against it and stores the outcome in assertionPassed. Setters for the saved settings fire
 * property-change events so listeners can follow edits. Equality is by path only.
 */
package com.eviware.soapui.assertion.datametadata;

import com.eviware.soapui.config.DataAndMetadataElementConfig;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.StringUtils;

import jakarta.validation.constraints.NotNull;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.annotation.Nullable;

public class DataAndMetadataElement {
	/**
	 * Splits the expected value for EQUALS_ONE_OF and EQUALS_NONE_OF; ENCODED_VALUES_SEPARATOR is
	 * turned back into a literal comma inside one entry.
	 */
	private static final String VALUES_SEPARATOR = ",";
	private static final String ENCODED_VALUES_SEPARATOR = "%2C";

	/**
	 * Only the saved settings (expected value, operator, case sensitivity, enabled, expected data
	 * type) fire events; path, element, value and number type do not.
	 */
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private String path;
	private String element;
	/**
	 * Actual value read from the current message, set by the content class before compare runs;
	 * the expected value is held only in elementConfig.
	 */
	private String value;
	private DataType currentDataType;
	private DataType expectedDataType;
	private DataAndMetadataOperator operator;
	private boolean caseSensitive;
	private boolean enabled;
	/**
	 * Whether the path was found in the message; the EXISTS, NOT_EXISTS, EMPTY and NOT_EMPTY
	 * operators read it.
	 */
	private boolean exists;

	/**
	 * Result of the last compare, also returned by it, so callers can read it later without
	 * re-evaluating.
	 */
	private boolean assertionPassed;
	private boolean numberType;
	private DataAndMetadataElementConfig elementConfig;

	@SuppressWarnings("deprecation")
	public DataAndMetadataElement(DataAndMetadataElementConfig elementConfig) {
		// Assigned before the setters run because each setter writes back into elementConfig.
		this.elementConfig = elementConfig;

		setPath(elementConfig.getPath());
		setElement(elementConfig.getElement());
		setExpectedValue(elementConfig.getExpectedValue());
		setOperator(DataAndMetadataOperator.createById(elementConfig.getOperatorId()));
		setCaseSensitive(elementConfig.getCaseSensitive());
		setEnabled(elementConfig.getEnabled());
		setNumberType(elementConfig.getNumberType());
		// Expected data type is only restored for IS_DATA_TYPE, so for other operators it stays
		// null.
		if (getOperator() == DataAndMetadataOperator.IS_DATA_TYPE) {
			setExpectedDataType(DataType.createById(elementConfig.getExpectedDataType()));
		}
	}

	public DataAndMetadataElement(String path, String name, DataType dataType) {
		// A NUMBER data type makes the element compare numerically.
		this(path, name, dataType == DataType.NUMBER);
		setExpectedDataType(dataType);
	}

	@SuppressWarnings("deprecation")
	public DataAndMetadataElement(String path, String name, boolean numberType) {
		// Starts from a fresh config, enabled and using EQUALS, so the element can be saved once
		// it is added.
		elementConfig = DataAndMetadataElementConfig.Factory.newInstance();
		setPath(path);
		setElement(name);
		setEnabled(true);
		setNumberType(numberType);
		setOperator(DataAndMetadataOperator.EQUALS);
	}

	public boolean compare(PropertyExpansionContext context) {
		// With no context the expected value cannot be expanded, so the actual value is cleared
		// and the check fails.
		if (context == null) {
			setValue("");
			return setAssertionPassed(false);
		}
		String expandedExpectedValue = context.expand(getExpectedValue());
		// Operators are tried in a fixed order: existence and emptiness, then substring, regex and
		// data type, and only after that the number-type and string comparisons. So, for example,
		// CONTAINS stays a string check even on a number element.
		if (DataAndMetadataOperator.EXISTS == operator) {
			return setAssertionPassed(exists);
		} else if (DataAndMetadataOperator.NOT_EXISTS == operator) {
			return setAssertionPassed(!exists);
		} else if (DataAndMetadataOperator.EMPTY == operator) {
			// EMPTY needs the node to exist; a missing node with a null value fails EMPTY and
			// NOT_EMPTY alike.
			return setAssertionPassed(exists && StringUtils.isNullOrEmpty(value));
		} else if (DataAndMetadataOperator.NOT_EMPTY == operator) {
			return setAssertionPassed(exists && !StringUtils.isNullOrEmpty(value));
		} else if (DataAndMetadataOperator.CONTAINS == operator) {
			return setAssertionPassed(containsIfNotNull(expandedExpectedValue));
		} else if (DataAndMetadataOperator.NOT_CONTAINS == operator) {
			return setAssertionPassed(!containsIfNotNull(expandedExpectedValue));
		} else if (DataAndMetadataOperator.REG_EX == operator) {
			// matches() requires the whole value to match the pattern, not a substring. A pattern
			// that fails to compile fails the check.
			try {
				return setAssertionPassed(value != null
						&& Pattern.compile(expandedExpectedValue, (isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE)).matcher(value)
								.matches());
			} catch (PatternSyntaxException e) {
				return setAssertionPassed(false);
			}
		} else if (DataAndMetadataOperator.IS_DATA_TYPE == operator) {
			// Without both types known (for example no node was read, or the operator was chosen
			// after loading) the check fails; types are compared by id.
			if (getCurrentDataType() == null || getExpectedDataType() == null) {
				return setAssertionPassed(false);
			}
			return setAssertionPassed(getCurrentDataType().getId().equals(getExpectedDataType().getId()));
		} else if (isNumberType()) {
			if (StringUtils.hasContent(expandedExpectedValue)) {
				try {
					// A NumberFormatException from parsing either the actual or the expected
					// value, such as value "abc", fails the check.
					return compareNumeric(expandedExpectedValue);
				} catch (NumberFormatException e) {
					return setAssertionPassed(false);
				}
			}
		} else {
			switch (operator) {
			case EQUALS:
				return setAssertionPassed(sameString(value, expandedExpectedValue));
			case NOT_EQUALS:
				return setAssertionPassed(!sameString(value, expandedExpectedValue));
			case EQUALS_ONE_OF:
				return setAssertionPassed(equalsOneOf(expandedExpectedValue));
            case EQUALS_NONE_OF:
                return setAssertionPassed(equalsNoneOf(expandedExpectedValue));
            default:
				// Numeric operators on a non-number element: try a numeric comparison and switch to number type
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
		return setAssertionPassed(false);
	}

	private @Nullable String trim(@Nullable String text) {
		return text != null ? text.trim() : text;
	}

	/**
	 * Both sides are trimmed, so value " OK " equals expected "ok" when case sensitivity is off.
	 */
	private boolean sameString(String first, String second) {
		first = trim(first);
		second = trim(second);
		return isCaseSensitive() ? StringUtils.sameString(first, second) : StringUtils.sameText(first, second);
	}

    // Splits the comma-separated list; an encoded separator stands for a literal comma inside a value
    private List<String> getValues(String expandedExpectedValue) {
        // Example: "a,b%2Cc" splits into "a" and "b%2Cc", which is rewritten to "b,c". Entries are
        // not trimmed here; sameString or trim does that at comparison time.
        List<String> values = Arrays.asList(expandedExpectedValue.split(VALUES_SEPARATOR));
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            if (value.contains(ENCODED_VALUES_SEPARATOR)) {
                values.set(i, value.replaceAll(ENCODED_VALUES_SEPARATOR, VALUES_SEPARATOR));
            }
        }
        return values;
    }

	private boolean equalsOneOf(String expandedExpectedValue) {
        List<String> expectedValues = getValues(expandedExpectedValue);
		for (String expectedValue : expectedValues) {
			if (sameString(value, expectedValue)) {
				return true;
			}
		}
		return false;
	}

	private boolean numericEqualsOneOf(String expandedExpectedValue) {
		// Throws NumberFormatException if the actual value is not a number; compare catches it and
		// fails.
		BigDecimal bigDecimalValue = new BigDecimal(value);
        List<String> expectedValues = getValues(expandedExpectedValue);
		for (String expectedValue : expectedValues) {
			// An entry such as " 5" is trimmed before parsing, so expected "3, 5" matches value
			// "5".
			if (compareNumericTo(trim(expectedValue), bigDecimalValue) == 0) {
				return true;
			}
		}
		return false;
	}

    private boolean equalsNoneOf(String expandedExpectedValue) {
        List<String> expectedValues = getValues(expandedExpectedValue);
        for (String expectedValue : expectedValues) {
            if (sameString(value, expectedValue)) {
                return false;
            }
        }
        return true;
    }

    private boolean numericEqualsNoneOf(String expandedExpectedValue) {
        BigDecimal bigDecimalValue = new BigDecimal(value);
        List<String> expectedValues = getValues(expandedExpectedValue);
        for (String expectedValue : expectedValues) {
            if (compareNumericTo(trim(expectedValue), bigDecimalValue) == 0) {
                return false;
            }
        }
        return true;
    }

	/**
	 * CONTAINS and NOT_CONTAINS both see false for a missing value, so NOT_CONTAINS passes when
	 * value is null.
	 */
	private boolean containsIfNotNull(String expectedValue) {
		if (value == null) {
			return false;
		}
		return isCaseSensitive() ? value.contains(expectedValue) : StringUtils.containsIgnoreCase(value, expectedValue);
	}

	/**
	 * BigDecimal.compareTo ignores scale, so value "10.0" against expected "10" gives 0 and EQUALS
	 * passes.
	 */
	private int compareNumericTo(String expandedExpectedValue, BigDecimal bigDecimal) {
		// The actual value is the left side: a positive result means actual > expected.
		return bigDecimal.compareTo(new BigDecimal(expandedExpectedValue));
	}

	private int compareNumericTo(String expandedExpectedValue) {
		return compareNumericTo(expandedExpectedValue, new BigDecimal(value));
	}

	private boolean compareNumeric(String expandedExpectedValue) {
		// A null value gives false before any parsing happens.
		if (value == null) {
			return false;
		}
		switch (operator) {
		case EQUALS:
			return setAssertionPassed(compareNumericTo(expandedExpectedValue) == 0);
		case NOT_EQUALS:
			return setAssertionPassed(compareNumericTo(expandedExpectedValue) != 0);
		case EQUALS_ONE_OF:
			return setAssertionPassed(numericEqualsOneOf(expandedExpectedValue));
        case EQUALS_NONE_OF:
            return setAssertionPassed(numericEqualsNoneOf(expandedExpectedValue));
        case GREATER_THAN:
			// compareNumericTo is actual-vs-expected, so GREATER_THAN passes when the value is
			// greater. Example: value 3, expected 5 gives -1 and fails.
			return setAssertionPassed(compareNumericTo(expandedExpectedValue) == 1);
		case LESS_THAN:
			// LESS_THAN: value 3 and expected 5 give -1 and pass.
			return setAssertionPassed(compareNumericTo(expandedExpectedValue) == -1);
		case GREATER_OR_EQUALS_THAN:
			// GREATER_OR_EQUALS_THAN: value 5 and expected 5 give 0 and pass.
			return setAssertionPassed(compareNumericTo(expandedExpectedValue) >= 0);
		case LESS_OR_EQUALS_THAN:
			return setAssertionPassed(compareNumericTo(expandedExpectedValue) <= 0);
		default:
			return false;
		}
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
		elementConfig.setPath(path);
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
		elementConfig.setElement(element);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@NotNull
	public String getExpectedValue() {
		// A missing expected value in the config reads as "", so callers never get null.
		return getElementConfig().getExpectedValue() == null ? "" : getElementConfig().getExpectedValue();
	}

	public void setExpectedValue(String expectedValue) {
		String oldValue = getExpectedValue();
		// Setting the same text again neither writes the config nor fires an event.
		if (oldValue.equals(expectedValue)) {
			return;
		}
		elementConfig.setExpectedValue(expectedValue);
		propertyChangeSupport.firePropertyChange("expectedValue", oldValue,
				getExpectedValue());
	}

	public DataAndMetadataOperator getOperator() {
		return operator;
	}

	public void setOperator(DataAndMetadataOperator operator) {
		if (operator == this.operator) {
			return;
		}
		// The event carries operator ids rather than operator objects, and the old id is null on
		// first assignment.
		String oldValue = getOperator() != null ? getOperator().getId() : null;
		this.operator = operator;
		elementConfig.setOperatorId(operator.getId());
		// The operator must not be null, since its id is written into the config.
		propertyChangeSupport.firePropertyChange("operatorId", oldValue,
				getOperator().getId());
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		if (caseSensitive == this.caseSensitive) {
			return;
		}
		boolean oldValue = isCaseSensitive();
		this.caseSensitive = caseSensitive;
		elementConfig.setCaseSensitive(caseSensitive);
		propertyChangeSupport.firePropertyChange("caseSensitive", oldValue,
				isCaseSensitive());
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (enabled == this.enabled) {
			return;
		}
		boolean oldValue = isEnabled();
		this.enabled = enabled;
		elementConfig.setEnabled(enabled);
		propertyChangeSupport.firePropertyChange("enabled", oldValue, isEnabled());
	}

	public void setExists(boolean exists) {
		this.exists = exists;
	}

	public DataAndMetadataElementConfig getElementConfig() {
		return elementConfig;
	}

	public boolean isAssertionPassed() {
		return assertionPassed;
	}

	public boolean setAssertionPassed(boolean assertionPassed) {
		this.assertionPassed = assertionPassed;
		return assertionPassed;
	}

	public boolean isNumberType() {
		return numberType;
	}

	@SuppressWarnings("deprecation")
	public void setNumberType(boolean numberType) {
		this.numberType = numberType;
		elementConfig.setNumberType(numberType);
	}

	public DataType getCurrentDataType() {
		return currentDataType;
	}

	public void setCurrentDataType(DataType currentDataType) {
		this.currentDataType = currentDataType;
	}

	public DataType getExpectedDataType() {
		return expectedDataType;
	}

	public void setExpectedDataType(DataType expectedDataType) {
		DataType oldValue = getExpectedDataType();
		this.expectedDataType = expectedDataType;
		// expectedDataType must not be null because its id is stored; PropertyChangeSupport drops
		// the event when old and new values are equal and non-null.
		elementConfig.setExpectedDataType(expectedDataType.getId());
		propertyChangeSupport.firePropertyChange("expectedDataType", oldValue,
				getExpectedDataType());
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// An element with a null path equals nothing, not even itself.
		if (obj instanceof DataAndMetadataElement && path != null) {
			return path.equals((((DataAndMetadataElement) obj).getPath()));
		}

		return false;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

}
