package com.eviware.soapui.junit;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: an XmlBeans type of
 * the JUnit report schema. Its implementation comes from compiling that schema (see the report).
 */
public interface TestsuitesDocument extends XmlObject {
    SchemaType type = XmlBeans.typeForClass(TestsuitesDocument.class);

    Testsuites getTestsuites();

    void setTestsuites(Testsuites value);

    Testsuites addNewTestsuites();

    /** Hides XmlObject's Factory field, as generated XmlBeans types do. */
    TypeFactory Factory = new TypeFactory();

    final class TypeFactory {
        private TypeFactory() {
        }

        public TestsuitesDocument newInstance() {
            return (TestsuitesDocument) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }
    }
}
