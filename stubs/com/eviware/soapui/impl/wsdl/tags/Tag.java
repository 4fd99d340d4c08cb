package com.eviware.soapui.impl.wsdl.tags;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class Tag implements Comparable<Tag> {
    private String name;

    public Tag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hasContent() {
        return name != null && !name.trim().isEmpty();
    }

    public boolean isValid() {
        return hasContent();
    }

    public boolean contains(Tag tag) {
        return tag != null && name != null && tag.name != null && name.contains(tag.name);
    }

    @Override
    public int compareTo(Tag other) {
        String a = name == null ? "" : name;
        String b = other == null || other.name == null ? "" : other.name;
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && java.util.Objects.equals(name, ((Tag) o).name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
