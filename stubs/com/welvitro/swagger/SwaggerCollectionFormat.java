package com.welvitro.swagger;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: how an array
 * parameter's values are joined, as Swagger names it.
 */
public enum SwaggerCollectionFormat {
    CSV("csv", ","),
    SSV("ssv", " "),
    TSV("tsv", "\t"),
    PIPES("pipes", "|"),
    MULTI("multi", "&");

    private final String name;
    private final String delimiter;

    SwaggerCollectionFormat(String name, String delimiter) {
        this.name = name;
        this.delimiter = delimiter;
    }

    public String getDelimiter() {
        return delimiter;
    }

    @Override
    public String toString() {
        return name;
    }
}
