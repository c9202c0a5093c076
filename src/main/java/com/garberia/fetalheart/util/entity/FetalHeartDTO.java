/*
 * Carries one fetal heart record: a numeric row id, a string record id, a heart rate, a remark, an
 * audio location and several date strings, plus an int deletion flag. All dates are plain strings,
 * so their format is set by whatever code fills the object.
 */
package com.garberia.fetalheart.util.entity;

public class FetalHeartDTO {
    /**
     * Capitalized field kept apart from the other date strings. toString() leaves it and _id out.
     */
    private String Timestamp;
    /**
     * Numeric id, separate from the string fetal_heart_id.
     */
    private int _id;
    private String fetal_heart_id;
    private int hr;
    private String remark;
    private String audio_url;
    private String record_date;
    private String end_date;
    private String created_date;
    private String updated_date;
    private int is_deleted;

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.Timestamp = timestamp;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getFetal_heart_id() {
        return fetal_heart_id;
    }

    public void setFetal_heart_id(String fetal_heart_id) {
        this.fetal_heart_id = fetal_heart_id;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getRecord_date() {
        return record_date;
    }

    public void setRecord_date(String record_date) {
        this.record_date = record_date;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    /**
     * Despite the is prefix, this returns the stored int unchanged rather than a boolean, so
     * callers must compare it themselves.
     */
    public int isIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    @Override
    public String toString() {
        // For a fresh object this prints hr 0, is_deleted 0 and null for every string field.
        return "[ fetal_heart_id " + fetal_heart_id + " ,hr " + hr + " ,remark " + remark + " ,audio_url "
                + audio_url + ", record_date " + record_date + " ,end_date " + end_date + " ,created_date "
                + created_date + " ,updated_date " + updated_date + " ,is_deleted " + is_deleted + "]";
    }

}
