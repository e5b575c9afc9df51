/*
 * Loads one patient's details for the "userId" extra, lets the user edit them, and sends the
 * edited values back to the server. Both requests run on plain threads and report to mHandler on
 * the main thread. Message 0 fills the form from the first loaded record, and messages 3 and 4
 * show the update result. The form writes into the shared userInfo field, which is what the save
 * button sends; the radio group listener also keeps its sex value in step with the checked button.
 * If no load succeeds, saving sends a fresh UserInfo filled from the form.
 */
package com.cyleto.renyidoctor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.Address;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.UserInfo;
import com.cyleto.renyidoctor.utils.HttpUtils;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.SelectDateDialog.ChangeAddressDialog;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    private RadioGroup rg_sex;
    private RadioButton woman_rb,man_rb;
    private EditText nameEt,ageEt,idCardEt,jwbsEt,ywgmsEt,detailsAddressEt;
    private TextView addressTv;
    private Button saveBtn;
    private UserInfo userInfo = new UserInfo();
    private Address address;
    /**
     * Sent as "chatQQ" in both requests to pick the patient record.
     */
    private String userId;
    /**
     * Replaced by each successful reply. Message 0 shows only the first entry, and an empty list
     * leaves the form as it was.
     */
    private ArrayList<UserInfo> uList = new ArrayList<UserInfo>();
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views. Worker threads only post the what codes 0, 3 and 4.
     */
    private Handler mHandler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(uList.size()>0){
                        userInfo = uList.get(0);
                        initData(userInfo);
                    }
                    break;
                case 3:
                    Toast.makeText(mContext, "更新成功！",Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(mContext, "更新失败！",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        userId = getIntent().getStringExtra("userId");
        initViews();
        // The load starts as soon as the screen is built; the form stays unfilled until message 0
        // arrives.
        getUserPatient();
    }

    private void initViews() {

        setTitle(true, false, false, "查看病人资料", "", -1);
        nameEt  =  findEditTextById(R.id.nameEt);
        ageEt = findEditTextById(R.id.ageEt);
        idCardEt = findEditTextById(R.id.idCardEt);
        jwbsEt = findEditTextById(R.id.jwbsEt);
        ywgmsEt = findEditTextById(R.id.ywgmsEt);
        addressTv = findTextViewById(R.id.addressTv);
        detailsAddressEt = findEditTextById(R.id.detailsAddressEt);
        saveBtn = findButtonById(R.id.saveBtn);
        addressTv.setOnClickListener(this);
        saveBtn.setOnClickListener(this);


        rg_sex = ((RadioGroup)findViewById(R.id.rg_sex));

        woman_rb = ((RadioButton)findViewById(R.id.woman_rb));
        man_rb = ((RadioButton)findViewById(R.id.man_rb));

        rg_sex.setOnCheckedChangeListener(this);

    }



    /**
     * Null string fields are shown as empty text; age is turned into text by concatenation.
     */
    private void initData(UserInfo userInfo) {
        if(userInfo!=null){
            nameEt.setText(userInfo.getUserName()!=null ? userInfo.getUserName():"");
            ageEt.setText(""+userInfo.getAge());
            idCardEt.setText(userInfo.getIdCard()!=null ? userInfo.getIdCard(): "");
            jwbsEt.setText(userInfo.getJwbs()!=null ? userInfo.getJwbs() :"");
            ywgmsEt.setText(userInfo.getYwgms() !=null ? userInfo.getYwgms(): "");
            // The stored address already starts with the region, and save puts the detail text
            // after the region row, so the whole address goes in the region row.
            addressTv.setText(userInfo.getAddress() != null ? userInfo.getAddress():"");

            // Sex 0 checks the woman button and any other value checks the man button. Checking a
            // button that was not already checked fires onCheckedChanged, which sets userInfo's
            // sex to 0 or 1 to match.
            if(userInfo.getSex() == 0){
                woman_rb.setChecked(true);
            }else{
                man_rb.setChecked(true);
            }



        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.addressTv:
                // The dialog opens preset to a fixed province and city. A pick replaces the whole
                // region row with province + city + area, which drops any detail text that was
                // loaded into that row.
                ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(
                        mContext);
                mChangeAddressDialog.setAddress("广东", "广州");
                mChangeAddressDialog.show();
                mChangeAddressDialog

                        .setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                            @Override
                            public void onClick(String province, String city,
                                                String area) {
                                addressTv.setText(province + city + area);
                            }
                        });
                break;

            case R.id.saveBtn:
                // Everything is read as text first. Validation stops at the first failing rule, in
                // the order age, name, drug-allergy history, past history, and shows a toast for
                // that rule. The ID card field is not checked and may be empty.
                String address = addressTv.getText().toString();
                String name = nameEt.getText().toString();
                String age = ageEt.getText().toString();
                String detailsAddress = detailsAddressEt.getText().toString();
                String Ywgms = ywgmsEt.getText().toString();//药物过敏史
                String  Jwbs = jwbsEt.getText().toString();//既往病史
                String idcard = idCardEt.getText().toString();//身份证号

                // a blank or non-numeric age counts as invalid
                int ageValue;
                // Examples: "35" passes. "", "abc" and an out-of-range "99999999999" all become 0,
                // and "-3" stays -3, so all of these are rejected.
                try {
                    ageValue = Integer.parseInt(age);
                } catch (NumberFormatException e) {
                    ageValue = 0;
                }
                if(ageValue<=0){
                    Toast.makeText(mContext, "年龄必须大于0！",Toast.LENGTH_LONG).show();
                    return;
                }
                if(TextUtils.isEmpty(name)){
                    Toast.makeText(mContext, "姓名不能为空！",Toast.LENGTH_LONG).show();
                    return;
                }
                if(TextUtils.isEmpty(Ywgms)){
                    Toast.makeText(mContext, "药物过敏史不能为空,没有就写无！",Toast.LENGTH_LONG).show();
                    return;
                }
                if(TextUtils.isEmpty(Jwbs)){
                    Toast.makeText(mContext, "既往病史不能为空,没有就写无！",Toast.LENGTH_LONG).show();
                    return;
                }


                // userInfo changes only after every check passes, so a rejected save leaves it as
                // loaded, apart from any sex set by the radio group.
                userInfo.setAge(ageValue);
                userInfo.setUserName(name);
                // The region row and the detail text are joined with no separator. "ABC" plus "D1"
                // is stored as "ABCD1", and a later load shows all of it in the region row.
                userInfo.setAddress(address+detailsAddress);
                userInfo.setIdCard(idcard);
                userInfo.setJwbs(Jwbs);
                userInfo.setYwgms(Ywgms);
                // Sex is read again from the buttons here, so it matches the screen even if the
                // listener did not fire.
                userInfo.setSex( woman_rb.isChecked() == true?0:1);
                updateUserPatient(userInfo);
                break;
        }
    }

    /**
     * Runs off the main thread. On a non-empty reply with code 0, the parsed list replaces uList
     * before message 0 is sent, so the handler reads the new list. Empty replies, null parse
     * results and non-zero codes change nothing and show no message. The dialog is dismissed on
     * every path.
     */
    private void getUserPatient() {
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("chatQQ", userId);
                String respond = HttpUtils.jsonStrRequest(HttpServerApi.URL_GETUSERPATIENT, params);

                if (!TextUtils.isEmpty(respond)) {
                    Result result = JSONUtils.fromJson(respond, Result.class);

                    if (null != result && result.getCode() == 0) {
                        uList = result.getData(new TypeToken<ArrayList<UserInfo>>(){});
                        mHandler.sendEmptyMessage(0);
                    }

                }
                CircleProgressDialogUtil.dismissDialog();
            };
        }.start();
    }



    /**
     * Sends every edited field plus userId as "chatQQ". Code 0 stores the returned list in uList
     * and posts 3; a null parse result or another code posts 4. An empty reply posts neither, so
     * no toast appears. The returned list is not shown, because message 3 only shows a toast.
     */
    private void updateUserPatient(final UserInfo userInfo) {
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("userName", userInfo.getUserName());
                params.put("age", userInfo.getAge());
                params.put("idCard", userInfo.getIdCard());
                params.put("sex", userInfo.getSex());
                params.put("jwbs", userInfo.getJwbs());
                params.put("ywgms", userInfo.getYwgms());
                params.put("address", userInfo.getAddress());
                params.put("chatQQ", userId);
                String respond = HttpUtils.jsonStrRequest(HttpServerApi.URL_UPDATEUSERPATIENT, params);
                if (!TextUtils.isEmpty(respond)) {
                    Result result = JSONUtils.fromJson(respond, Result.class);

                    if (null != result && result.getCode() == 0) {
                        uList = result.getData(new TypeToken<ArrayList<UserInfo>>(){});
                        mHandler.sendEmptyMessage(3);
                    }else{
                        mHandler.sendEmptyMessage(4);
                    }
                }
                CircleProgressDialogUtil.dismissDialog();
            };
        }.start();
    }

    /**
     * Woman checked gives 0. Any other checked id, including the man button, gives 1, which
     * matches the mapping initData reads.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {

            case R.id.woman_rb:
                userInfo.setSex(0);
                break;
            default:
                userInfo.setSex(1);
                break;

        }
    }


}
