/*
 * Holds shared constants: activity request codes, storage paths, preference keys for the saved
 * user profile, the schema names of a city table, login and registration keys, and chat item and
 * message attribute names. It contains no logic; each value only matters where other code matches
 * against the same string or number.
 */
package com.cyleto.renyidoctor.app;

public class Constant {

    /**
     * Not final, so it can be reassigned at runtime. ClinicFragment uses it as its log tag.
     */
    public static String TAG = "renyidoctor";

    /**
     * The request codes 0x10, 0x11 and 0x12 (16, 17, 18) are distinct, so a result handler can
     * tell which picker screen returned.
     */
    public static final int REQ_SEARCHHOSPITAL = 0x10;

    public static final int REQ_TECHNICALID = 0x11;

    public static final int REQ_DEPARTMENTID = 0x12;

    public static final String FILE_PATH_BASE = "/mnt/sdcard/renyi/";

    /**
     * Concatenation gives "/mnt/sdcard/renyi/myBarcode".
     */
    public static final String FILE_PATH_BACODE = FILE_PATH_BASE+"myBarcode";

    public static final String USER_NAME = "user_name";

    public static final String USER_HOSPITAL = "user_hospitalName";
    /**
     * The key includes a trailing space, so lookups must use this constant rather than a retyped
     * literal.
     */
    public static final String USER_TECHNICAL = "user_technicalTitle ";
    public static final String USER_DEPARTMENT = "user_departmentName";
    public static final String USER_ID = "user_id";
    public static final String USER_PASSWORD = "user_password";
    public static final String USER_TELEPHONE = "user_telephone";
    public static final String USER_CHAT_QQ = "user_chatQQ";
    public static final String USER_PHOTOURL = "user_photourl";

    public static final String PRE_IS_FIRSTLOGIN = "is_first";

    public static final String PRE_CITY = "currentCity";

    public static final String TABLE_CITY = "city";
    /**
     * "_id" is the column name Android cursor adapters expect as a row id.
     */
    public static final String TABLE_CITY_COL_ID = "_id";
    public static final String TABLE_CITY_COL_NAME = "name";
    public static final String TABLE_CITY_COL_PINYIN = "pinyin";
    public static final String TABLE_CITY_COL_NUMBER = "number";

    /**
     * Groups the keys for saved login credentials.
     */
    public static final class Logon{
        public static final String LOG_USER = "log_user";
        public static final String LOG_PASSWORD = "log_password";
    }

    /**
     * Groups the keys for the hospital, title and department ids chosen during registration.
     */
    public static final class Reg{

        public static final String REG_HOSPITALID = "reg_HospitalId";
        public static final String REG_TECHNICALID = "reg_TechnicalTitleId";
        public static final String REG_DEPARTMENTID = "reg_DepartmentId";
    }



    public static final String ACCOUNT_REMOVED = "account_removed";

    public static final String CHAT_ROBOT = "item_robots";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";


    /**
     * Attribute names read from chat messages to mark video calls, voice calls and robot message
     * types.
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

}
