/*
 * Runs a prescription form with a name, an advice text, a dose quantity, three radio choices
 * (usage, type and jz) and a swipeable list of medicines. onCreate reads an optional Recipel and a
 * page type from the launching Intent. initViews wires the widgets, then setRecipel fills them and
 * fetches that prescription's medicines on a worker thread. An overflow menu offers actions that
 * depend on the page type. Medicine, advice and template picks come back through onActivityResult
 * and change the shared medichines list that the adapter renders. Saving posts the form from a
 * background thread and finishes on success, while sending hands the filled Recipel back to the
 * caller as the activity result.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.RecipelMedichineAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.Medichine;
import com.cyleto.renyidoctor.model.Recipel;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.TemplateDetail;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.utils.ProgressDialogUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.Effectstype;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.cyleto.renyidoctor.widget.swipelistview.SwipeListView;

import java.util.ArrayList;

/**
 * The form's state lives in the fields quantity, type, usage, jz and medichines, which the save
 * and send paths read directly, so the radio listeners below must keep those fields in step with
 * the widgets.
 */
public class CreateRecipelActivity extends BaseActivity {

    /**
     * Intent extra key for the page type. Its value is one of the four EXTRA_TYPE constants, and a
     * missing extra means create mode.
     */
    public static final String PAGETYPE = "pageType";
    public static final int EXTRA_TYPE_CREATE = 0;
    public static final int EXTRA_TYPE_DEATAILS = 1;
    public static final int EXTRA_TYPE_EDIT = 2;
    public static final int EXTRA_TYPE_SEND = 3;

    /**
     * Request codes passed to startActivityForResult. onActivityResult reacts to ADD, ZS,
     * SMALLUSAGE, YL, PL and TEMPLET.
     */
    public static final int REQUEST_CODE_ADD = 10;
    public static final int REQUEST_CODE_BIGUSAGE = 11;
    public static final int REQUEST_CODE_SMALLUSAGE = 12;
    public static final int REQUEST_CODE_TYPE = 13;
    public static final int REQUEST_CODE_TEMPLET = 14;
    public static final int REQUEST_CODE_ZS = 15;
    public static final int REQUEST_CODE_YL = 16;
    public static final int REQUEST_CODE_PL = 17;

    /**
     * Replaced in onCreate by the Intent extra before initViews reads it.
     */
    private int pageType = EXTRA_TYPE_CREATE;

    private EditText nameEt;
    private EditText adviceEt;
    private TextView minusTv;
    private TextView plusTv;
    private TextView quantityTv;
    private SwipeListView swipeListView;
    private RelativeLayout rl_zs;
    private RadioGroup rg_usage;
    private RadioGroup rg_type;
    private RadioGroup rg_jz;
    private RadioButton rb_nf;
    private RadioButton rb_wf;
    private RadioButton rb_no;
    private RadioButton rb_yes;
    private RadioButton rb_zy;
    private RadioButton rb_xy;

    private RecipelMedichineAdapter recipelMedichineAdapter;
    /**
     * One list instance, shared with every adapter built here. It is changed in place with addAll,
     * clear and remove and never replaced, so each adapter sees the current contents after
     * notifyDataSetChanged.
     */
    private ArrayList<Medichine> medichines = new ArrayList<>();
    /**
     * Number of doses. minusTv keeps it at 1 or more, and jz can only become 1 when it is 3 or
     * more.
     */
    private int quantity = 1;
    /**
     * type, usage and jz each hold 0 or 1, set by their radio group's listener and passed as they
     * are to the server calls and to the returned Recipel.
     */
    private int type = 0;
    private int usage = 0;
    private int jz = 0;
    /**
     * The prescription passed in by the caller, or null when none was given. The edit and send
     * paths read it, and send writes the form into it.
     */
    private Recipel recipel = null;

    private PopupWindow popupWindow;
    private TextView addMedicineTv;
    private TextView importTempletTv;
    private TextView saveTempletTv;
    private TextView saveTv;
    private TextView sendTv;
    private TemplateDetail template;
    /**
     * Kept in a field so the confirm and cancel listeners, which are built before showDialog
     * returns, can dismiss it later.
     */
    private NiftyDialogBuilder dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_recipel);

        // getSerializableExtra gives null when no "recipel" extra was passed, and setRecipel then
        // leaves the form blank.
        recipel = (Recipel) getIntent().getSerializableExtra("recipel");
        pageType = getIntent().getIntExtra(PAGETYPE, EXTRA_TYPE_CREATE);

        initViews();
    }

    private void initViews() {
        // Every page type other than create gets the detail title, including edit and send.
        setTitle(true, false, true, pageType == EXTRA_TYPE_CREATE ? "新建处方" : "处方详情", "", R.drawable.iv_more);

        nameEt = (EditText) findViewById(R.id.nameEt);
        adviceEt = (EditText) findViewById(R.id.adviceEt);
        minusTv = (TextView) findViewById(R.id.minusTv);
        plusTv = (TextView) findViewById(R.id.plusTv);
        quantityTv = (TextView) findViewById(R.id.quantityTv);
        swipeListView = (SwipeListView) findViewById(R.id.swipeListView);
        rl_zs = (RelativeLayout) findViewById(R.id.rl_zs);

        // The activity is the click listener here and for the menu items, so all of these clicks
        // are handled in onClick below.
        rl_zs.setOnClickListener(this);

        rg_usage = (RadioGroup) findViewById(R.id.rg_usage);
        rb_nf = (RadioButton) findViewById(R.id.rb_nf);
        rb_wf = (RadioButton) findViewById(R.id.rb_wf);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rb_zy = (RadioButton) findViewById(R.id.rb_zy);
        rb_xy = (RadioButton) findViewById(R.id.rb_xy);

        rg_jz = (RadioGroup) findViewById(R.id.rg_jz);
        rb_no = (RadioButton) findViewById(R.id.rb_no);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);

        // These listeners are attached before setRecipel checks any buttons, so restoring a saved
        // prescription also runs them.
        rg_usage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_nf.getId()) {
                    usage = 0;
                } else if (checkedId == rb_wf.getId()) {
                    usage = 1;
                }

            }
        });

        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_zy.getId()) {
                    type = 0;
                } else if (checkedId == rb_xy.getId()) {
                    type = 1;
                }
                // A new adapter is built because type goes into its constructor. The same
                // medichines list is passed in, so switching type keeps the medicines.
                recipelMedichineAdapter = new RecipelMedichineAdapter(mContext, medichines, type);
                swipeListView.setAdapter(recipelMedichineAdapter);
            }
        });

        rg_jz.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_no.getId()) {
                    jz = 0;
                } else if (checkedId == rb_yes.getId()) {
                    // Checking rb_yes with fewer than 3 doses is undone. Re-checking rb_no fires
                    // this listener again with rb_no's id, which sets jz to 0. For example, with
                    // quantity 2 a tap on rb_yes leaves jz at 0 and shows the toast.
                    if (quantity < 3) {
                        rb_no.setChecked(true);
                        rb_yes.setChecked(false);
                        Toast.makeText(mContext, "代煎必须3服以上（含3服）才可以代煎！", Toast.LENGTH_SHORT).show();
                    } else {
                        jz = 1;
                    }
                }
            }
        });

        // The first adapter uses type 0. If setRecipel then checks rb_xy, the rg_type listener
        // replaces it with a type 1 adapter.
        recipelMedichineAdapter = new RecipelMedichineAdapter(mContext, medichines, type);
        swipeListView.setAdapter(recipelMedichineAdapter);

        minusTv.setOnClickListener(this);
        plusTv.setOnClickListener(this);
        findViewById(R.id.menuIv).setOnClickListener(this);

        // Runs last, so every view and listener above exists when the saved values are applied.
        setRecipel(recipel);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.minusTv:
                // The quantity never drops below 1. Going from 3 to 2 forces rb_no, which through
                // the rg_jz listener sets jz to 0.
                if (quantity > 1) {
                    quantity--;
                    quantityTv.setText(quantity + "");
                    if (quantity < 3){
                        rb_no.setChecked(true);
                        rb_yes.setChecked(false);
                    }
                }
                break;
            case R.id.plusTv:
                // There is no upper limit, and raising the quantity does not check rb_yes by
                // itself.
                quantity++;
                quantityTv.setText(quantity + "");
                break;
            case R.id.rl_zs:
                // Opens the advice picker. Its RESULT_OK reply fills adviceEt in the
                // REQUEST_CODE_ZS branch of onActivityResult.
                Intent usageIntent = new Intent(mContext, UsageActivity.class);
                usageIntent.putExtra("type", UsageActivity.PAGE_TYPE_ZS);
                startActivityForResult(usageIntent, REQUEST_CODE_ZS);
                break;
            case R.id.menuIv:
                // Detail mode blocks the whole menu, and the break skips the popup.
                if (pageType == EXTRA_TYPE_DEATAILS) {
                    Toast.makeText(mContext, "当前查看模式不能操作！", Toast.LENGTH_LONG).show();
                    break;
                }
                // The menu view is inflated again on each tap, so the item fields point at the
                // most recent popup.
                View menuView = LayoutInflater.from(mContext).inflate(R.layout.recipel_menu_window, null);
                addMedicineTv = (TextView) menuView.findViewById(R.id.addMedicineTv);
                saveTv = (TextView) menuView.findViewById(R.id.saveTv);
                importTempletTv = (TextView) menuView.findViewById(R.id.importTempletTv);
                saveTempletTv = (TextView) menuView.findViewById(R.id.saveTempletTv);
                sendTv = (TextView) menuView.findViewById(R.id.sendTv);

                saveTv.setOnClickListener(this);
                addMedicineTv.setOnClickListener(this);
                importTempletTv.setOnClickListener(this);
                saveTempletTv.setOnClickListener(this);
                sendTv.setOnClickListener(this);

                // Create leaves add, save and import at a 90dp height. Edit hides only send and
                // uses 120dp. Send leaves only add medicine and send at 90dp.
                if (pageType == EXTRA_TYPE_CREATE) {
                    saveTempletTv.setVisibility(View.GONE);
                    sendTv.setVisibility(View.GONE);
                    popupWindow = CommonUtils.showAsDropDownPop(mContext, findViewById(R.id.menuLl), menuView,
                            CommonUtils.dip2px(mContext, 120),
                            CommonUtils.dip2px(mContext, 90));
                } else if (pageType == EXTRA_TYPE_EDIT) {
                    sendTv.setVisibility(View.GONE);
                    popupWindow = CommonUtils.showAsDropDownPop(mContext, findViewById(R.id.menuLl), menuView,
                            CommonUtils.dip2px(mContext, 120),
                            CommonUtils.dip2px(mContext, 120));
                } else if (pageType == EXTRA_TYPE_SEND) {
                    importTempletTv.setVisibility(View.GONE);
                    saveTempletTv.setVisibility(View.GONE);
                    saveTv.setVisibility(View.GONE);
                    popupWindow = CommonUtils.showAsDropDownPop(mContext, findViewById(R.id.menuLl), menuView,
                            CommonUtils.dip2px(mContext, 120),
                            CommonUtils.dip2px(mContext, 90));
                }
                break;
            case R.id.sendTv:
                // The confirm listener checks the form, copies it into recipel and returns it to
                // the caller. Nothing is posted to the server on this path.
                dialog = ProgressDialogUtils.showDialog(mContext, Effectstype.Shaking,
                        "发送处方", "是否将该处方发送给病人？",
                        "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String name = nameEt.getText().toString();
                                final String advice = adviceEt.getText().toString();
                                // checkData returns true when a check fails, so the negation means
                                // the form passed.
                                if (!checkData(name, advice)) {
                                    recipel.setAdvice(advice);
                                    recipel.setName(name);
                                    recipel.setQuantity(quantity + "");
                                    recipel.setType(type);
                                    recipel.setJz(jz);
                                    recipel.setUsage(usage);
                                    recipel.setMedichines(medichines);
                                    // The doctor id comes from shared preferences, falling back to
                                    // the in-memory user when the stored value is empty or
                                    // missing.
                                    String uid = MyApplication.mSpf.getString("user_id", "");
                                    if ("".equals(uid)) {
                                        uid = MyApplication.user.getUid();
                                    }
                                    recipel.setDoctorID(uid);

                                    Intent intent = new Intent();
                                    intent.putExtra("recipel", recipel);
                                    // The caller checks RESULT_OK before reading "recipel".
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    // finish only schedules the end of the activity, so the dialog
                                    // is still showing here and is closed explicitly.
                                    dialog.dismiss();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                // The popup is closed as soon as the confirm dialog is shown, whatever the
                // dialog's outcome.
                popupWindow.dismiss();
                break;
            case R.id.addMedicineTv:
                Intent addIntent = new Intent(mContext, AddMedicineActivity.class);
                startActivityForResult(addIntent, REQUEST_CODE_ADD);
                popupWindow.dismiss();
                break;
            case R.id.importTempletTv:
                Intent templetIntent = new Intent(mContext, TempletActivity.class);
                startActivityForResult(templetIntent, REQUEST_CODE_TEMPLET);
                popupWindow.dismiss();
                break;
            case R.id.saveTempletTv:
                dialog = ProgressDialogUtils.showDialog(mContext, Effectstype.Shaking,
                        "另存处方", "是否将该处方另存为新的处方？",
                        "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Save as new goes through newRecipel, which posts without
                                // recipel's id, so the opened prescription is not changed.
                                newRecipel();
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                popupWindow.dismiss();
                break;
            case R.id.saveTv:
                // Create posts a new prescription. The other mode that shows saveTv, edit, updates
                // the existing one by its id.
                if (pageType == EXTRA_TYPE_CREATE) {

                    newRecipel();
                } else {
                    editRecipel();
                }
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Validates on the UI thread, then makes the blocking server call on a plain Thread. Only a
     * non-empty response that parses to code 0 shows the toast and finishes. Any other outcome
     * just closes the spinner.
     */
    private void newRecipel() {
        final String name = nameEt.getText().toString();
        final String advice = adviceEt.getText().toString();

        if (!checkData(name, advice)) {
            CircleProgressDialogUtil.showDialog(mContext);
            new Thread() {
                @Override
                public void run() {
                    String respond = HttpServerApi.newRecipel(name, advice, quantity, usage, type, jz, medichines);
                    if (!TextUtils.isEmpty(respond)) {
                        Result result = JSONUtils.fromJson(respond, Result.class);
                        if (result != null && result.getCode() == 0) {
                            // Toast and finish touch the UI, so they are posted to the main thread
                            // from the worker.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "已创建!", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            });
                        }
                    }
                    // Reached on every path through run, so the spinner opened before the thread
                    // started is closed whether or not the call succeeded.
                    CircleProgressDialogUtil.dismissDialog();
                }
            }.start();
        }
    }

    /**
     * Same flow as newRecipel, but it passes recipel's id so the server updates that record. This
     * needs recipel to be set, which holds when the page was opened with one.
     */
    private void editRecipel() {
        final String name = nameEt.getText().toString();
        final String advice = adviceEt.getText().toString();

        if (!checkData(name, advice)) {
            CircleProgressDialogUtil.showDialog(mContext);
            new Thread() {
                @Override
                public void run() {
                    String respond = HttpServerApi.editRecipel(recipel.getRecipelID(),name, advice, quantity, usage, type, jz, medichines);
                    if (!TextUtils.isEmpty(respond)) {
                        Result result = JSONUtils.fromJson(respond, Result.class);
                        if (result != null && result.getCode() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "已保存!", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            });
                        }
                    }
                    CircleProgressDialogUtil.dismissDialog();
                }
            }.start();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast shows. For example,
     * with an empty name and empty advice only the name message appears. Returns true when the
     * form is invalid.
     */
    private Boolean checkData(String name, String advice) {
        Boolean flag = false;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, "处方名不能为空！", Toast.LENGTH_LONG).show();
            flag = true;
        } else if (TextUtils.isEmpty(advice)) {
            Toast.makeText(mContext, "主诉不能为空！", Toast.LENGTH_LONG).show();
            flag = true;
        } else if (medichines.size() == 0) {
            Toast.makeText(mContext, "处方药品不能为空！", Toast.LENGTH_LONG).show();
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are read, and the handled branches then assume data carries their
        // extras.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD) {
                // Picked medicines are appended to the list, so repeated adds pile up. Entries
                // already in the list are not filtered out.
                ArrayList<Medichine> pickedMedichines = (ArrayList<Medichine>) data.getSerializableExtra("medicines");

                medichines.addAll(pickedMedichines);
                // Copies getId into medicineID for the whole list, not only the new entries.
                for (int i = 0; i < medichines.size(); i++) {
                    medichines.get(i).setMedicineID(medichines.get(i).getId());
                }
                recipelMedichineAdapter.notifyDataSetChanged();
                // The row count changed, so the list height is recomputed. The branches below keep
                // the count and only refresh the rows.
                CommonUtils.setListViewHeightBasedOnChildren(swipeListView);
            } else if (requestCode == REQUEST_CODE_ZS) {
                adviceEt.setText(data.getStringExtra("usage"));
            } else if (requestCode == REQUEST_CODE_SMALLUSAGE) {
                // position falls back to 0 when the extra is missing, in which case the first
                // medicine receives the value.
                int position = data.getIntExtra("position", 0);
                String result = data.getStringExtra("usage");
                // All three per-medicine branches read the same "usage" extra. SMALLUSAGE stores
                // it as usage, YL as medPerDos and PL as medPerDay.
                medichines.get(position).setUsage(result);
                recipelMedichineAdapter.notifyDataSetChanged();
            }else if (requestCode == REQUEST_CODE_YL) {
                int position = data.getIntExtra("position", 0);
                String result = data.getStringExtra("usage");
                medichines.get(position).setMedPerDos(result);
                recipelMedichineAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_CODE_PL) {
                int position = data.getIntExtra("position", 0);
                String result = data.getStringExtra("usage");
                medichines.get(position).setMedPerDay(result);
                recipelMedichineAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_CODE_TEMPLET) {
                // Kept in the template field as well as being applied to the form.
                template = (TemplateDetail) data.getSerializableExtra("template");

                setTemplate(template);
            }
        }
    }

    /**
     * Loads the medicines of a saved prescription on a worker thread and appends them to the
     * current list on the UI thread. Only a response with code 0 fills the list. Any other code
     * shows a toast, and an empty response shows nothing.
     */
    private void getRecipelDetail(final String recipelID) {
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            @Override
            public void run() {
                String respond = HttpServerApi.getRecipelDetail(recipelID);
                if (!TextUtils.isEmpty(respond)) {
                    Result result = JSONUtils.fromJson(respond, Result.class);
                    if (result != null && result.getCode() == 0) {
                        // This local list shadows the field, which is why the Runnable names the
                        // field through CreateRecipelActivity.this.
                        final ArrayList<Medichine> medichines = result.getData(new TypeToken<ArrayList<Medichine>>() {
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // Appends to whatever the list already holds and does not replace it.
                        CreateRecipelActivity.this.medichines.addAll(medichines);
// Null entries are removed in place, and i is stepped back after each removal so the element that
// shifted into slot i is checked too. For example, [A, null, null, B] has index 1 removed twice
// and ends as [A, B].
for (int i =0;i<CreateRecipelActivity.this.medichines.size();i++){
    if (CreateRecipelActivity.this.medichines.get(i) == null){//轮询药方，删除无效
        CreateRecipelActivity.this.medichines.remove(i);
        i--;
    }
}
                                // The adapter is refreshed inside the Runnable, so the change
                                // reaches the list view on the UI thread.
                                recipelMedichineAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "没有获取到处方药品!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                // Reached on every path, so the spinner closes whether or not any medicines
                // arrived.
                CircleProgressDialogUtil.dismissDialog();
            }
        }.start();
    }

    /**
     * Fills the form from a saved prescription and starts the medicine fetch. Null does nothing.
     */
    private void setRecipel(Recipel recipel) {
        if (recipel != null) {
            // The fields are set before the radios are checked. Each setChecked then fires its
            // listener, which writes the same value again.
            this.usage = recipel.getUsage();
            this.type = recipel.getType();
            this.jz = recipel.getJz();
            // The quantity is restored first, so the rg_jz listener sees the saved doses when
            // rb_yes is checked. An empty quantity becomes 1. A non-numeric quantity throws
            // NumberFormatException.
            quantity = Integer.parseInt(TextUtils.isEmpty(recipel.getQuantity()) ? "1" : recipel.getQuantity());
            quantityTv.setText(quantity + "");

            // Only a value of 1 checks a button. A value of 0 leaves that group as it is.
            if (usage == 1) {
                rb_wf.setChecked(true);
            }
            if (type == 1) {
                // Checking rb_xy fires the rg_type listener, which rebuilds the adapter with type
                // 1.
                rb_xy.setChecked(true);
            }
            if (jz == 1) {
                // The rg_jz listener keeps jz at 1 only when the restored quantity is 3 or more.
                // Below that it re-checks rb_no, sets jz to 0 and shows the toast.
                rb_yes.setChecked(true);
            }

            nameEt.setText(recipel.getName());
            adviceEt.setText(TextUtils.isEmpty(recipel.getAdvice()) ? "" : recipel.getAdvice());
            // The medicines are loaded asynchronously, so the list stays empty until the response
            // is handled.
            getRecipelDetail(recipel.getRecipelID());
        }
    }

    /**
     * Loads a template: the name and advice are replaced, quantity resets to 1 and decoction to
     * no, and the medicine list is cleared before the template's medicines are added.
     */
    private void setTemplate(TemplateDetail template) {
        // A null template leaves the form unchanged.
        if (template != null) {
            nameEt.setText(template.getName());
            // A template leaves type and usage as they were, so the adapter keeps its current
            // type.
            quantity = 1;
            quantityTv.setText(quantity + "");
            // One dose is under the decoction minimum, so jz goes back to no as in minusTv.
            rb_no.setChecked(true);
            rb_yes.setChecked(false);
            // An empty or null advice is shown as an empty field.
            adviceEt.setText(TextUtils.isEmpty(template.getAdvice()) ? "" : template.getAdvice());

            medichines.clear();
            medichines.addAll(template.getMedichine());
            recipelMedichineAdapter.notifyDataSetChanged();
        }
    }
}
