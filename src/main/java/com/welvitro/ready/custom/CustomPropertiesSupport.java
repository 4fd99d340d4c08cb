/*
 * Binds the declared fields of an object to string properties in a TestPropertyHolder, keyed by
 * the class's simple name, a dot and the field name. Construction registers the built-in
 * converters and, if requested, listens to the holder. populateAndWatchBindableObject then loads
 * the fields from the holder or from defaults and hooks a property change listener onto the
 * object. From then on, object changes are written to both sides through setField, and holder
 * changes are converted back onto the object. release removes both listeners.
 */
package com.welvitro.ready.custom;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.welvitro.ready.util.CoreStringUtils;
import com.welvitro.ready.utils.ReflectionUtils;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomPropertiesSupport<P> implements TestPropertyListener, Releasable {
    /**
     * Maps a field type to the converter that turns holder strings into field values and back;
     * primitive and wrapper types share one converter.
     */
    private final Map<Class<?>, TypeConverter> typeConverterByType = new HashMap<>(5);
    private final TestPropertyHolder propertyHolder;
    private final P bindableObject;

    /**
     * Key prefix for this object's class, e.g. Settings. for a class named Settings; holder keys
     * without it are ignored by the listener methods.
     */
    final String bindablePropertyPrefix;

    final static Logger log = LoggerFactory.getLogger(CustomPropertiesSupport.class);

    // used for removing the observers when the Support is removed
    private PropertyChangeListener propertyChangeListener;

    /**
     * watchPropertyHolder only controls holder-to-object updates; the object listener is added
     * separately by populateAndWatchBindableObject.
     */
    public CustomPropertiesSupport(final TestPropertyHolder propertyHolder, final P bindableObject, boolean watchPropertyHolder) {
        this.propertyHolder = propertyHolder;
        this.bindableObject = bindableObject;
        this.bindablePropertyPrefix = propertyKey(bindableObject.getClass(), "");

        addDefaultTypeConverters();

        if (watchPropertyHolder) {
            listenToChangesInPropertyHolder();
        }
    }


    private void listenToChangesInPropertyHolder() {
        propertyHolder.addTestPropertyListener(this);
    }

    private void addDefaultTypeConverters() {
        // Strings pass through unchanged and default to an empty string.
        addTypeConverter(String.class, new TypeConverter<String>() {
            public String convert(String value) {
                return value;
            }

            public String defaultValue() {
                return "";
            }
        });
        TypeConverter<Boolean> booleanConverter = new TypeConverter<Boolean>() {
            public Boolean convert(String value) {
                // Only a case-insensitive true gives true, so any other text, including null,
                // gives false.
                return Boolean.valueOf(value);
            }

            public Boolean defaultValue() {
                return false;
            }
        };
        addTypeConverter(Boolean.class, booleanConverter);
        addTypeConverter(boolean.class, booleanConverter);
        TypeConverter<Integer> integerConverter = new TypeConverter<Integer>() {
            public Integer convert(String value) {
                // The only built-in converter that maps a null string to null instead of parsing
                // it.
                return value == null ? null : Integer.valueOf(value);
            }

            public Integer defaultValue() {
                return 0;
            }
        };
        addTypeConverter(Integer.class, integerConverter);
        addTypeConverter(Integer.TYPE, integerConverter);
        TypeConverter<Float> floatConverter = new TypeConverter<Float>() {
            public Float convert(String value) {
                return Float.valueOf(value);
            }

            public Float defaultValue() {
                return 0.f;
            }
        };
        addTypeConverter(Float.class, floatConverter);
        addTypeConverter(Float.TYPE, floatConverter);
        TypeConverter<Double> doubleConverter = new TypeConverter<Double>() {
            public Double convert(String value) {
                return Double.valueOf(value);
            }

            public Double defaultValue() {
                return 0.0;
            }
        };
        addTypeConverter(Double.class, doubleConverter);
        addTypeConverter(Double.TYPE, doubleConverter);
        TypeConverter<Long> longConverter = new TypeConverter<Long>() {
            public Long convert(String value) {
                return Long.valueOf(value);
            }

            public Long defaultValue() {
                return 0L;
            }
        };
        addTypeConverter(Long.class, longConverter);
        addTypeConverter(Long.TYPE, longConverter);
    }


    /**
     * A later registration replaces an earlier one for the same type, built-ins included; since
     * populateObject throws for unknown types, custom converters must be added before
     * populateAndWatchBindableObject.
     */
    public <T> void addTypeConverter(Class<T> type, TypeConverter<T> converter) {
        typeConverterByType.put(type, converter);
    }

    public <T> TypeConverter<T> getConverter(Class<T> type) {
        return typeConverterByType.get(type);
    }

    /**
     * Populating first means the object listener does not exist yet, so setting fields during
     * loading is not treated as an object change.
     */
    public void populateAndWatchBindableObject() {
        populateObject();
        watchObject();
    }

    private void populateObject() {
        // iterate over declared fields of the Object
        Class<?> propertiesClass = bindableObject.getClass();

        // getDeclaredFields covers only this class's own fields, not inherited ones, in no
        // guaranteed order; the prefix filter below also skips ordinary fields such as metadata.
        for (Field property : propertiesClass.getDeclaredFields()) {
            String propertyName = property.getName();

            // skip synthetic and internal fields
            if (propertyName.startsWith("_")
                    || propertyName.startsWith("$")
                    || propertyName.startsWith("this$")
                    || propertyName.startsWith("meta")) continue;

            // choose the TypeConverter according to the field Type
            Class<?> propertyType = property.getType();
            // Every remaining field needs a converter, so one unsupported field type aborts the
            // whole population with an exception.
            TypeConverter converter = typeConverterByType.get(propertyType);
            if (converter == null) {
                throw new RuntimeException("No TypeConverter exists for type: " + propertyType.getName() + ", required for property " + propertyName);
            }

            // now look for an existing persisted Value
            TestProperty testProperty = propertyHolder.getProperty(propertyKey(bindableObject.getClass(), property.getName()));

            // A missing key sets the default only on the object and writes nothing to the holder,
            // e.g. an int field with no key becomes 0.
            if (testProperty == null) {
                // No existing value, set the default one for this Type
                setObjectField(property.getName(), converter.defaultValue());
            } else {
                // we have found persisted Value, convert it to its Object Form and set the field
                Object value = converter.convert(testProperty.getValue());
                // also store the string form back in the property holder
                setField(property.getName(), value, converter.asString(value));
            }
        }
    }

    private void watchObject() {
        try {
            // notify changes to the Object in property change Event
            propertyChangeListener = event -> {

                // Retrieve TypeConverter (reverse lookup for Class)
                Class propertyType = ReflectionUtils.getClassOfProperty(bindableObject, event.getPropertyName());
                // Events for fields whose type has no converter are dropped.
                TypeConverter converter = typeConverterByType.get(propertyType);
                if (converter != null) {
                    try {
                        // Goes through setField so the holder receives the string form as well as
                        // the object receiving the value.
                        setField(event.getPropertyName(), event.getNewValue(), converter.asString(event.getNewValue()));
                    } catch (Exception e) {
                        // assume no change
                    }
                }
            };

            // the listener is registered reflectively rather than through a direct call
            ReflectionUtils.callMethod(bindableObject, "addPropertyChangeListener", propertyChangeListener);

        } catch (Exception e) {
            // Reached when the reflective addPropertyChangeListener call fails, e.g. the object
            // has no such method.
            throw new RuntimeException("Unable to add PropertyChangeListener to Bindable Object - make sure the Object is a Groovy Object with the @Bindable annotation or manually add PropertyChangeSupport to it", e);
        }
    }

    public static String propertyKey(Class bindableClass) {
        return propertyKey(bindableClass, "");
    }

    /**
     * e.g. propertyKey(Settings.class, "timeout") gives Settings.timeout; the simple name omits
     * the package, so same-named classes in different packages share keys.
     */
    public static String propertyKey(Class bindableClass, String fieldName) {
        return bindableClass.getSimpleName() + "." + fieldName;
    }

    private String simplePropertyNameFromKey(String key) {
        // e.g. with prefix Settings., the key Settings.timeout yields timeout and Other.timeout
        // yields null.
        if (key.startsWith(bindablePropertyPrefix)) {
            return key.substring(bindablePropertyPrefix.length());
        }
        return null;
    }

    /**
     * Sets the object first, then the holder; if the object cannot be set, the exception is thrown
     * before the holder changes.
     */
    public void setField(String propertyName, Object value, String valueAsString) {
        setObjectField(propertyName, value);
        propertyHolder.setPropertyValue(propertyKey(bindableObject.getClass(), propertyName), valueAsString);
    }

    private void setObjectField(String propertyName, Object value) {
        // Unlike the holder listener methods, which ignore a failed reflective set, this path
        // turns the failure into an exception.
        boolean success = ReflectionUtils.safeSetProperty(bindableObject, propertyName, value);
        if (!success) {
            throw new RuntimeException("Could not set property '" + propertyName + "' on object: " + bindableObject);
        }
    }


    public void propertyAdded(String name) {
        log.debug("Property added: {}", name);

        String simpleNewPropertyName = simplePropertyNameFromKey(name);
        if (simpleNewPropertyName != null) {

            // A null type means the object has no such property, so keys with the right prefix but
            // an unknown field name are ignored.
            Class propertyType = ReflectionUtils.getClassOfProperty(bindableObject, simpleNewPropertyName);
            if (propertyType != null) {

                // Reads the value back from the holder, since the callback only passes the key.
                TestProperty newTestProperty = propertyHolder.getProperty(name);
                String newStringValue = newTestProperty.getValue();

                TypeConverter converter = typeConverterByType.get(propertyType);
                Object newObjectValue = converter.convert(newStringValue);
                ReflectionUtils.safeSetProperty(bindableObject, simpleNewPropertyName, newObjectValue);
            }
        }

    }

    @Override
    public void propertyRemoved(String name) {
        log.debug("Property removed: {}", CoreStringUtils.escapeString(name));

        String simpleOldPropertyName = simplePropertyNameFromKey(name);
        if (simpleOldPropertyName != null) {

            Class propertyType = ReflectionUtils.getClassOfProperty(bindableObject, simpleOldPropertyName);
            if (propertyType != null) {

                TypeConverter converter = typeConverterByType.get(propertyType);
                // The object falls back to the converter default, matching what populateObject
                // does when the key is absent.
                ReflectionUtils.safeSetProperty(bindableObject, simpleOldPropertyName, converter.defaultValue());
            }
        }

    }

    @Override
    public void propertyValueChanged(String name, String oldValue, String newValue) {
        log.debug("Property [{}] changed from '{}' to '{}'", name, oldValue, newValue);

        String simplePropertyName = simplePropertyNameFromKey(name);
        if (simplePropertyName != null) {

            //  handle type casting
            Class propertyType = ReflectionUtils.getClassOfProperty(bindableObject, simplePropertyName);
            if (propertyType != null) {
                TypeConverter converter = typeConverterByType.get(propertyType);
                Object convertedNewValue = converter.convert(newValue);

                // only bother setting it if our model object needs updated
                Object currentValue = ReflectionUtils.safeGetProperty(bindableObject, simplePropertyName);
                // If the holder reports back a value that setField has just written, the converted
                // value already equals the field, so the object is not set again and the two
                // listeners do not keep feeding each other.
                if (!Objects.equals(convertedNewValue, currentValue)) {
                    ReflectionUtils.safeSetProperty(bindableObject, simplePropertyName, convertedNewValue);
                }
            }
        }

    }

    /**
     * Renames and moves leave the object unchanged.
     */
    @Override
    public void propertyRenamed(String oldName, String newName) {
        // nothing to do yet
    }

    @Override
    public void propertyMoved(String name, int oldIndex, int newIndex) {
        // nothing to do yet
    }

    /**
     * Removes the object listener and any listener added to the property holder.
     */
    public void release() {
        // Always detaches from the holder; the object listener is removed only if watchObject
        // created one.
        propertyHolder.removeTestPropertyListener(this);
        if (propertyChangeListener != null) {
            // unregister listeners: see the comment in #watchObject()
            ReflectionUtils.callMethod(bindableObject, "removePropertyChangeListener", propertyChangeListener);
        }
    }


}
