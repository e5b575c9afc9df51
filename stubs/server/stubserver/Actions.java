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

    final StubServer server;

    Actions(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        new Actions(server).registerAll(server.actions);
    }

    JsonObject doctor(String key, String value) {
        return first(server.arr("doctors"), key, value);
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
        return first(server.arr("patients"), "chatQQ", chatQQ);
    }

    List<JsonObject> of(String list, JsonObject doctor) {
        return filter(server.arr(list), o -> str(o, "doctorUid").equals(str(doctor, "uid")));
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
        JsonObject r = first(server.arr("recipels"), "recipelID", q.param("recipelID"));
        return r != null && str(r, "doctorUid").equals(q.uid) ? r : null;
    }

    void registerAll(Map<String, Action> actions) {
        // ---- version, account ----
        actions.put("getVersion", q -> {
            JsonObject v = server.state.getAsJsonObject("version");
            JsonObject o = pick(v, "version");
            o.addProperty("url", str(v, "url").startsWith("/") ? server.picUrl() + str(v, "url") : str(v, "url"));
            return ok(o);
        });
        actions.put("getLoginDoctor", q -> {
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
            u.addProperty("hospitalName", str(first(server.arr("hospitals"), "hospitalID", str(d, "hospitalID")), "hospitalName"));
            u.addProperty("departmentName", str(server.state.getAsJsonObject("departments"), str(d, "departmentID")));
            u.addProperty("technicalTitle", str(server.state.getAsJsonObject("titles"), str(d, "technicalID")));
            return ok(u);
        });
        actions.put("setRegisterDoctor", q -> {
            if (doctor("telephone", q.param("telephone")) != null) {
                return fail(1);
            }
            JsonObject d = pick(q.params, "telephone", "password", "userName", "refereeQQ", "hospitalID", "technicalID",
                    "departmentID", "speciality", "photoUrl", "creFirstUrl", "creSecondUrl", "carFrontUrl", "carBackUrl", "sex");
            d.addProperty("uid", nextId(server.arr("doctors"), "uid"));
            d.addProperty("chatQQ", q.param("telephone") + "2");
            d.addProperty("chatPassword", q.param("password"));
            d.addProperty("approved", 0);
            server.arr("doctors").add(d);
            return okText("");
        });
        actions.put("sendSMS", q -> {
            JsonObject m = pick(q.params, "tel", "text", "taskName");
            m.addProperty("time", now());
            server.arr("sms").add(m);
            return okText("");
        });
        actions.put("modifyPassword", q -> {
            JsonObject d = doctor("telephone", q.param("telephone"));
            if (d == null) {
                return fail(4);
            }
            d.addProperty("password", q.param("password"));
            return okText("");
        });
        actions.put("getTelPw", q -> {
            JsonObject d = doctor("telephone", q.param("telephone"));
            if (d == null) {
                return fail(4);
            }
            // the app then opens the chat account telephone+"2" with password 888888
            d.addProperty("chatPassword", "888888");
            return okText("");
        });

        // ---- registration look-ups ----
        actions.put("getAreaList", q -> ok(filter(server.arr("areas"), o -> str(o, "city").equals(q.param("areaName"))).stream().map(o -> {
            JsonObject v = pick(o, "areaID", "areaName");
            v.addProperty("hospitalCount", filter(server.arr("hospitals"), h -> str(h, "areaID").equals(str(o, "areaID"))).size());
            return v;
        }).collect(Collectors.toList())));
        actions.put("getHospitalList", q -> ok(filter(server.arr("hospitals"), h -> str(h, "areaID").equals(q.param("areaID")))));

        // ---- questions, patients, consultation records ----
        actions.put("getQuestionList", q -> ok(filter(server.arr("questions"),
                o -> str(o, "departmentID").equals(q.param("departmentID")) && str(o, "takenBy").isEmpty()).stream().map(o -> {
            JsonObject v = pick(o, "id", "questionDes", "createTime", "chatQQ");
            v.addProperty("telephone", str(patient(str(o, "chatQQ")), "telephone"));
            return v;
        }).collect(Collectors.toList())));
        actions.put("dealQuestion", q -> {
            JsonObject d = me(q), o = first(server.arr("questions"), "id", q.param("id"));
            if (o == null) {
                return fail(2);
            }
            if (!str(o, "takenBy").isEmpty()) {
                return fail(1);
            }
            o.addProperty("takenBy", q.uid);
            // a consultation waiting for the patient's payment (status 0)
            JsonObject r = new JsonObject();
            String id = nextId(server.arr("records"), "id");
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
            server.arr("records").add(r);
            return okText("");
        });
        actions.put("getHandlePatientStatistics", q -> {
            String uid = q.param("uid");
            JsonObject st = new JsonObject();
            for (String k : new String[]{"hisWCL", "hisYCL", "appWCL", "appYCL"}) {
                int type = k.startsWith("his") ? 1 : 2, handled = k.endsWith("YCL") ? 1 : 0;
                st.addProperty(k, filter(server.arr("visits"), v -> str(v, "doctorUid").equals(uid)
                        && num(v, "type") == type && num(v, "handled") == handled).size());
            }
            JsonArray list = new JsonArray();
            list.add(st);
            return ok(list);
        });
        actions.put("getUnHandlePatientList", q -> ok(visits(me(q), q, 0)));
        actions.put("getHandlePatientList", q -> ok(visits(me(q), q, 1)));
        actions.put("getTJList", q -> {
            JsonObject v = first(server.arr("visits"), "ID", q.param("blid"));
            return v == null ? fail(2) : ok(v.has("tj") ? v.getAsJsonArray("tj") : new JsonArray());
        });
        actions.put("getJCList", q -> {
            JsonObject v = first(server.arr("visits"), "BLH", q.param("blh"));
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
        actions.put("getDoctorRecordList", q -> page(newestFirst(of("records", me(q)), "createTime").stream()
                .filter(Actions::closed).map(this::record).collect(Collectors.toList()), q));
        actions.put("getDoctorRecordDetail", q -> {
            JsonObject r = first(server.arr("records"), "orderID", q.param("orderID"));
            return r == null ? fail(2) : page(messages(r), q);
        });
        actions.put("closeRecord", q -> {
            List<JsonObject> open = between(q);
            open.removeIf(Actions::closed);
            for (JsonObject r : open) {
                r.addProperty("status", 2);
                r.addProperty("eTime", now());
            }
            return open.isEmpty() ? fail(1) : okText("");
        });
        actions.put("getDoctorRecordState", q -> {
            List<JsonObject> all = newestFirst(between(q), "createTime");
            return all.isEmpty() ? fail(1) : ok(record(all.get(0)));
        });
        actions.put("getUserPatientByChatQQ", q -> {
            JsonObject p = patient(q.param("chatQQ"));
            JsonArray list = new JsonArray();
            if (p != null) {
                list.add(userInfo(p));
            }
            return ok(list);
        });
        actions.put("updateUserPatient", q -> {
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
        actions.put("getClinicInfo", q -> {
            JsonObject d = me(q), c = new JsonObject();
            for (String k : new String[]{"iTSwitch", "imageTextFee", "tHSwitch", "telephoneFee", "isBool", "isCheck"}) {
                c.addProperty(k, num(d, k));
            }
            c.addProperty("fans", of("fans", d).size());
            c.addProperty("recordOrder", of("records", d).size());
            return ok(c);
        });
        actions.put("setServiceFee", q -> {
            JsonObject d = me(q);
            for (String k : new String[]{"imageTextFee", "iTSwitch", "telephoneFee", "tHSwitch"}) {
                d.addProperty(k, q.intParam(k));
            }
            d.addProperty("isBool", 1);
            return okText("");
        });
        actions.put("getFans", q -> ok(of("fans", me(q)).stream().map(f -> {
            JsonObject v = pick(patient(str(f, "chatQQ")), "userName", "telephone");
            v.addProperty("chatQQ", str(f, "chatQQ"));
            return v;
        }).collect(Collectors.toList())));
        actions.put("getRecordOrder", q -> ok(newestFirst(of("records", me(q)), "createTime").stream().map(r -> {
            JsonObject v = pick(r, "createTime", "money");
            v.addProperty("chatQQ", str(r, "patientQQ"));
            v.addProperty("userName", str(patient(str(r, "patientQQ")), "userName"));
            return v;
        }).collect(Collectors.toList())));
        actions.put("getClinicDetail", q -> ok(detail(me(q))));
        actions.put("updateClinicDetail", q -> {
            JsonObject dt = detail(me(q));
            for (String k : new String[]{"sign", "speciality", "education", "award"}) {
                dt.addProperty(k, q.param(k));
            }
            return ok(dt);
        });
        actions.put("getManageClinic", q -> ok(server.arr("helps")));

        // ---- images, certificates, feedback ----
        actions.put("imageSave", q -> {
            String path = server.store(q);
            return path == null ? fail(2) : okText(path);
        });
        actions.put("uploadPhoto", q -> {
            JsonObject d = me(q);
            String path = server.store(q);
            if (path == null) {
                return fail(2);
            }
            d.addProperty("photoUrl", path);
            return okText(path);
        });
        actions.put("getCredUrl", q -> {
            JsonObject d = me(q), c = new JsonObject();
            for (String k : new String[]{"creFirstUrl", "creSecondUrl", "carFrontUrl", "carBackUrl"}) {
                c.addProperty(k, str(d, k));
            }
            return ok(c);
        });
        actions.put("setCredUrl", q -> {
            JsonObject d = me(q);
            for (String k : new String[]{"creFirstUrl", "creSecondUrl", "carFrontUrl", "carBackUrl"}) {
                d.addProperty(k, q.param(k));
            }
            return okText("");
        });
        actions.put("setFeedbackInfo", q -> {
            JsonObject f = pick(q.params, "telephone", "imgUrl", "userType", "message");
            f.addProperty("uid", q.uid);
            f.addProperty("time", now());
            server.arr("feedback").add(f);
            return okText("");
        });

        // ---- bank card, settlement ----
        actions.put("getBankCard", q -> {
            JsonObject d = me(q), b = new JsonObject();
            for (String k : new String[]{"name", "idCard", "bankCard", "bank"}) {
                b.addProperty(k, str(d.getAsJsonObject("bankCard"), k));
            }
            return ok(b);
        });
        actions.put("updateBankCard", q -> {
            me(q).add("bankCard", pick(q.params, "name", "idCard", "bankCard", "bank"));
            return okText("");
        });
        actions.put("submitSettlement", q -> {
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
            server.arr("settlements").add(o);
            return okText("");
        });
        actions.put("getSettlement", q -> ok(newestFirst(of("settlements", me(q)), "createTime").stream()
                .map(o -> pick(o, "money", "createTime", "status")).collect(Collectors.toList())));

        // ---- income ----
        actions.put("getDoctorFeeStatisticsList", q -> page(of("visits", me(q)).stream()
                .filter(v -> num(v, "handled") == 1 && num(v, "fee") > 0 && inRange(str(v, "CJSJ"), q.param("startTime"), q.param("endTime")))
                .map(v -> {
                    JsonObject o = pick(v, "BLH", "HZXM");
                    o.add("SFRQ", v.get("CJSJ"));
                    o.add("ZJJE", v.get("fee"));
                    return o;
                }).collect(Collectors.toList()), q));
        actions.put("getDoctorRecordStatisticsList", q -> page(of("records", me(q)).stream()
                .filter(r -> closed(r) && inRange(str(r, "eTime"), q.param("startTime"), q.param("endTime")))
                .map(r -> {
                    JsonObject o = pick(r, "money");
                    o.addProperty("userName", str(patient(str(r, "patientQQ")), "userName"));
                    o.add("ETime", r.get("eTime"));
                    return o;
                }).collect(Collectors.toList()), q));

        // ---- medicines ----
        actions.put("getDoctorMedicineList", q -> page(filter(server.arr("medicines"),
                m -> q.param("typeID").isEmpty() || str(m, "typeID").equals(q.param("typeID"))), q));
        actions.put("queryDoctorMedicine", q -> ok(filter(server.arr("medicines"), m -> str(m, "medicineName").contains(q.param("keyword")))));
        actions.put("queryMedicineKeyword", q -> ok(filter(server.arr("keywords"), k -> str(k, "word").contains(q.param("keyword")))));
        actions.put("queryMedicine", q -> {
            String word = str(first(server.arr("keywords"), "queryID", q.param("queryID")), "word");
            return ok(filter(server.arr("medicines"), m -> !word.isEmpty() && str(m, "medicineName").contains(word)));
        });

        // ---- prescriptions, templates, usages ----
        actions.put("getRecipelList", q -> {
            List<JsonObject> mine = of("recipels", me(q));
            JsonArray list = new JsonArray();
            for (JsonObject r : mine) {
                JsonObject v = pick(r, "recipelID", "name", "advice", "quantity", "usage", "type", "jz", "createTime");
                v.addProperty("rowNo", list.size() + 1);
                list.add(v);
            }
            return ok(list);
        });
        actions.put("newRecipel", q -> {
            me(q);
            JsonObject r = new JsonObject();
            r.addProperty("recipelID", nextId(server.arr("recipels"), "recipelID"));
            r.addProperty("doctorUid", q.uid);
            r.addProperty("createTime", now());
            setRecipel(r, q);
            server.arr("recipels").add(r);
            return okText("");
        });
        actions.put("editRecipel", q -> {
            JsonObject r = myRecipel(q);
            if (r == null) {
                return fail(2);
            }
            setRecipel(r, q);
            return okText("");
        });
        actions.put("delRecipel", q -> {
            JsonObject r = myRecipel(q);
            return r != null && server.arr("recipels").remove(r) ? okText("") : fail(2);
        });
        actions.put("getRecipelDetail", q -> {
            JsonObject r = myRecipel(q);
            return r == null ? fail(2) : ok(r.getAsJsonArray("medichines"));
        });
        actions.put("getRecipelType", q -> ok(server.arr("templates")));
        actions.put("RecipelTempletDetail", q -> ok(filter(server.arr("templateDetails"), t -> str(t, "templateID").equals(q.param("id")))
                .stream().map(t -> {
                    JsonObject v = pick(t, "name", "advice");
                    JsonArray meds = new JsonArray();
                    StringBuilder summary = new StringBuilder();
                    for (JsonElement e : t.getAsJsonArray("medichine")) {
                        JsonObject m = first(server.arr("medicines"), "id", str(e.getAsJsonObject(), "id")).deepCopy();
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
        actions.put("getRecipelUsage", q -> ok(names(usages("whole"))));
        actions.put("getRecipelMedicineUsage", q -> ok(names(usages(String.valueOf(q.intParam("type"))))));
        actions.put("getRecipelZS", q -> ok(names(usages("zs"))));

        // ---- dictionaries, exam items ----
        actions.put("queryDictionary", q -> ok(filter(server.arr("dictionaries"), o -> str(o, "LX").equals(q.param("LX")))));
        actions.put("getJcflList", q -> ok(server.arr("jcfl")));
        actions.put("getJcxmlist", q -> ok(server.arr("jcxm")));
    }

    JsonArray usages(String kind) {
        JsonObject u = server.state.getAsJsonObject("usages");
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
                : filter(server.arr("records"), r -> str(r, "doctorUid").equals(str(d, "uid")) && str(r, "patientQQ").equals(q.param("patientQQ")));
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
