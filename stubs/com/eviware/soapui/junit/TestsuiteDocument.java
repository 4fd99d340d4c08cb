package com.eviware.soapui.junit;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: an XmlBeans type of
 * the JUnit report schema. Its implementation comes from compiling that schema (see the report).
 */
public interface TestsuiteDocument extends XmlObject {
    SchemaType type = XmlBeans.typeForClass(TestsuiteDocument.class);

    Testsuite getTestsuite();

    void setTestsuite(Testsuite value);

    Testsuite addNewTestsuite();

    /** Hides XmlObject's Factory field, as generated XmlBeans types do. */
    TypeFactory Factory = new TypeFactory();

    final class TypeFactory {
        private TypeFactory() {
        }

        public TestsuiteDocument newInstance() {
            return (TestsuiteDocument) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }
    }
}
