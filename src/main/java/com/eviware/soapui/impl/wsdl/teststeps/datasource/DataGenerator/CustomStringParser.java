/*
 * Turns a format string into an ordered list of literal-text and function-call descriptors.
 * handleFormatterString masks escaped percent signs inside quoted parameters with a one-off token,
 * split cuts the text before each '%', and each piece starting with '%' goes to an ItemHandler
 * whose prepare() classifies it. The main loop maps those classifications to descriptors and pairs
 * lone '%' pieces so that a doubled percent becomes literal text. An ItemHandler describes one
 * piece and must be prepared before its getters are read.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.ArrayList;
import java.util.List;

public class CustomStringParser {
    /**
     * Negative sentinels returned by initFuncName, so they cannot clash with a real scan position,
     * which is never below the separator length.
     */
    private static final int NO_FUNCTION_CALL = -1000;
    private static final int SPECIAL_SYMBOLS = -1001;

    private final String formatter;
    private final String separator = "%";


    /**
     * ItemHandler can report all four kinds, but handleFormatterString emits only StringConstant
     * and FuncCall descriptors: a call with trailing text becomes two entries, and
     * FormattingStatement pieces are absorbed by the percent pairing.
     */
    public enum ItemType {
        StringConstant,
        FuncCall,
        FuncCallPlusStringConstant,
        FormattingStatement
    }

    public CustomStringParser(String formatter) {
        this.formatter = formatter;
    }

    /**
     * The getters throw until prepare() sets isHandled; params stays null for a call written
     * without brackets such as %name, and extraConst holds any literal text.
     */
    private class ItemHandler {
        private final String input;

        private ItemType type;
        private boolean isHandled = false;
        private ArrayList<String> params;
        private StringBuilder funcName = new StringBuilder("");
        private String extraConst;

        public ItemHandler(String input) {
            this.input = input;
        }

        public ItemType getType() throws Exception {
            if (!isHandled) {
                throw new Exception("Invalid ItemDescriptor state.");
            }
            return type;
        }

        public String getCaller() throws Exception {
            if (!isHandled) {
                throw new Exception("Invalid ItemDescriptor state.");
            }
            return funcName.toString();
        }

        public ArrayList<String> getParams() throws Exception {
            if (!isHandled) {
                throw new Exception("Invalid ItemDescriptor state.");
            }
            return params;
        }

        public String getExtraConst() throws Exception {
            if (!isHandled) {
                throw new Exception("Invalid ItemDescriptor state.");
            }
            return extraConst;
        }

        /**
         * Collects the letters after the separator into funcName and returns the index of the
         * first non-letter, or the input length if the name runs to the end; for %rand(1,2) the
         * name is rand and 5, the position of '(', is returned.
         */
        private int initFuncName() { // returns params start position, NO_FUNCTION_CALL or SPECIAL_SYMBOLS
            if (!input.startsWith(separator)) {
                return NO_FUNCTION_CALL;
            } else if (separator.length() < input.length()) {
                if (input.charAt(separator.length()) == '(') {
                    return SPECIAL_SYMBOLS;
                }
            }
            int i;
            for (i = separator.length(); i < input.length(); i++) {
                if (Character.isLetter(input.charAt(i))) {
                    funcName.append(input.charAt(i));
                } else {
                    break;
                }
            }
            return i;
        }

        /**
         * Replaces each comma inside a double-quoted parameter with substitution so the later
         * split on ',' keeps quoted values whole, while the quote characters themselves are kept.
         * A doubled backslash yields one, an escaped quote inside a parameter does not close it,
         * and a backslash before a quoted comma or before any character other than a backslash,
         * quote or comma throws.
         */
        private String excludeCommasFromStringParams(String rawInput, String substitution) throws Exception {
            boolean isInsideParam = false;
            boolean isPreviousSlash = false;
            StringBuilder output = new StringBuilder();
            for (int i = 0; i < rawInput.length(); i++) {
                switch (rawInput.charAt(i)) {
                    case '\\':
                        if (isPreviousSlash) {
                            output.append(rawInput.charAt(i));
                            isPreviousSlash = false;
                        } else {
                            isPreviousSlash = true;
                        }
                        break;
                    case '"':
                        if (isInsideParam) {
                            if (isPreviousSlash) {
                                output.append(rawInput.charAt(i));
                                isPreviousSlash = false;
                            } else {
                                isInsideParam = false;
                                output.append(rawInput.charAt(i));
                            }
                        } else {
                            isInsideParam = true;
                            output.append(rawInput.charAt(i));
                        }
                        break;
                    case ',':
                        if (isInsideParam) {
                            if (isPreviousSlash) {
                                throw new Exception("Incorrect formatting string");
                            } else {
                                output.append(substitution);
                            }
                        } else {
                            output.append(rawInput.charAt(i));
                        }
                        break;
                    default:
                        if (isPreviousSlash) {
                            throw new Exception("Incorrect formatting string");
                        }
                        output.append(rawInput.charAt(i));
                }
            }
            return output.toString();
        }

        private void initParams(int index) throws Exception {
            // A name running to the end of the piece makes index exceed the length, which gives a
            // call without brackets.
            if (index > input.length()) {
                type = ItemType.FuncCall;
            } else if (input.indexOf('(') != -1) {
                // Only the first ')' in the piece ends the parameter list; text after it is
                // trailing literal.
                int closingBracketIndex = input.indexOf(')');
                if (closingBracketIndex == -1) {
                    throw new Exception("Couldn't find ')' symbol");
                }
                String paramsInBrackets = input.substring(index, closingBracketIndex).trim();
                if (paramsInBrackets.startsWith("(")) {
                    throw new Exception("Incorrect symbol '" + paramsInBrackets.charAt(0) + "'");
                }
                UuidGeneratedValueProvider uuidProvider = new UuidGeneratedValueProvider();
                String subsUuid = uuidProvider.getNewValue();

                // After the split, each parameter is trimmed and its hidden commas restored: %f(1,
                // "a,b") gives 1 and "a,b" with the quotes kept, and %f() gives one empty-string
                // parameter.
                String[] untrimmedParams = excludeCommasFromStringParams(paramsInBrackets.substring(0, paramsInBrackets.length()), subsUuid).split(",");
                ArrayList<String> params = new ArrayList<>();
                for (String param : untrimmedParams) {
                    params.add(param.trim().replaceAll(subsUuid, ","));
                }
                // Text after ')' makes this a call plus a constant, so %f(1)abc leaves extraConst
                // as abc.
                if (closingBracketIndex == input.length() - 1) {
                    type = ItemType.FuncCall;
                } else {
                    type = ItemType.FuncCallPlusStringConstant;
                    extraConst = input.substring(closingBracketIndex + 1);
                }
                this.params = params;
            } else {
                // With no bracket, index - 1 is the first non-letter, so %name-x becomes a call to
                // name followed by the constant -x.
                type = ItemType.FuncCallPlusStringConstant;
                extraConst = input.substring(index - 1);
            }
        }

        /**
         * For %(abc the separator is dropped and (abc becomes literal text.
         */
        private void initSpecialChars(int index) {
            if (input.charAt(index) != '(') {
                return;
            }
            extraConst = input.substring(index);
            type = ItemType.StringConstant;
        }

        public void prepare() throws Exception {
            // Every piece reaching a handler starts with the separator, so this piece is exactly
            // "%", which split yields for a percent followed by another percent or by the end of
            // the text.
            if (input.length() == separator.length()) {
                type = ItemType.FormattingStatement;
                isHandled = true;
                return;
            }
            int index = initFuncName();

            switch (index) {
                case SPECIAL_SYMBOLS:
                    initSpecialChars(separator.length());
                    break;
                case NO_FUNCTION_CALL:
                    type = ItemType.StringConstant;
                    extraConst = input;
                    break;
                default:
                    // Skips the character after the name, expected to be '(', so initParams starts
                    // at the first parameter character.
                    initParams(index + 1);
                    break;
            }

            isHandled = true;
        }
    }

    /**
     * The three-argument constructor describes a function call and the two-argument one literal
     * text; fields the chosen constructor does not set stay null.
     */
    public class ItemDescriptor {
        ItemType type;
        String funcName;
        ArrayList<String> funcParams;
        String strConst;

        public ItemDescriptor(ItemType type, String funcName, ArrayList<String> funcParams) {
            this.type = type;
            this.funcName = funcName;
            this.funcParams = funcParams;
        }

        public ItemDescriptor(ItemType type, String strConst) {
            this.type = type;
            this.strConst = strConst;
        }

        public ItemType getType() {
            return type;
        }

        public String getConstValue() {
            return strConst;
        }

        public String getFuncName() {
            return funcName;
        }

        public ArrayList<String> getFuncParams() {
            return funcParams;
        }
    }

    /**
     * Cuts formatter before every separator and keeps a leading prefix without one as its own
     * part; for ab%%cd the cut points 0, 2, 3 and 6 give ab, % and %cd. The i != 1 guard matters
     * when the text does not start with the separator: for a%b the first gap is also one character
     * long, and without the guard the part a would become %.
     */
    private String[] split(String formatter) {
        List<Integer> indexes = new ArrayList<>();
        int lastIndex = 0;

        if (!formatter.startsWith(separator)) {
            indexes.add(lastIndex);
        }

        lastIndex = formatter.indexOf(separator, lastIndex);
        while (lastIndex != -1) {
            indexes.add(lastIndex);
            lastIndex = formatter.indexOf(separator, lastIndex + 1);
        }
        indexes.add(formatter.length());
        String parts[] = new String[indexes.size() - 1];

        for (int i = 1; i < indexes.size(); i++) {
            if ((( indexes.get(i) - indexes.get(i - 1)) == separator.length()) && (i != 1) ) {
                parts[i-1] = separator;
            } else {
                parts[i-1] = formatter.substring(indexes.get(i-1), indexes.get(i));
            }
        }
        return parts;
    }

    /**
     * Replaces each backslash-escaped '%' inside a double-quoted parameter with substitution so
     * split never cuts inside a value, and a bare '%' inside quotes throws. Backslashes are
     * consumed here, so %f("50\%") becomes %f("50<token>") and reads %f("50%") once restored per
     * piece. Backslash handling for commas and for other characters matches the comma pass in
     * ItemHandler.
     */
    private String excludePercentFromStringParams(String rawInput, String substitution) throws Exception {
        boolean isInsideParam = false;
        boolean isPreviousSlash = false;
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < rawInput.length(); i++) {
            switch (rawInput.charAt(i)) {
                case '\\':
                    if (isPreviousSlash) {
                        output.append(rawInput.charAt(i));
                        isPreviousSlash = false;
                    } else {
                        isPreviousSlash = true;
                    }
                    break;
                case '"':
                    if (isInsideParam) {
                        if (isPreviousSlash) {
                            output.append(rawInput.charAt(i));
                            isPreviousSlash = false;
                        } else {
                            isInsideParam = false;
                            output.append(rawInput.charAt(i));
                        }
                    } else {
                        isInsideParam = true;
                        output.append(rawInput.charAt(i));
                    }
                    break;
                case '%':
                    if (isInsideParam) {
                        if (isPreviousSlash) {
                            output.append(substitution);
                            isPreviousSlash = false;
                        } else {
                            throw new Exception("Incorrect '%' usage inside function param.");
                        }
                    } else {
                        output.append(rawInput.charAt(i));
                    }
                    break;
                case ',':
                    if (isInsideParam && isPreviousSlash) {
                        throw new Exception("Incorrect formatting string");
                    }
                    output.append(rawInput.charAt(i));
                    break;
                default:
                    if (isPreviousSlash) {
                        throw new Exception("Incorrect formatting string");
                    }
                    output.append(rawInput.charAt(i));
            }
        }
        return output.toString();
    }

    /**
     * Any malformed piece aborts the whole parse with an exception, so no partial list is
     * returned.
     */
    public ArrayList<ItemDescriptor> handleFormatterString() throws Exception {

        // A lone separator would otherwise fail only at the final unpaired check, and this gives
        // it a specific message; a null formatter throws NullPointerException here.
        if (formatter.equals(separator)) {
            throw new Exception("Expecting function name.");
        }
        UuidGeneratedValueProvider uuidProvider = new UuidGeneratedValueProvider();
        String subsUuid = uuidProvider.getNewValue();

        ArrayList<ItemDescriptor> sequence = new ArrayList<>();
        String formatterParts[] = split(excludePercentFromStringParams(formatter, subsUuid));
        int i = 0;
        // A leading prefix without a separator is plain text and bypasses ItemHandler; an empty
        // formatter yields one empty StringConstant.
        if (!formatterParts[i].startsWith(separator)) {
            sequence.add(new ItemDescriptor(ItemType.StringConstant, formatterParts[i++]));
        }
        // True while a lone '%' piece waits for its pair; the next piece is then taken as escaped
        // text.
        boolean isPreviousPartSeparator = false;
        for (; i < formatterParts.length; i++) {
            ItemHandler handler = new ItemHandler(formatterParts[i].replaceAll(subsUuid, "%"));

            handler.prepare();

            switch (handler.getType()) {
                case StringConstant:
                    sequence.add(new ItemDescriptor(ItemType.StringConstant, handler.getExtraConst()));
                    // A SPECIAL_SYMBOLS piece has already dropped its percent, so %%(x and %(x
                    // both yield the constant (x.
                    if (isPreviousPartSeparator) {
                        isPreviousPartSeparator = !isPreviousPartSeparator;
                    }
                    break;
                case FuncCall:
                    if (isPreviousPartSeparator) {
                        // The part still begins with its own '%', so "%%abc" outputs "%abc"
                        // literally.
                        sequence.add(new ItemDescriptor(ItemType.StringConstant, formatterParts[i]));
                        isPreviousPartSeparator = !isPreviousPartSeparator;
                    } else {
                        sequence.add(new ItemDescriptor(ItemType.FuncCall, handler.getCaller(), handler.getParams()));
                    }
                    break;
                case FuncCallPlusStringConstant:
                    // The whole piece, trailing text included, stays literal, so %%name-x gives
                    // %name-x.
                    if (isPreviousPartSeparator) {
                        sequence.add(new ItemDescriptor(ItemType.StringConstant, formatterParts[i]));
                        isPreviousPartSeparator = !isPreviousPartSeparator;
                    } else {
                        sequence.add(new ItemDescriptor(ItemType.FuncCall, handler.getCaller(), handler.getParams()));
                        sequence.add(new ItemDescriptor(ItemType.StringConstant, handler.getExtraConst()));
                    }
                    break;
                // For %% the first lone piece sets the flag, and the second emits "%" and clears
                // it.
                case FormattingStatement:
                    if (isPreviousPartSeparator) {
                        sequence.add(new ItemDescriptor(ItemType.StringConstant, separator));
                    }
                    isPreviousPartSeparator = !isPreviousPartSeparator;
                    break;
                default:
                    throw new Exception("Incorrect parser state.");
            }
        }
        // An unpaired lone separator, as in abc%, is rejected.
        if (isPreviousPartSeparator) {
            throw new Exception("Incorrect formatting statement.");
        }
        return sequence;
    }
}
