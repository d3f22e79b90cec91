/*
 * One code/display-text pair, exposed both through its own getters and through the LookupValue
 * contract.
 */
package com.solvilio.model;

import com.google.gson.annotations.SerializedName;

public class ListValue extends BaseModel implements LookupValue  {
    public String displayValue;

    /**
     * Gson fills this field from the JSON key "value" or, failing that, "Value".
     */
    @SerializedName(value = "value", alternate = {"Value"})
    public String value;

    /**
     * For LookupValue, the display value serves as the text and the value serves as the code.
     */
    @Override
    public String getText() {
        return displayValue;
    }

    @Override
    public String getCode() {
        return value;
    }

    public String getDisplayValue() { return displayValue; }
    public String getValue() { return value; }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
