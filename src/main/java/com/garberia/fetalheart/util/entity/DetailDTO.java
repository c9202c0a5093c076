/*
 * Carries one recorded reading: a main float value, two more floats named dpValue and spValue, and
 * the record date as text. Floats that are never set stay 0.0.
 */
package com.garberia.fetalheart.util.entity;

public class DetailDTO {
    private float value;
    private String recordDate;
    private float dpValue;
    private float spValue;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public float getDpValue() {
        return dpValue;
    }

    public void setDpValue(float dpValue) {
        this.dpValue = dpValue;
    }

    public float getSpValue() {
        return spValue;
    }

    public void setSpValue(float spValue) {
        this.spValue = spValue;
    }

    @Override
    public String toString() {
        // Prints all four fields, e.g. [value : 0.0,dpValue : 0.0,spValue : 0.0,recordDate : null]
        // for a fresh object.
        return "[value : " + value + ",dpValue : " + dpValue + ",spValue : " + spValue + ",recordDate : "
                + recordDate + "]";
    }

}
