package com.eviware.soapui.coverage;

import java.util.List;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: an XmlBeans type of
 * the coverage report schema. Its implementation comes from compiling that schema (see the report).
 */
public interface ProjectCoverageType extends XmlObject {
    SchemaType type = XmlBeans.typeForClass(ProjectCoverageType.class);

    String getName();

    void setName(String value);

    CoverageType getContractCoverage();

    void setContractCoverage(CoverageType value);

    List<InterfaceCoverageType> getInterfaceList();

    InterfaceCoverageType addNewInterface();

    /** Hides XmlObject's Factory field, as generated XmlBeans types do. */
    TypeFactory Factory = new TypeFactory();

    final class TypeFactory {
        private TypeFactory() {
        }

        public ProjectCoverageType newInstance() {
            return (ProjectCoverageType) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }
    }
}
