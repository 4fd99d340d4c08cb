package com.eviware.soapui.junit;

import java.util.List;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: an XmlBeans type of
 * the JUnit report schema. Its implementation comes from compiling that schema (see the report).
 */
public interface Testsuite extends XmlObject {
    String getName();

    void setName(String name);

    String getId();

    void setId(String id);

    String getPackage();

    void setPackage(String packageName);

    int getErrors();

    int getFailures();

    String getSystemOut();

    String getSystemErr();

    List<Testcase> getTestcaseList();

    Testcase addNewTestcase();
}
