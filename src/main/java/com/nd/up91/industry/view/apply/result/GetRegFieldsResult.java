/*
 * Holds a training's registration field definitions: custom controls from ProjectCustomRegInfoList
 * and optional standard fields from ProjectOptionalFieldList. Both nested types are inner classes
 * of the result and are Serializable, so they travel with it in a Bundle. Only FieldInfo is
 * mutable: its value and value2 slots let callers keep what the user enters next to the field's
 * definition.
 */
package com.nd.up91.industry.view.apply.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetRegFieldsResult implements Serializable{
    @SerializedName("ProjectCustomRegInfoList")
    private List<CustomRegInfo> customRegInfoList;

    @SerializedName("ProjectOptionalFieldList")
    private List<FieldInfo> fieldList;

    public List<FieldInfo> getFieldList() {
        return fieldList;
    }

    public List<CustomRegInfo> getCustomRegInfoList() {
        return customRegInfoList;
    }

    public class FieldInfo implements Serializable{
        @SerializedName("ProjectFiledType")
        private int filedType = 0;

        @SerializedName("FieldName")
        private String fieldName;

        @SerializedName("IsRequire")
        private boolean isRequire = false;

        /**
         * These two carry no annotated key. They start null and are filled by callers through the
         * setters, with value2 giving each field a second slot.
         */
        private String value = null;
        private String value2 = null;

        public int getFiledType() {
            return filedType;
        }

        public String getFieldName() {
            return fieldName;
        }

        public boolean isRequire() {
            return isRequire;
        }

        public String getValue() {
            return value;
        }

        public String getValue2() {
            return value2;
        }

        public void setValue2(String value2) {
            this.value2 = value2;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public class CustomRegInfo implements Serializable{
        @SerializedName("Id")
        private int id;

        @SerializedName("CtrlType")
        private int ctrlType;

        @SerializedName("FieldName")
        private String fieldName;

        @SerializedName("IsRequire")
        private boolean isRequire = false;

        @SerializedName("Hint")
        private String hint;

        /**
         * Properties arrives as one raw string, and getPropertiesString returns it unparsed.
         */
        @SerializedName("Properties")
        private String propertiesString;

        public int getId() {
            return id;
        }

        public int getCtrlType() {
            return ctrlType;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getHint() {
            return hint;
        }

        public boolean isRequire() {
            return isRequire;
        }

        public String getPropertiesString() {
            return propertiesString;
        }
    }
}
