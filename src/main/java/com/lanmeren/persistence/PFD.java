/*
 * Describes how one field of a persisted settings object is stored: its name, whether it is
 * required, a type string from the constants below, an optional PersistenceBase subclass for
 * nested objects, whether it holds one value or a list, a description, a subsection name and an
 * encryption flag. The constructors set these values, and afterwards only the subsection name can
 * be changed. From these values the class derives bean accessor names and a Class for the value
 * type.
 */
package com.lanmeren.persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A persistance field descriptor is essentially a description of how a field should be
 * persisted on disk, appear in the user interface, perform validation and other optional
 * specifications.
 */
@SuppressWarnings("serial")
public class PFD implements Serializable {
    /**
     * Type names are compared with String.equals in the methods below, so a type string must match
     * one of these exactly, case included; PB_OBJECT marks a nested PersistenceBase value.
     */
    public static final String BYTE = "byte";
    public static final String SHORT = "short";
    public static final String INT = "int";
    public static final String LONG = "long";
    public static final String FLOAT = "float";
    public static final String DOUBLE = "double";
    public static final String BOOLEAN = "boolean";
    public static final String CHAR = "char";
    public static final String STRING = "String";
    public static final String PB_OBJECT = "PersistenceBase";

    /**
     * SINGLE holds one value; any other number, LIST included, takes the list branch in
     * getGetterMethodName and getPrimitiveTypeClass.
     */
    public static final int SINGLE = 0;
    public static final int LIST = 1;

    /**
     * Only REQ (0) makes a field required; any other int, NOT_REQ included, makes it optional.
     */
    public static final int REQ = 0;
    public static final int NOT_REQ = 1;

    /**
     * Only ENCRYPT (0) sets the encrypt flag; CLEAR or any other int leaves it false.
     */
    public static final int ENCRYPT = 0;
    public static final int CLEAR = 1;

    public static final String DESC_NA = "n/a";

    public static final String DEFAULT_SUBSECTION_NAME = "General settings";

    /**
     * Filled once by the static block with the ten type constants, in declaration order.
     */
    private static final List<String> allowedTypes = new ArrayList<String>();

    private String fieldName;
    private boolean fieldRequired;
    private String type;
    /**
     * Set only by the constructors that take a Class, which also force type to PB_OBJECT; it stays
     * null for every other field.
     */
    private Class<? extends PersistenceBase> typeContainedClass = null;
    private int valueStoreType;
    /**
     * Stays at the default unless a constructor taking storeSubsectionName or the setter replaces
     * it.
     */
    private String storeSubsectionName = DEFAULT_SUBSECTION_NAME;
    private String storeDescription;
    /**
     * False unless the constructor ending in an int encrypt flag is given ENCRYPT.
     */
    private boolean encrypt = false;

    static {
        allowedTypes.add(BYTE);
        allowedTypes.add(SHORT);
        allowedTypes.add(INT);
        allowedTypes.add(LONG);
        allowedTypes.add(FLOAT);
        allowedTypes.add(DOUBLE);
        allowedTypes.add(BOOLEAN);
        allowedTypes.add(CHAR);
        allowedTypes.add(STRING);
        allowedTypes.add(PB_OBJECT);
    }

    /**
     * Uses the default subsection and no encryption; for example PFD("retryTimes", REQ, INT,
     * SINGLE, desc) gives a required single int field.
     */
    public PFD(String fieldName, int fieldRequired, String prmitiveType, int valueStoreType,
               String storeDescription) {
        this.fieldName = fieldName;
        this.fieldRequired = (fieldRequired == REQ ? true : false);
        this.type = prmitiveType;
        this.valueStoreType = valueStoreType;
        this.storeDescription = storeDescription;
    }

    public PFD(String fieldName, int fieldRequired, String prmitiveType, int valueStoreType,
               String storeDescription, int encrypt) {
        this.fieldName = fieldName;
        this.fieldRequired = (fieldRequired == REQ ? true : false);
        this.type = prmitiveType;
        this.valueStoreType = valueStoreType;
        this.storeDescription = storeDescription;
        this.encrypt = (encrypt == ENCRYPT ? true : false);
    }

    /**
     * Describes a nested object field; type is fixed to PB_OBJECT, so getPrimitiveTypeClass
     * returns null for it.
     */
    public PFD(String fieldName, int fieldRequired,
               Class<? extends PersistenceBase> typeContainedClass, int valueStoreType,
               String storeDescription) {
        this.fieldName = fieldName;
        this.fieldRequired = (fieldRequired == REQ ? true : false);
        this.type = PB_OBJECT;
        this.typeContainedClass = typeContainedClass;
        this.valueStoreType = valueStoreType;
        this.storeDescription = storeDescription;
    }

    public PFD(String fieldName, int fieldRequired, String prmitiveType, int valueStoreType,
               String storeDescription, String storeSubsectionName) {
        this.fieldName = fieldName;
        this.fieldRequired = (fieldRequired == REQ ? true : false);
        this.type = prmitiveType;
        this.valueStoreType = valueStoreType;
        this.storeDescription = storeDescription;
        this.storeSubsectionName = storeSubsectionName;
    }

    public PFD(String fieldName, int fieldRequired,
               Class<? extends PersistenceBase> typeContainedClass, int valueStoreType,
               String storeDescription, String storeSubsectionName) {
        this.fieldName = fieldName;
        this.fieldRequired = (fieldRequired == REQ ? true : false);
        this.type = PB_OBJECT;
        this.typeContainedClass = typeContainedClass;
        this.valueStoreType = valueStoreType;
        this.storeDescription = storeDescription;
        this.storeSubsectionName = storeSubsectionName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * If true not providing a value for the field is disallowed, else it is allowed.
     *
     * @return Returns a true or false value.
     */
    public boolean isFieldRequired() {
        return fieldRequired;
    }

    public String getType() {
        return type;
    }

    public Class<? extends PersistenceBase> getTypeContainedClass() {
        return typeContainedClass;
    }

    public int getValueStoreType() {
        return valueStoreType;
    }

    public String getStoreDescription() {
        return storeDescription;
    }

    public String getStoreSubsectionName() {
        return storeSubsectionName;
    }

    public void setStoreSubsectionName(String storeSubsectionName) {
        this.storeSubsectionName = storeSubsectionName;
    }

    /**
     * Upper-cases the first character of fieldName: a single boolean "allowCookies" gives
     * "isAllowCookies", while a list of booleans gives "getAllowCookies" and an int "retryTimes"
     * gives "getRetryTimes". fieldName must be non-empty, or substring(0, 1) throws.
     */
    public String getGetterMethodName() {
        if (type.equals(BOOLEAN) && valueStoreType == SINGLE) {
            return "is" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        } else {
            return "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        }
    }

    /**
     * Same capitalisation for every type: "retryTimes" becomes "setRetryTimes".
     */
    public String getSetterMethodName() {
        return "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }

    public static List<String> getAllowedTypes() {
        return allowedTypes;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    /**
     * For SINGLE fields returns the primitive class (int gives int.class); for any other store
     * type returns the wrapper class (int gives Integer.class), because list elements must be
     * objects. String maps to String.class in both branches; PB_OBJECT or an unrecognised type
     * returns null, so nested objects need typeContainedClass instead.
     */
    public Class<?> getPrimitiveTypeClass() {
        if (valueStoreType == SINGLE) {
            if (type.equals(BYTE)) {
                return byte.class;
            } else if (type.equals(SHORT)) {
                return short.class;
            } else if (type.equals(INT)) {
                return int.class;
            } else if (type.equals(LONG)) {
                return long.class;
            } else if (type.equals(FLOAT)) {
                return float.class;
            } else if (type.equals(DOUBLE)) {
                return double.class;
            } else if (type.equals(BOOLEAN)) {
                return boolean.class;
            } else if (type.equals(CHAR)) {
                return char.class;
            } else if (type.equals(STRING)) {
                return String.class;
            } else {
                return null;
            }
        } else {
            if (type.equals(BYTE)) {
                return Byte.class;
            } else if (type.equals(SHORT)) {
                return Short.class;
            } else if (type.equals(INT)) {
                return Integer.class;
            } else if (type.equals(LONG)) {
                return Long.class;
            } else if (type.equals(FLOAT)) {
                return Float.class;
            } else if (type.equals(DOUBLE)) {
                return Double.class;
            } else if (type.equals(BOOLEAN)) {
                return Boolean.class;
            } else if (type.equals(CHAR)) {
                return Character.class;
            } else if (type.equals(STRING)) {
                return String.class;
            } else {
                return null;
            }
        }
    }
}
