/*
 * Checked exception that only passes its message up to Exception and adds no state of its own.
 */
package com.eviware.soapui.impl.support.exceptions;

public class TestSuiteNotSavedException extends Exception {
    public TestSuiteNotSavedException(String message){
        super(message);
    }
}
