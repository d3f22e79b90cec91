/*
 * Holds an array of code/display-text pairs and finds the display text for a given code.
 */
package com.solvilio.model;

public class ListOfValues extends BaseModel {
    public ListValue[] result;

    public ListOfValues() {
    }

    /**
     * Scans linearly and returns the display value of the first entry whose value equals key, or
     * an empty string when none matches. A null key matches nothing; a null result array, or an
     * entry with a null value, throws NullPointerException.
     */
    public String findFromValue(String key) {
        for (ListValue lstValue : result) {
            if (lstValue.getValue().equals(key)) {
                return lstValue.getDisplayValue();
            }
        }
        return "";
    }

    public ListValue[] getResult() {
        return result;
    }

    public void setResult(ListValue[] result) {
        this.result = result;
    }

}
