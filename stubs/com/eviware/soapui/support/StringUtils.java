package com.eviware.soapui.support;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.eviware.soapui.support.types.StringList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The small string helpers work for real.
 */
public class StringUtils {
    public static final String NEWLINE = System.getProperty("line.separator");

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean hasContent(String str) {
        return str != null && !str.trim().isEmpty();
    }

    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    public static String nullIfEmtpy(String str) {
        return isNullOrEmpty(str) ? null : str;
    }

    public static String defaultIfEmpty(String str, String defaultStr) {
        return isNullOrEmpty(str) ? defaultStr : str;
    }

    public static boolean sameString(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean sameText(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    public static boolean containsIgnoreCase(String str, String part) {
        if (str == null || part == null) {
            return false;
        }
        return str.toLowerCase().contains(part.toLowerCase());
    }

    public static String capitalize(String str) {
        if (isNullOrEmpty(str)) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1).toLowerCase();
    }

    public static String addEndingDotIfNecessary(String str) {
        if (isNullOrEmpty(str) || str.endsWith(".")) {
            return str;
        }
        return str + ".";
    }

    public static boolean isNumeric(String str) {
        if (isNullOrEmpty(str)) {
            return false;
        }
        try {
            Double.parseDouble(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String join(String[] parts, String separator) {
        return parts == null ? "" : String.join(separator, parts);
    }

    public static String maybePlural(String str, int count) {
        return count == 1 ? str : str + "s";
    }

    public static String normalizeSpace(String str) {
        return str == null ? null : str.trim().replaceAll("\\s+", " ");
    }

    public static String removeSingleAndDoubleQuotes(String str) {
        return str == null ? null : str.replace("'", "").replace("\"", "");
    }

    public static String truncate(String str, int length) {
        return str == null || str.length() <= length ? str : str.substring(0, length);
    }

    public static String toStringOrNull(Object value) {
        return value == null ? null : value.toString();
    }

    public static String toStringOrEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A file name made of the letters and digits of {@code name}, other characters replaced. */
    public static String createFileName2(String name, char replacement) {
        StringBuilder result = new StringBuilder();
        for (char c : (name == null ? "" : name).toCharArray()) {
            result.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.' ? c : replacement);
        }
        return result.toString();
    }

    /** A file name from {@code name}: characters not allowed in file names replaced. */
    public static String createFileName(String name, char replacement) {
        StringBuilder result = new StringBuilder();
        for (char c : (name == null ? "" : name).toCharArray()) {
            result.append("\\/:*?\"<>|".indexOf(c) >= 0 || Character.isISOControl(c) ? replacement : c);
        }
        return result.toString();
    }

    /** A valid XML element name made from {@code name}. */
    public static String createXmlName(String name) {
        StringBuilder result = new StringBuilder();
        for (char c : (name == null ? "" : name).toCharArray()) {
            boolean valid = result.length() == 0 ? Character.isLetter(c) || c == '_'
                    : Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
            result.append(valid ? c : '_');
        }
        return result.length() == 0 ? "_" : result.toString();
    }

    public static String[] toStringArray(Object[] values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    public static List<String> splitLines(String str) {
        return str == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(str.split("\\r?\\n|\\r", -1)));
    }

    public static String getValidFileName(String str) {
        return str == null ? null : str.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static String requestLogCountTitle(int count) {
        return "Request Log (" + count + ")";
    }

    public static String toHtml(String str) {
        return toHtml(str, 0);
    }

    public static String toHtml(String str, int maxSize) {
        if (str == null) {
            return null;
        }
        if (maxSize > 0 && str.length() > maxSize) {
            str = str.substring(0, maxSize) + "...";
        }
        String escaped = str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replaceAll("\\r?\\n", "<br>");
        return "<html>" + escaped + "</html>";
    }

    /**
     * Replaces {@code oldPart} by {@code newPart}; with {@code regex} the old part is a pattern,
     * with {@code all} every match is replaced, otherwise only the first.
     */
    public static String replace(String str, String oldPart, String newPart, boolean regex, boolean all) {
        if (str == null || oldPart == null) {
            return str;
        }
        String pattern = regex ? oldPart : Pattern.quote(oldPart);
        String replacement = Matcher.quoteReplacement(newPart == null ? "" : newPart);
        return all ? str.replaceAll(pattern, replacement) : str.replaceFirst(pattern, replacement);
    }

    /** The line separator the given text already uses, else the platform's one. */
    public static String getLineSeparator(String text, boolean fileExists) {
        if (fileExists && text != null) {
            if (text.contains("\r\n")) {
                return "\r\n";
            }
            if (text.contains("\n")) {
                return "\n";
            }
            if (text.contains("\r")) {
                return "\r";
            }
        }
        return System.lineSeparator();
    }

    public static String replaceRegExLineSeparatorWithUpdatedSeparator(String text, String lineSeparator) {
        return text == null ? null : text.replaceAll("\\r\\n|\\r|\\n", Matcher.quoteReplacement(lineSeparator));
    }

    /** Copies the lines of {@code reader} to {@code writer} with the separator {@code oldContent} uses. */
    public static void normalizeLineBreak(BufferedWriter writer, BufferedReader reader, String oldContent,
                                          boolean fileExists) throws IOException {
        String separator = getLineSeparator(oldContent, fileExists);
        String line;
        boolean first = true;
        while ((line = reader.readLine()) != null) {
            if (!first) {
                writer.write(separator);
            }
            writer.write(line);
            first = false;
        }
    }

    public static void createSeparatedRow(Writer writer, StringList values, char separator, char quote)
            throws IOException {
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                writer.write(separator);
            }
            String value = values.get(i) == null ? "" : values.get(i);
            writer.write(quote);
            writer.write(value.replace(String.valueOf(quote), String.valueOf(quote) + quote));
            writer.write(quote);
        }
    }
}
