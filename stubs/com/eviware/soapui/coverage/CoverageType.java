package com.eviware.soapui.coverage;

import java.math.BigInteger;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: an XmlBeans type of
 * the coverage report schema. Its implementation comes from compiling that schema (see the report).
 */
public interface CoverageType extends XmlObject {
    SchemaType type = XmlBeans.typeForClass(CoverageType.class);

    BigInteger getCount();

    void setCount(BigInteger value);

    BigInteger getCoverage();

    void setCoverage(BigInteger value);

    BigInteger getAssertionCoverage();

    void setAssertionCoverage(BigInteger value);

    /** Hides XmlObject's Factory field, as generated XmlBeans types do. */
    TypeFactory Factory = new TypeFactory();

    final class TypeFactory {
        private TypeFactory() {
        }

        public CoverageType newInstance() {
            return (CoverageType) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }
    }
}
