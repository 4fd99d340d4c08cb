package com.eviware.soapui.plugins;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: plugin support.
 */
public class Version implements Comparable<Version> {
    private final int[] parts;
    private final String text;

    public Version(String text) {
        this.text = text;
        String[] pieces = text.split("[.-]");
        parts = new int[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            parts[i] = pieces[i].matches("\\d+") ? Integer.parseInt(pieces[i]) : 0;
        }
    }

    public static Version fromString(String text) {
        return new Version(text);
    }

    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int left = i < parts.length ? parts[i] : 0;
            int right = i < other.parts.length ? other.parts[i] : 0;
            if (left != right) {
                return Integer.compare(left, right);
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Version version && compareTo(version) == 0;
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
