/*
 * Persists the logged-in user's profile into the app-wide shared preferences MyApplication.mSpf
 * and reads it back as a map of named values. Both methods use the same preference key strings,
 * including the trailing space in the technical-title key, so changing a key on one side alone
 * breaks the round trip.
 */
package com.cyleto.renyidoctor.utils;

import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.LoginUser;

import java.util.HashMap;

public class OperateUtil {
    public static void setLoginSpf(LoginUser loginUser) {
        // Each field is written through its own editor and committed separately, so a failure
        // partway leaves earlier fields saved and later ones not.
        MyApplication.mSpf.edit().putString("user_id", loginUser.getUid()).commit();
        MyApplication.mSpf.edit().putString("user_telephone", loginUser.getTelephone()).commit();
        MyApplication.mSpf.edit().putString("user_name", loginUser.getUserName()).commit();
        MyApplication.mSpf.edit().putString("user_password", loginUser.getPassword()).commit();
        MyApplication.mSpf.edit().putString("user_photourl", loginUser.getPhotoUrl()).commit();
        MyApplication.mSpf.edit().putString("user_chatQQ",loginUser.getChatQQ()).commit();
        MyApplication.mSpf.edit().putString("user_hospitalName", loginUser.getHospitalName()).commit();
        MyApplication.mSpf.edit().putString("user_departmentName", loginUser.getDepartmentName()).commit();
        MyApplication.mSpf.edit().putString("user_technicalTitle ", loginUser.getTechnicalTitle()).commit();
    }

    public static HashMap<String, Object> getLoginSpf() {
        HashMap<String, Object> pMap = new HashMap<>();
        // Preference keys are renamed to the map keys callers expect, e.g. user_id becomes
        // doctorID; any missing entry yields an empty string, and the stored password is not
        // copied into the map.
        pMap.put("doctorID", MyApplication.mSpf.getString("user_id", ""));
        pMap.put("userName", MyApplication.mSpf.getString("user_name", ""));
        pMap.put("technicalTitle", MyApplication.mSpf.getString("user_technicalTitle ",""));
        pMap.put("telephone", MyApplication.mSpf.getString("user_telephone", ""));
        pMap.put("hospitalName", MyApplication.mSpf.getString("user_hospitalName", ""));
        pMap.put("departmentName", MyApplication.mSpf.getString("user_departmentName", ""));
        pMap.put("photoUrl",  MyApplication.mSpf.getString("user_photourl", ""));
        pMap.put("chatQQ", MyApplication.mSpf.getString("user_chatQQ",""));
        return pMap;
    }

}
