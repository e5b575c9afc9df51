/*
 * Shows a form with two text fields, zs and yz, plus a list of Jcxm items, used either to build a
 * new ImTjhy or to display an existing one. The intent's pageType selects the mode: view mode
 * fills the fields from the passed ImTjhy, disables them, hides their buttons and lists its Jcxm
 * items. In new mode the two buttons open ZsAndYzActivity, and the menu popup opens
 * MedicalItemsActivity to choose items; each returns through onActivityResult under its request
 * code. The popup's send entry checks the input and returns a new ImTjhy to the caller with
 * RESULT_OK.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.MedicalItemAdapter;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.ImTjhy;
import com.cyleto.renyidoctor.model.Jcxm;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.widget.swipelistview.BaseSwipeListViewListener;
import com.cyleto.renyidoctor.widget.swipelistview.SwipeListView;

import java.util.ArrayList;

/**
 * 新增、查看体检化验
 *
 */
public class MedicalItemMainActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout zsBtn;
    private EditText zsEt;
    private LinearLayout yzBtn;
    private EditText yzEt;
    private SwipeListView swipeListView;

    /**
     * Request codes that onActivityResult uses to tell which child screen returned.
     */
    public static final int REQUEST_CODE_ZS = 10;
    public static final int REQUEST_CODE_YZ = 11;
    public static final int REQUEST_CODE_JC = 12;


    private MedicalItemAdapter medicalItemAdapter;
    private ArrayList<Jcxm> jcxms = new ArrayList<Jcxm>();
    private PopupWindow popupWindow;

    private TextView addTv;
    private TextView sendTv;

    /**
     * Read from the intent's "pageType" extra; when the extra is absent the screen opens in new
     * mode.
     */
    public static final int PAGE_TYPE_NEW = 0;
    public static final int PAGE_TYPE_VIEW = 1;
    private int pageType = PAGE_TYPE_NEW;

    private ImTjhy imTjhy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicalitem_main);
        pageType = getIntent().getIntExtra("pageType", PAGE_TYPE_NEW);
        // May be null; view mode then shows empty fields and an empty list.
        imTjhy = (ImTjhy) getIntent().getSerializableExtra("imTjhy");
        initViews();
    }

    private void initViews() {
        // The third flag is true only in new mode.
        setTitle(true, false, pageType == PAGE_TYPE_NEW, "体检化验", "",
                R.drawable.icon_arrow_down);

        zsEt = findEditTextById(R.id.zsEt);
        yzEt = findEditTextById(R.id.yzEt);
        zsBtn = findLinearLayoutById(R.id.zsBtn);
        yzBtn = findLinearLayoutById(R.id.yzBtn);
        zsBtn.setOnClickListener(this);
        yzBtn.setOnClickListener(this);
        findViewById(R.id.menuIv).setOnClickListener(this);

        swipeListView = (SwipeListView) findViewById(R.id.swipeListView);
        swipeListView.setOffsetLeft(0);
        // The front-view click only forwards to the base listener and adds no behavior.
        swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
            }
        });

        if (pageType == PAGE_TYPE_VIEW) {
            zsEt.setText(imTjhy == null ? "" : imTjhy.getZs());
            yzEt.setText(imTjhy == null ? "" : imTjhy.getYz());
            zsEt.setEnabled(false);
            yzEt.setEnabled(false);
            zsBtn.setVisibility(View.GONE);
            yzBtn.setVisibility(View.GONE);

            if (imTjhy != null) {
                // Replaces the empty list with the record's items before the adapter below is
                // built, so view mode shows them.
                jcxms = imTjhy.getJcxms();
            }
        }

        // Built after the mode check so the adapter gets the final list for either mode.
        medicalItemAdapter = new MedicalItemAdapter(mContext, jcxms);
        swipeListView.setAdapter(medicalItemAdapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.zsBtn:
                intent = new Intent(mContext, ZsAndYzActivity.class);
                // ZsAndYzActivity's result comes back under "data" in onActivityResult.
                intent.putExtra("pageType", ZsAndYzActivity.PAGE_ZS);
                startActivityForResult(intent, REQUEST_CODE_ZS);
                break;

            case R.id.yzBtn:
                intent = new Intent(mContext, ZsAndYzActivity.class);
                intent.putExtra("pageType", ZsAndYzActivity.PAGE_YZ);
                startActivityForResult(intent, REQUEST_CODE_YZ);
                break;

            case R.id.menuIv:
                //显示菜单窗口
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.medical_menu_window, null);
                // The popup content is inflated on every menu tap, and its two entries report back
                // to this same onClick; the addTv and sendTv cases dismiss the popupWindow
                // assigned here.
                addTv = (TextView) contentView.findViewById(R.id.addTv);
                sendTv = (TextView) contentView.findViewById(R.id.sendTv);
                addTv.setOnClickListener(this);
                sendTv.setOnClickListener(this);
                popupWindow =
                        CommonUtils.showAsDropDownPop(mContext, findViewById(R.id.menuLl), contentView, CommonUtils.dip2px(mContext, 120), CommonUtils.dip2px(mContext, 90));
                break;

            case R.id.addTv:
                //去新增检测项目
                intent = new Intent(mContext, MedicalItemsActivity.class);
                startActivityForResult(intent, REQUEST_CODE_JC);
                popupWindow.dismiss();
                break;

            case R.id.sendTv:
                /*
                    提交化验数据
                 */
                popupWindow.dismiss();
                // Trimming makes whitespace-only input count as empty, so "   " becomes "" and
                // triggers the toast.
                String zs = zsEt.getText().toString().trim();
                String yz = yzEt.getText().toString().trim();
                if (TextUtils.isEmpty(zs) || TextUtils.isEmpty(yz)) {
                    Toast.makeText(mContext, "主诉和门诊医嘱不能为空值！", Toast.LENGTH_LONG).show();
                    return;
                }
                if (jcxms.size() == 0) {
                    Toast.makeText(mContext, "请先选择检测项目！", Toast.LENGTH_LONG).show();
                    return;
                }
                // This local object shadows the field of the same name and is the only record
                // returned to the caller.
                ImTjhy imTjhy = new ImTjhy();
                imTjhy.setZs(zs);
                imTjhy.setYz(yz);
                imTjhy.setJcxms(jcxms);
                Intent retIntent = new Intent();
                retIntent.putExtra("imTjhy", imTjhy);
                // The result is set before finish so the caller receives it along with RESULT_OK.
                setResult(RESULT_OK, retIntent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens leave the fields and the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ZS:
                    // The text read from "data" replaces whatever the field held.
                    zsEt.setText(data.getStringExtra("data"));
                    break;

                case REQUEST_CODE_YZ:
                    yzEt.setText(data.getStringExtra("data"));
                    break;

                case REQUEST_CODE_JC:
                    // jcxms now refers to a different list, so a new adapter is built and attached
                    // rather than notifying the old one, which still holds the previous list.
                    jcxms = data.getParcelableArrayListExtra("jcxms");
                    medicalItemAdapter = new MedicalItemAdapter(mContext, jcxms);
                    swipeListView.setAdapter(medicalItemAdapter);
                    break;

                default:
                    break;
            }
        }
    }
}
