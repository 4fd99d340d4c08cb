package com.eviware.soapui.model.support;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A step property
 * whose value is a bean property of some object, read and written through its getter and setter.
 */
public class TestStepBeanProperty extends DefaultTestStepProperty {
    public TestStepBeanProperty(String name, boolean readOnly, Object targetObject, String targetName,
            WsdlTestStep testStep) {
        super(name, readOnly, new BeanPropertyHandler(targetObject, targetName), testStep);
    }

    public TestStepBeanProperty(String name, boolean readOnly, Object targetObject, String targetName,
            WsdlTestStep testStep, boolean requestPart) {
        super(name, readOnly, new BeanPropertyHandler(targetObject, targetName), testStep);
        this.requestPart = requestPart;
    }

    private boolean requestPart;

    @Override
    public boolean isRequestPart() {
        return requestPart;
    }

    /** Reads and writes one bean property by reflection. */
    public static class BeanPropertyHandler implements PropertyHandler {
        private final Object target;
        private final String property;

        public BeanPropertyHandler(Object target, String property) {
            this.target = target;
            this.property = property;
        }

        private PropertyDescriptor descriptor() throws IntrospectionException {
            for (PropertyDescriptor descriptor : java.beans.Introspector.getBeanInfo(target.getClass())
                    .getPropertyDescriptors()) {
                if (descriptor.getName().equals(property)) {
                    return descriptor;
                }
            }
            return null;
        }

        public String getValue(DefaultTestStepProperty prop) {
            try {
                PropertyDescriptor descriptor = target == null ? null : descriptor();
                Method getter = descriptor == null ? null : descriptor.getReadMethod();
                Object value = getter == null ? null : getter.invoke(target);
                return value == null ? null : value.toString();
            } catch (Exception e) {
                return null;
            }
        }

        public void setValue(DefaultTestStepProperty prop, String value) {
            try {
                PropertyDescriptor descriptor = target == null ? null : descriptor();
                Method setter = descriptor == null ? null : descriptor.getWriteMethod();
                if (setter == null) {
                    return;
                }
                Class<?> type = setter.getParameterTypes()[0];
                Object converted = value;
                if (type == int.class || type == Integer.class) {
                    converted = Integer.valueOf(value);
                } else if (type == long.class || type == Long.class) {
                    converted = Long.valueOf(value);
                } else if (type == boolean.class || type == Boolean.class) {
                    converted = Boolean.valueOf(value);
                }
                setter.invoke(target, converted);
            } catch (Exception e) {
                // a value that does not convert is left unset
            }
        }
    }
}
