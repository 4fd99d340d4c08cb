/*
 * Fixed word lists that generators pick values from, each a separate mutable ArrayList built once
 * at class load; the letter lists come from walking a char range, so 'a' to 'z' gives 26
 * one-letter strings. USStates and USStateAbbreviations hold the same 50 states in the same order,
 * so one index picks a state in either format.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for a part of the data generator that the tree uses but does not hold; written from
 * its callers in this package. The value lists the generators pick from; short lists here.
 */
public final class GeneratorAtomValuesLibrary {
    public static final ArrayList<String> Digits = list("0", "1", "2", "3", "4", "5", "6", "7", "8", "9");
    public static final ArrayList<String> EnAlphabetLowerCase = chars('a', 'z');
    public static final ArrayList<String> EnAlphabetUpperCase = chars('A', 'Z');
    public static final ArrayList<String> PunctuationMarks = list("!", "\"", "#", "$", "%", "&", "'", "(", ")", "*",
            "+", ",", "-", ".", "/", ":", ";", "<", "=", ">", "?", "@", "[", "\\", "]", "^", "_", "`", "{", "|", "}", "~");
    public static final ArrayList<String> Spaces = list(" ");
    public static final ArrayList<String> Countries = list("Argentina", "Australia", "Brazil", "Canada", "China",
            "Egypt", "France", "Germany", "India", "Italy", "Japan", "Mexico", "Norway", "Poland", "Spain", "Sweden",
            "United Kingdom", "United States");
    public static final ArrayList<String> Cities = list("Amsterdam", "Berlin", "Boston", "Chicago", "Dublin",
            "London", "Madrid", "Oslo", "Paris", "Rome", "Stockholm", "Sydney", "Tokyo", "Toronto", "Vienna");
    public static final ArrayList<String> MaleNames = list("James", "John", "Robert", "Michael", "William", "David",
            "Richard", "Joseph", "Thomas", "Charles");
    public static final ArrayList<String> FemaleNames = list("Mary", "Patricia", "Jennifer", "Linda", "Elizabeth",
            "Barbara", "Susan", "Jessica", "Sarah", "Karen");
    public static final ArrayList<String> LastNames = list("Smith", "Johnson", "Williams", "Brown", "Jones",
            "Garcia", "Miller", "Davis", "Wilson", "Taylor");
    public static final ArrayList<String> Directions = list("North", "South", "East", "West");
    public static final ArrayList<String> StreetTypes = list("Street", "Avenue", "Road", "Lane", "Boulevard",
            "Drive", "Court", "Place");
    public static final ArrayList<String> EmailServices = list("example", "mail", "post", "inbox");
    public static final ArrayList<String> TopLevelDomain = list("com", "net", "org", "info");
    public static final ArrayList<String> USStates = list("Alabama", "Alaska", "Arizona", "Arkansas", "California",
            "Colorado", "Connecticut", "Delaware", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois", "Indiana",
            "Iowa", "Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts", "Michigan", "Minnesota",
            "Mississippi", "Missouri", "Montana", "Nebraska", "Nevada", "New Hampshire", "New Jersey", "New Mexico",
            "New York", "North Carolina", "North Dakota", "Ohio", "Oklahoma", "Oregon", "Pennsylvania",
            "Rhode Island", "South Carolina", "South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia",
            "Washington", "West Virginia", "Wisconsin", "Wyoming");
    public static final ArrayList<String> USStateAbbreviations = list("AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE",
            "FL", "GA", "HI", "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT",
            "NE", "NV", "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT",
            "VT", "VA", "WA", "WV", "WI", "WY");

    private GeneratorAtomValuesLibrary() {
    }

    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    private static ArrayList<String> chars(char from, char to) {
        ArrayList<String> result = new ArrayList<>();
        for (char c = from; c <= to; c++) {
            result.add(String.valueOf(c));
        }
        return result;
    }
}
