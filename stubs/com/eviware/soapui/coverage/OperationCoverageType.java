package com.eviware.soapui.coverage;

import java.util.List;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: an XmlBeans type of
 * the coverage report schema. Its implementation comes from compiling that schema (see the report).
 */
public interface OperationCoverageType extends XmlObject {
    SchemaType type = XmlBeans.typeForClass(OperationCoverageType.class);

    String getName();

    void setName(String value);

    String getRef();

    void setRef(String value);

    String getInterfaceName();

    void setInterfaceName(String value);

    CoverageType getContractCoverage();

    void setContractCoverage(CoverageType value);

    List<MessageType> getMessageList();

    MessageType addNewMessage();

    /** Hides XmlObject's Factory field, as generated XmlBeans types do. */
    TypeFactory Factory = new TypeFactory();

    final class TypeFactory {
        private TypeFactory() {
        }

        public OperationCoverageType newInstance() {
            return (OperationCoverageType) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }
    }
}
