package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

/**
 * The actions of the stand-in for the doctor app's backend server (see StubServer), one per
 * "<name>.action" the app calls, each working on the server's in-memory state. Reply fields are
 * the app models' field names.
 */
class Actions {

    final StubServer s;

    Actions(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        new Actions(s).all(s.actions);
    }

    JsonObject doctor(String key, String value) {
        return first(s.arr("doctors"), key, value);
    }

    /** The doctor of limit.uid; doctor-scoped actions fail with code 3 without one. */
    JsonObject me(Req q) {
        JsonObject d = doctor("uid", q.uid);
        if (d == null) {
            throw new IllegalStateException("unknown uid " + q.uid);
        }
        return d;
    }

    JsonObject patient(String chatQQ) {
        return first(s.arr("patients"), "chatQQ", chatQQ);
    }

    List<JsonObject> of(String list, JsonObject doctor) {
        return filter(s.arr(list), o -> str(o, "doctorUid").equals(str(doctor, "uid")));
    }

    static boolean closed(JsonObject record) {
        return num(record, "status") >= 2;
    }

    /** A consultation record as TextImgRecord. */
    JsonObject record(JsonObject r) {
        JsonObject p = patient(str(r, "patientQQ"));
        JsonObject v = pick(r, "id", "orderID", "createTime", "status");
        v.addProperty("photoUrl", str(p, "photoUrl"));
        v.addProperty("telephone", str(p, "telephone"));
        JsonArray msgs = r.getAsJsonArray("msgs");
        v.addProperty("firstRecord", msgs.size() > 0 ? msgs.get(0).getAsJsonArray().get(1).getAsString() : "");
        return v;
    }

    /** The messages of a record as TextImg; "msgs" holds [from "p"|"d", text] pairs. */
    List<JsonObject> messages(JsonObject r) {
        String doctorQQ = str(doctor("uid", str(r, "doctorUid")), "chatQQ"), patientQQ = str(r, "patientQQ");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.getAsJsonArray("msgs")) {
            boolean fromPatient = "p".equals(e.getAsJsonArray().get(0).getAsString());
            JsonObject m = new JsonObject();
            m.addProperty("id", str(r, "id") + "-" + (out.size() + 1));
            m.addProperty("msg", e.getAsJsonArray().get(1).getAsString());
            m.addProperty("fromQQ", fromPatient ? patientQQ : doctorQQ);
            m.addProperty("toQQ", fromPatient ? doctorQQ : patientQQ);
            out.add(m);
        }
        return out;
    }

    JsonObject userInfo(JsonObject p) {
        return pick(p, "userName", "age", "sex", "idCard", "jwbs", "ywgms", "address");
    }

    JsonArray names(JsonArray list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = new JsonObject();
            o.add("name", e);
            a.add(o);
        }
        return a;
    }

    void setRecipel(JsonObject r, Req q) {
        r.addProperty("name", q.param("name"));
        r.addProperty("advice", q.param("advice"));
        r.addProperty("quantity", q.param("quantity"));
        for (String k : new String[]{"usage", "type", "jz"}) {
            r.addProperty(k, q.intParam(k));
        }
        r.add("medichines", q.params.has("medicine") && q.params.get("medicine").isJsonArray() ? q.params.get("medicine") : new JsonArray());
    }

    JsonObject myRecipel(Req q) {
        JsonObject r = first(s.arr("recipels"), "recipelID", q.param("recipelID"));
        return r != null && str(r, "doctorUid").equals(q.uid) ? r : null;
    }

    void all(Map<String, Action> a) {
        // ---- version, account ----
        a.put("getVersion", q -> {
            JsonObject v = s.state.getAsJsonObject("version");
            JsonObject o = pick(v, "version");
            o.addProperty("url", str(v, "url").startsWith("/") ? s.picUrl() + str(v, "url") : str(v, "url"));
            return ok(o);
        });
        a.put("getLoginDoctor", q -> {
            JsonObject d = doctor("telephone", q.param("telephone"));
            if (d == null) {
                return fail(4);
            }
            if (!str(d, "password").equals(q.param("password"))) {
                return fail(2);
            }
            if (num(d, "approved") != 1) {
                return fail(1);
            }
            JsonObject u = pick(d, "uid", "userName", "photoUrl", "chatPassword", "chatQQ", "departmentID");
            u.addProperty("hospitalName", str(first(s.arr("hospitals"), "hospitalID", str(d, "hospitalID")), "hospitalName"));
            u.addProperty("departmentName", str(s.state.getAsJsonObject("departments"), str(d, "departmentID")));
            u.addProperty("technicalTitle", str(s.state.getAsJsonObject("titles"), str(d, "technicalID")));
            return ok(u);
        });
        a.put("setRegisterDoctor", q -> {
            if (doctor("telephone", q.param("telephone")) != null) {
                return fail(1);
            }
            JsonObject d = pick(q.params, "telephone", "password", "userName", "refereeQQ", "hospitalID", "technicalID",
                    "departmentID", "speciality", "photoUrl", "creFirstUrl", "creSecondUrl", "carFrontUrl", "carBackUrl", "sex");
            d.addProperty("uid", nextId(s.arr("doctors"), "uid"));
            d.addProperty("chatQQ", q.param("telephone") + "2");
            d.addProperty("chatPassword", q.param("password"));
            d.addProperty("approved", 0);
            s.arr("doctors").add(d);
            return okText("");
        });
        a.put("sendSMS", q -> {
            JsonObject m = pick(q.params, "tel", "text", "taskName");
            m.addProperty("time", now());
            s.arr("sms").add(m);
            return okText("");
        });
        a.put("modifyPassword", q -> {
            JsonObject d = doctor("telephone", q.param("telephone"));
            if (d == null) {
                return fail(4);
            }
            d.addProperty("password", q.param("password"));
            return okText("");
        });
        a.put("getTelPw", q -> {
            JsonObject d = doctor("telephone", q.param("telephone"));
            if (d == null) {
                return fail(4);
            }
            // the app then opens the chat account telephone+"2" with password 888888
            d.addProperty("chatPassword", "888888");
            return okText("");
        });

        // ---- registration look-ups ----
        a.put("getAreaList", q -> ok(filter(s.arr("areas"), o -> str(o, "city").equals(q.param("areaName"))).stream().map(o -> {
            JsonObject v = pick(o, "areaID", "areaName");
            v.addProperty("hospitalCount", filter(s.arr("hospitals"), h -> str(h, "areaID").equals(str(o, "areaID"))).size());
            return v;
        }).collect(Collectors.toList())));
        a.put("getHospitalList", q -> ok(filter(s.arr("hospitals"), h -> str(h, "areaID").equals(q.param("areaID")))));

        // ---- questions, patients, consultation records ----
        a.put("getQuestionList", q -> ok(filter(s.arr("questions"),
                o -> str(o, "departmentID").equals(q.param("departmentID")) && str(o, "takenBy").isEmpty()).stream().map(o -> {
            JsonObject v = pick(o, "id", "questionDes", "createTime", "chatQQ");
            v.addProperty("telephone", str(patient(str(o, "chatQQ")), "telephone"));
            return v;
        }).collect(Collectors.toList())));
        a.put("dealQuestion", q -> {
            JsonObject d = me(q), o = first(s.arr("questions"), "id", q.param("id"));
            if (o == null) {
                return fail(2);
            }
            if (!str(o, "takenBy").isEmpty()) {
                return fail(1);
            }
            o.addProperty("takenBy", q.uid);
            // a consultation waiting for the patient's payment (status 0)
            JsonObject r = new JsonObject();
            String id = nextId(s.arr("records"), "id");
            r.addProperty("id", id);
            r.addProperty("orderID", "D" + (1000 + Integer.parseInt(id)));
            r.addProperty("doctorUid", q.uid);
            r.addProperty("patientQQ", str(o, "chatQQ"));
            r.addProperty("createTime", now());
            r.addProperty("eTime", "");
            r.addProperty("status", 0);
            r.addProperty("money", num(d, "imageTextFee"));
            JsonArray msgs = new JsonArray(), first = new JsonArray();
            first.add("p");
            first.add(str(o, "questionDes"));
            msgs.add(first);
            r.add("msgs", msgs);
            s.arr("records").add(r);
            return okText("");
        });
        a.put("getHandlePatientStatistics", q -> {
            String uid = q.param("uid");
            JsonObject st = new JsonObject();
            for (String k : new String[]{"hisWCL", "hisYCL", "appWCL", "appYCL"}) {
                int type = k.startsWith("his") ? 1 : 2, handled = k.endsWith("YCL") ? 1 : 0;
                st.addProperty(k, filter(s.arr("visits"), v -> str(v, "doctorUid").equals(uid)
                        && num(v, "type") == type && num(v, "handled") == handled).size());
            }
            JsonArray list = new JsonArray();
            list.add(st);
            return ok(list);
        });
        a.put("getUnHandlePatientList", q -> ok(visits(me(q), q, 0)));
        a.put("getHandlePatientList", q -> ok(visits(me(q), q, 1)));
        a.put("getTJList", q -> {
            JsonObject v = first(s.arr("visits"), "ID", q.param("blid"));
            return v == null ? fail(2) : ok(v.has("tj") ? v.getAsJsonArray("tj") : new JsonArray());
        });
        a.put("getJCList", q -> {
            JsonObject v = first(s.arr("visits"), "BLH", q.param("blh"));
            if (v == null) {
                return fail(2);
            }
            JsonArray urls = new JsonArray();
            for (JsonElement e : v.has("jc") ? v.getAsJsonArray("jc") : new JsonArray()) {
                JsonObject o = new JsonObject();
                o.add("urls", e);
                urls.add(o);
            }
            return ok(urls);
        });
        a.put("getDoctorRecordList", q -> page(newestFirst(of("records", me(q)), "createTime").stream()
                .filter(Actions::closed).map(this::record).collect(Collectors.toList()), q));
        a.put("getDoctorRecordDetail", q -> {
            JsonObject r = first(s.arr("records"), "orderID", q.param("orderID"));
            return r == null ? fail(2) : page(messages(r), q);
        });
        a.put("closeRecord", q -> {
            List<JsonObject> open = between(q);
            open.removeIf(Actions::closed);
            for (JsonObject r : open) {
                r.addProperty("status", 2);
                r.addProperty("eTime", now());
            }
            return open.isEmpty() ? fail(1) : okText("");
        });
        a.put("getDoctorRecordState", q -> {
            List<JsonObject> all = newestFirst(between(q), "createTime");
            return all.isEmpty() ? fail(1) : ok(record(all.get(0)));
        });
        a.put("getUserPatientByChatQQ", q -> {
            JsonObject p = patient(q.param("chatQQ"));
            JsonArray list = new JsonArray();
            if (p != null) {
                list.add(userInfo(p));
            }
            return ok(list);
        });
        a.put("updateUserPatient", q -> {
            JsonObject p = patient(q.param("chatQQ"));
            if (p == null) {
                return fail(2);
            }
            for (String k : new String[]{"userName", "age", "sex", "idCard", "jwbs", "ywgms", "address"}) {
                if (q.params.has(k)) {
                    p.add(k, q.params.get(k));
                }
            }
            JsonArray list = new JsonArray();
            list.add(userInfo(p));
            return ok(list);
        });

        // ---- clinic ----
        a.put("getClinicInfo", q -> {
            JsonObject d = me(q), c = new JsonObject();
            for (String k : new String[]{"iTSwitch", "imageTextFee", "tHSwitch", "telephoneFee", "isBool", "isCheck"}) {
                c.addProperty(k, num(d, k));
            }
            c.addProperty("fans", of("fans", d).size());
            c.addProperty("recordOrder", of("records", d).size());
            return ok(c);
        });
        a.put("setServiceFee", q -> {
            JsonObject d = me(q);
            for (String k : new String[]{"imageTextFee", "iTSwitch", "telephoneFee", "tHSwitch"}) {
                d.addProperty(k, q.intParam(k));
            }
            d.addProperty("isBool", 1);
            return okText("");
        });
        a.put("getFans", q -> ok(of("fans", me(q)).stream().map(f -> {
            JsonObject v = pick(patient(str(f, "chatQQ")), "userName", "telephone");
            v.addProperty("chatQQ", str(f, "chatQQ"));
            return v;
        }).collect(Collectors.toList())));
        a.put("getRecordOrder", q -> ok(newestFirst(of("records", me(q)), "createTime").stream().map(r -> {
            JsonObject v = pick(r, "createTime", "money");
            v.addProperty("chatQQ", str(r, "patientQQ"));
            v.addProperty("userName", str(patient(str(r, "patientQQ")), "userName"));
            return v;
        }).collect(Collectors.toList())));
        a.put("getClinicDetail", q -> ok(detail(me(q))));
        a.put("updateClinicDetail", q -> {
            JsonObject dt = detail(me(q));
            for (String k : new String[]{"sign", "speciality", "education", "award"}) {
                dt.addProperty(k, q.param(k));
            }
            return ok(dt);
        });
        a.put("getManageClinic", q -> ok(s.arr("helps")));

        // ---- images, certificates, feedback ----
        a.put("imageSave", q -> {
            String path = s.store(q);
            return path == null ? fail(2) : okText(path);
        });
        a.put("uploadPhoto", q -> {
            JsonObject d = me(q);
            String path = s.store(q);
            if (path == null) {
                return fail(2);
            }
            d.addProperty("photoUrl", path);
            return okText(path);
        });
        a.put("getCredUrl", q -> {
            JsonObject d = me(q), c = new JsonObject();
            for (String k : new String[]{"creFirstUrl", "creSecondUrl", "carFrontUrl", "carBackUrl"}) {
                c.addProperty(k, str(d, k));
            }
            return ok(c);
        });
        a.put("setCredUrl", q -> {
            JsonObject d = me(q);
            for (String k : new String[]{"creFirstUrl", "creSecondUrl", "carFrontUrl", "carBackUrl"}) {
                d.addProperty(k, q.param(k));
            }
            return okText("");
        });
        a.put("setFeedbackInfo", q -> {
            JsonObject f = pick(q.params, "telephone", "imgUrl", "userType", "message");
            f.addProperty("uid", q.uid);
            f.addProperty("time", now());
            s.arr("feedback").add(f);
            return okText("");
        });

        // ---- bank card, settlement ----
        a.put("getBankCard", q -> {
            JsonObject d = me(q), b = new JsonObject();
            for (String k : new String[]{"name", "idCard", "bankCard", "bank"}) {
                b.addProperty(k, str(d.getAsJsonObject("bankCard"), k));
            }
            return ok(b);
        });
        a.put("updateBankCard", q -> {
            me(q).add("bankCard", pick(q.params, "name", "idCard", "bankCard", "bank"));
            return okText("");
        });
        a.put("submitSettlement", q -> {
            JsonObject d = me(q);
            List<JsonObject> done = of("settlements", d);
            if (done.stream().anyMatch(o -> num(o, "status") == 0)) {
                return fail(1);
            }
            int money = of("records", d).stream().filter(Actions::closed).mapToInt(r -> num(r, "money")).sum()
                    - done.stream().mapToInt(o -> num(o, "money")).sum();
            if (money <= 0) {
                return fail(2);
            }
            JsonObject o = new JsonObject();
            o.addProperty("doctorUid", q.uid);
            o.addProperty("money", money);
            o.addProperty("createTime", now());
            o.addProperty("status", 0);
            s.arr("settlements").add(o);
            return okText("");
        });
        a.put("getSettlement", q -> ok(newestFirst(of("settlements", me(q)), "createTime").stream()
                .map(o -> pick(o, "money", "createTime", "status")).collect(Collectors.toList())));

        // ---- income ----
        a.put("getDoctorFeeStatisticsList", q -> page(of("visits", me(q)).stream()
                .filter(v -> num(v, "handled") == 1 && num(v, "fee") > 0 && inRange(str(v, "CJSJ"), q.param("startTime"), q.param("endTime")))
                .map(v -> {
                    JsonObject o = pick(v, "BLH", "HZXM");
                    o.add("SFRQ", v.get("CJSJ"));
                    o.add("ZJJE", v.get("fee"));
                    return o;
                }).collect(Collectors.toList()), q));
        a.put("getDoctorRecordStatisticsList", q -> page(of("records", me(q)).stream()
                .filter(r -> closed(r) && inRange(str(r, "eTime"), q.param("startTime"), q.param("endTime")))
                .map(r -> {
                    JsonObject o = pick(r, "money");
                    o.addProperty("userName", str(patient(str(r, "patientQQ")), "userName"));
                    o.add("ETime", r.get("eTime"));
                    return o;
                }).collect(Collectors.toList()), q));

        // ---- medicines ----
        a.put("getDoctorMedicineList", q -> page(filter(s.arr("medicines"),
                m -> q.param("typeID").isEmpty() || str(m, "typeID").equals(q.param("typeID"))), q));
        a.put("queryDoctorMedicine", q -> ok(filter(s.arr("medicines"), m -> str(m, "medicineName").contains(q.param("keyword")))));
        a.put("queryMedicineKeyword", q -> ok(filter(s.arr("keywords"), k -> str(k, "word").contains(q.param("keyword")))));
        a.put("queryMedicine", q -> {
            String word = str(first(s.arr("keywords"), "queryID", q.param("queryID")), "word");
            return ok(filter(s.arr("medicines"), m -> !word.isEmpty() && str(m, "medicineName").contains(word)));
        });

        // ---- prescriptions, templates, usages ----
        a.put("getRecipelList", q -> {
            List<JsonObject> mine = of("recipels", me(q));
            JsonArray list = new JsonArray();
            for (JsonObject r : mine) {
                JsonObject v = pick(r, "recipelID", "name", "advice", "quantity", "usage", "type", "jz", "createTime");
                v.addProperty("rowNo", list.size() + 1);
                list.add(v);
            }
            return ok(list);
        });
        a.put("newRecipel", q -> {
            me(q);
            JsonObject r = new JsonObject();
            r.addProperty("recipelID", nextId(s.arr("recipels"), "recipelID"));
            r.addProperty("doctorUid", q.uid);
            r.addProperty("createTime", now());
            setRecipel(r, q);
            s.arr("recipels").add(r);
            return okText("");
        });
        a.put("editRecipel", q -> {
            JsonObject r = myRecipel(q);
            if (r == null) {
                return fail(2);
            }
            setRecipel(r, q);
            return okText("");
        });
        a.put("delRecipel", q -> {
            JsonObject r = myRecipel(q);
            return r != null && s.arr("recipels").remove(r) ? okText("") : fail(2);
        });
        a.put("getRecipelDetail", q -> {
            JsonObject r = myRecipel(q);
            return r == null ? fail(2) : ok(r.getAsJsonArray("medichines"));
        });
        a.put("getRecipelType", q -> ok(s.arr("templates")));
        a.put("RecipelTempletDetail", q -> ok(filter(s.arr("templateDetails"), t -> str(t, "templateID").equals(q.param("id")))
                .stream().map(t -> {
                    JsonObject v = pick(t, "name", "advice");
                    JsonArray meds = new JsonArray();
                    StringBuilder summary = new StringBuilder();
                    for (JsonElement e : t.getAsJsonArray("medichine")) {
                        JsonObject m = first(s.arr("medicines"), "id", str(e.getAsJsonObject(), "id")).deepCopy();
                        e.getAsJsonObject().entrySet().forEach(x -> m.add(x.getKey(), x.getValue()));
                        m.addProperty("medicineID", num(m, "id"));
                        meds.add(m);
                        summary.append(summary.length() == 0 ? "" : " ").append(str(m, "medicineName"))
                                .append(str(m, "quantity")).append(str(m, "unit"));
                    }
                    v.addProperty("medicineName", summary.toString());
                    v.add("medichine", meds);
                    return v;
                }).collect(Collectors.toList())));
        a.put("getRecipelUsage", q -> ok(names(usages("whole"))));
        a.put("getRecipelMedicineUsage", q -> ok(names(usages(String.valueOf(q.intParam("type"))))));
        a.put("getRecipelZS", q -> ok(names(usages("zs"))));

        // ---- dictionaries, exam items ----
        a.put("queryDictionary", q -> ok(filter(s.arr("dictionaries"), o -> str(o, "LX").equals(q.param("LX")))));
        a.put("getJcflList", q -> ok(s.arr("jcfl")));
        a.put("getJcxmlist", q -> ok(s.arr("jcxm")));
    }

    JsonArray usages(String kind) {
        JsonObject u = s.state.getAsJsonObject("usages");
        return u.has(kind) ? u.getAsJsonArray(kind) : new JsonArray();
    }

    /** Visits (Zx rows) of the doctor by type and handled flag; handled ones within startTime..endTime. */
    List<JsonObject> visits(JsonObject d, Req q, int handled) {
        List<JsonObject> list = of("visits", d);
        list.removeIf(v -> num(v, "type") != q.intParam("type") || num(v, "handled") != handled
                || handled == 1 && !inRange(str(v, "CJSJ"), q.param("startTime"), q.param("endTime")));
        list.replaceAll(v -> pick(v, "ID", "HZXM", "CJSJ", "SJHM", "BLH"));
        return list;
    }

    /** Records between the doctor of doctorQQ and the patient of patientQQ. */
    List<JsonObject> between(Req q) {
        JsonObject d = doctor("chatQQ", q.param("doctorQQ"));
        return d == null ? new ArrayList<>()
                : filter(s.arr("records"), r -> str(r, "doctorUid").equals(str(d, "uid")) && str(r, "patientQQ").equals(q.param("patientQQ")));
    }

    JsonObject detail(JsonObject d) {
        if (!d.has("detail")) {
            JsonObject dt = new JsonObject();
            dt.addProperty("detailID", num(d, "uid"));
            for (String k : new String[]{"sign", "speciality", "education", "award"}) {
                dt.addProperty(k, "");
            }
            d.add("detail", dt);
        }
        return d.getAsJsonObject("detail");
    }
}
