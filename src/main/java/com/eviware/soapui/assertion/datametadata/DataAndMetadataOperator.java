/*
 * Defines the comparison operators a data-and-metadata assertion can apply, each with a string id,
 * a display name that toString also returns, and a failure-message template. Templates for
 * operators that support case sensitivity contain a %s, which getDisplayFailureMessage fills with
 * a case-sensitivity suffix. createById and getOperator turn a stored id back into a constant,
 * falling back to NO_OPERATOR when nothing matches.
 */
package com.eviware.soapui.assertion.datametadata;

import javax.annotation.Nullable;

public enum DataAndMetadataOperator {
    /**
     * The seven templates holding %s belong to exactly the operators for which
     * isCaseSensitiveSupported returns true; a template given %s without that support would be
     * returned with the %s unfilled.
     */
    EQUALS("1", "Equals", "does not equal%s"),
    NOT_EQUALS("2", "Does not Equal", "equals%s"),
    EQUALS_ONE_OF("3", "Equals (One of)", "does not equal%s any of the comma-separated values"),
    EQUALS_NONE_OF("4", "Equals (None of)", "equals%s at least one of the comma-separated values"),
    GREATER_THAN("5", ">", "less than or equals"),
    LESS_THAN("6", "<", "greater than or equals"),
    GREATER_OR_EQUALS_THAN("7", ">=", "less than"),
    LESS_OR_EQUALS_THAN("8", "<=", "greater than"),
    EXISTS("9", "Exists", "does not exist"),
    NOT_EXISTS("10", "Does not Exist", "exists"),
    EMPTY("11", "Is Empty", "is not empty"),
    NOT_EMPTY("12", "Is not Empty", "is empty"),
    CONTAINS("13", "Contains", "does not contain%s"),
    NOT_CONTAINS("14", "Does not Contain", "contains%s"),
    REG_EX("15", "Matches (regex)", "does not match%s"),
    IS_DATA_TYPE("16", "Is Data Type", "does not match the type"),
    /**
     * NO_OPERATOR is the fallback for unknown ids; its empty failure message makes its
     * getDisplayFailureMessage an empty string.
     */
    NO_OPERATOR("0", "...", "");

    /**
     * Both suffixes start with a space so they follow the verb directly, as in "does not contain
     * (case-insensitive)".
     */
    private static final String CASE_SENSITIVE = " (case-sensitive)";
    private static final String NOT_CASE_SENSITIVE = " (case-insensitive)";

    private String id;
    private String name;
    private String displayFailureMessage;

    DataAndMetadataOperator(String id, String name, String displayFailureMessage) {
        this.id = id;
        this.name = name;
        this.displayFailureMessage = displayFailureMessage;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Example: EQUALS with true gives "does not equal (case-sensitive)" and CONTAINS with false
     * gives "does not contain (case-insensitive)". GREATER_THAN returns "less than or equals"
     * unchanged whatever the flag.
     */
    public String getDisplayFailureMessage(boolean isCaseSensitive) {
        if (isCaseSensitiveSupported(this)) {
            return String.format(displayFailureMessage, isCaseSensitive ? CASE_SENSITIVE : NOT_CASE_SENSITIVE);
        }
        return displayFailureMessage;
    }

    public String toString() {
        return name;
    }

    /**
     * Each check calls equals on the constant's id, so a null id does not throw and, like "0" or
     * any unknown id, ends in NO_OPERATOR.
     */
    public static DataAndMetadataOperator createById(String id) {
        if (EQUALS.getId().equals(id)) {
            return EQUALS;
        } else if (NOT_EQUALS.getId().equals(id)) {
            return NOT_EQUALS;
        } else if (EQUALS_ONE_OF.getId().equals(id)) {
            return EQUALS_ONE_OF;
        } else if (EQUALS_NONE_OF.getId().equals(id)) {
            return EQUALS_NONE_OF;
        } else if (GREATER_THAN.getId().equals(id)) {
            return GREATER_THAN;
        } else if (LESS_THAN.getId().equals(id)) {
            return LESS_THAN;
        } else if (GREATER_OR_EQUALS_THAN.getId().equals(id)) {
            return GREATER_OR_EQUALS_THAN;
        } else if (LESS_OR_EQUALS_THAN.getId().equals(id)) {
            return LESS_OR_EQUALS_THAN;
        } else if (EXISTS.getId().equals(id)) {
            return EXISTS;
        } else if (NOT_EXISTS.getId().equals(id)) {
            return NOT_EXISTS;
        } else if (EMPTY.getId().equals(id)) {
            return EMPTY;
        } else if (NOT_EMPTY.getId().equals(id)) {
            return NOT_EMPTY;
        } else if (CONTAINS.getId().equals(id)) {
            return CONTAINS;
        } else if (NOT_CONTAINS.getId().equals(id)) {
            return NOT_CONTAINS;
        } else if (REG_EX.getId().equals(id)) {
            return REG_EX;
        } else if (IS_DATA_TYPE.getId().equals(id)) {
            return IS_DATA_TYPE;
        }

        return NO_OPERATOR;
    }

    /**
     * Scans values() in declaration order; since ids are unique, non-null ids give the same result
     * as createById, and "0" matches NO_OPERATOR directly. Because it calls equals on the
     * argument, a null id throws NullPointerException here.
     */
    public static DataAndMetadataOperator getOperator(String id) {
        for (DataAndMetadataOperator operator : values()) {
            if (id.equals(operator.getId())) {
                return operator;
            }
        }
        return NO_OPERATOR;
    }

    /**
     * A null operator returns false before the switch, which would otherwise throw on null.
     */
    public static boolean isCaseSensitiveSupported(@Nullable DataAndMetadataOperator operator) {
        if (operator != null) {
            switch (operator) {
                case EQUALS:
                case NOT_EQUALS:
                case EQUALS_ONE_OF:
                case EQUALS_NONE_OF:
                case CONTAINS:
                case NOT_CONTAINS:
                case REG_EX:
                    return true;
                case GREATER_THAN:
                case LESS_THAN:
                case GREATER_OR_EQUALS_THAN:
                case LESS_OR_EQUALS_THAN:
                case EXISTS:
                case NOT_EXISTS:
                case EMPTY:
                case NOT_EMPTY:
                case IS_DATA_TYPE:
                case NO_OPERATOR:
                default:
                    return false;
            }
        }
        return false;
    }
}
