package com.eviware.soapui.coverage;

import java.util.List;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: an XmlBeans type of
 * the coverage report schema. Its implementation comes from compiling that schema (see the report).
 */
public interface InterfaceCoverageType extends XmlObject {
    SchemaType type = XmlBeans.typeForClass(InterfaceCoverageType.class);

    String getName();

    void setName(String value);

    String getRef();

    void setRef(String value);

    CoverageType getContractCoverage();

    void setContractCoverage(CoverageType value);

    List<OperationCoverageType> getOperationList();

    OperationCoverageType addNewOperation();

    /** Hides XmlObject's Factory field, as generated XmlBeans types do. */
    TypeFactory Factory = new TypeFactory();

    final class TypeFactory {
        private TypeFactory() {
        }

        public InterfaceCoverageType newInstance() {
            return (InterfaceCoverageType) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }
    }
}
