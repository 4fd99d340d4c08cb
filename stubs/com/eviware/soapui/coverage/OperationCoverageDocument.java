package com.eviware.soapui.coverage;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: an XmlBeans type of
 * the coverage report schema. Its implementation comes from compiling that schema (see the report).
 */
public interface OperationCoverageDocument extends XmlObject {
    SchemaType type = XmlBeans.typeForClass(OperationCoverageDocument.class);

    OperationCoverageType getOperationCoverage();

    void setOperationCoverage(OperationCoverageType value);

    OperationCoverageType addNewOperationCoverage();

    /** Hides XmlObject's Factory field, as generated XmlBeans types do. */
    TypeFactory Factory = new TypeFactory();

    final class TypeFactory {
        private TypeFactory() {
        }

        public OperationCoverageDocument newInstance() {
            return (OperationCoverageDocument) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }
    }
}
