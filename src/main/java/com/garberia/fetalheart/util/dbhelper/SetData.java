/*
 * Holds shared constants: two database file names, the app's databases directory, and the table
 * names used with them.
 */
package com.garberia.fetalheart.util.dbhelper;

import android.os.Environment;

public class SetData {

    public static final String DATATBASE_NAME_FETALHEART="Fetalheart.db";
    public static final String DATATBASE_NAME_MX_FAMILY="F_Family.db";
    /**
     * Built once when the class loads, from the device data directory. The trailing slash lets a
     * file name be appended directly, as in DB_PATH + DATATBASE_NAME_FETALHEART.
     */
    public static final String DB_PATH= Environment.getDataDirectory().getAbsolutePath() + "/data/com.garberia.fetalheart/databases/";
    public static final String TABLE_NAME_MEMBER_FAMILY="Family";
    public static final String TABLE_NAME_MEMBER_BODY="body";
    public static final String TABLE_NAME_MEMBER_BP="Bp";
    public static final String TABLE_NAME_MEMBER_TEMP="Temp";
    public static final String TABLE_NAME_MEMBER_WEEKLY="Weekly";
    public static final String TABLE_NAME_MEMBER_FETAL_HEART="Fetal_heart";
    public static final String TABLE_NAME_MEMBER_FETAL_DETAIL = "Fetal_heart_detail";
    
    
}
