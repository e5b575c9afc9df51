/*
 * Drives the login screen: it restores saved credentials, checks the phone number and password,
 * logs in to the app server on a background thread and, if that works, logs in to the Easemob chat
 * service with the chat credentials the server returned, then opens MainTabActivity. Background
 * threads reach the UI only through mHandler or runOnUiThread. The code in each message picks a
 * toast, a progress update or the next step. On creation it also asks the server for the current
 * version and, when that is newer, shows an update dialog that downloads the package and opens it.
 * A second button asks the server about the phone number and, on a success code, creates a chat
 * account for it.
 */
package com.cyleto.renyidoctor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.applib.controller.HXSDKHelper;
import com.cyleto.renyidoctor.applib.utils.CommonUtils;
import com.cyleto.renyidoctor.db.UserDao;
import com.cyleto.renyidoctor.demo.DemoHXSDKHelper;
import com.cyleto.renyidoctor.domain.User;
import com.cyleto.renyidoctor.model.LoginUser;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.Version;
import com.cyleto.renyidoctor.utils.FileDownLoadUtil;
import com.cyleto.renyidoctor.utils.FileUtil;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.utils.OperateUtil;
import com.cyleto.renyidoctor.widget.CircularImage;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.Effectstype;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.effects.BaseEffects;
import com.ta.common.TAStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆界面
 */
public class LoginActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Set true when a server login starts; the chat login's onError shows its toast only while
     * this is true.
     */
    private boolean progressShow;
    private boolean autoLogin = false;
    public static final int REQUEST_CODE_SETNICK = 1;//设置昵称
    /**
     * Request code for PasswordActivity; onActivityResult uses it to refill the phone and password
     * fields from the returned extras.
     */
    private final int REQ_PASSWORD = 16;//修改密码

    private EditText et_telephone;
    private EditText et_password;
    private TextView tv_reg;
    private TextView tv_password;
    private Button bt_login;
    private Button bt_jh;

    /**
     * Set from the input fields in onClick before getLogin runs; getLoginServer reads these fields
     * rather than getLogin's parameters, so that order must hold.
     */
    private String telephone;
    private String password;
    private String chatQQ;
    private Context mContext;
    private static final String TAG = "LoginActivity";
    /**
     * Last parsed server response; the login, version and activation threads each overwrite it.
     */
    private Result result;
    private CircularImage img_photo;

    /**
     * Created on the main thread with that thread's looper, so background threads post here to
     * touch views. Codes 0 to 5 are login outcomes, and 2 also carries an optional text in obj.
     * Codes 101 and 102 are download progress and completion.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The server login succeeded and MyApplication.user now holds the account, so
                    // go on to the chat login with its chat id and chat password.
                    login(MyApplication.user.getChatQQ(), MyApplication.user.getChatPassword());
                    break;
                case 1:
                    Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
                    CircleProgressDialogUtil.dismissDialog();
                    break;
                case 2:
                    // A missing or empty text falls back to the generic service-data message.
                    if (msg.obj == null || "".equals(msg.obj)) {
                        Toast.makeText(mContext, getString(R.string.service_data_formal), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    CircleProgressDialogUtil.dismissDialog();
                    break;
                case 3:
                    Toast.makeText(mContext, "登陆失败,如果是新注册，请等待验证", Toast.LENGTH_SHORT).show();
                    CircleProgressDialogUtil.dismissDialog();
                    break;
                case 4:
                    Toast.makeText(mContext, "密码错误", Toast.LENGTH_SHORT).show();
                    CircleProgressDialogUtil.dismissDialog();
                    break;
                case 5:
                    Toast.makeText(mContext, "登陆失败", Toast.LENGTH_SHORT).show();
                    CircleProgressDialogUtil.dismissDialog();
                    break;
                case 101:
                    //更改进度条进度
                    int progress = msg.arg1;
                    // arg1 is the percent done and arg2 the speed in k per second; both go to the
                    // dialog's progress bar and label.
                    int speed = msg.arg2;//下载速度
                    pb_updata.setProgress(progress);
                    Log.e("progress", "下载速度：" + speed + "k/秒" + "  下载百分比：" + progress + "%");
                    pd_percent.setText("下载速度：" + speed + "k/秒" + "  下载百分比：" + progress + "%");
                    break;
                case 102:
                    //下载完成
                    if (updataDig != null && updataDig.isShowing()) {
                        updataDig.dismiss();
                    }
                    String apkPath = FileDownLoadUtil.savePath + TAStringUtils.getFileNameFromUrl(version.getUrl());
                    // Without a save directory or a file name taken from the URL there is no file
                    // to open, so stop here.
                    if (TextUtils.isEmpty(FileDownLoadUtil.savePath) || TextUtils.isEmpty(FileUtil.getFileName(version.getUrl()))) {
                        return;
                    }
                    File file = new File(FileDownLoadUtil.savePath + TAStringUtils.getFileNameFromUrl(version.getUrl()));
                    FileDownLoadUtil.openFile(LoginActivity.this, file);
                    break;
                default:
                    Log.i(Constant.TAG, "Unhandled msg - " + msg.what);

            }
        }
    };
    /**
     * Set by getVersionServer and read by the dialog's OK button and by message 102; both only
     * happen after the update dialog was shown, and the dialog is only shown once this is set.
     */
    private Version version;
    /**
     * Views of the update dialog, bound in showUpdataDialog and later changed by onClick and
     * mHandler.
     */
    private TextView dialog_title;
    private ProgressBar pb_updata;
    private TextView pd_percent;
    private TextView dialog_content;
    private LinearLayout ll_y_s;
    private LinearLayout ll_progress;
    private Dialog updataDig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_login);

        et_telephone = (EditText) findViewById(R.id.et_telephone);
        et_password = (EditText) findViewById(R.id.et_password);

        tv_reg = (TextView) findViewById(R.id.tv_reg);
        tv_password = (TextView) findViewById(R.id.tv_password);
        tv_reg.setOnClickListener(this);
        tv_password.setOnClickListener(this);

        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);

        bt_jh = (Button) findViewById(R.id.bt_jh);
        bt_jh.setOnClickListener(this);

        img_photo = (CircularImage) findViewById(R.id.img_photo);
        // Prefer the bitmap already held by MyApplication. Otherwise load the photo URL that
        // getLoginServer saved under user_photourl, and show nothing when that is empty.
        String photo = MyApplication.mSpf.getString("user_photourl", "");
        if (MyApplication.mBitmap != null) {
            img_photo.setImageBitmap(MyApplication.mBitmap);
        } else {
            if (!TextUtils.isEmpty(photo)) {
                HttpServerApi.setPhoto(img_photo, photo);
            }
        }

        // Must run before the TextWatcher is added; otherwise setting the saved phone number would
        // fire it and clear the restored password.
        initLogon();

        // Any edit of the phone number clears the password, so a remembered password is never sent
        // with a different number.
        et_telephone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                et_password.setText(null);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        if (MyApplication.getInstance().getUserName() != null) {
        }

        // The version check runs on every start and keeps the progress dialog up until the server
        // answers.
        getVersion();//检查版本更新

    }

    //获取上次登陆信息
    private void initLogon() {
        // Both values default to an empty string when nothing was saved, which leaves the fields
        // blank.
        String telephone = MyApplication.mSpf.getString("user_telephone", "");
        String password = MyApplication.mSpf.getString("user_password", "");
        et_telephone.setText(telephone);
        et_password.setText(password);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result is used; every result still passes to the superclass.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQ_PASSWORD:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The phone is set before the password because the TextWatcher clears the
                        // password on each phone change.
                        et_telephone.setText(bundle.getString("telephone"));
                        et_password.setText(bundle.getString("password"));
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getLogin(final String telephone, final String password) {
        // The progress dialog stays up until mHandler or the chat login callbacks dismiss it.
        CircleProgressDialogUtil.showDialog(mContext);
        progressShow = true;
        new Thread() {
            public void run() {
                // Any exception from the network call or the parsing becomes message 2 with the
                // network anomaly text.
                try {
                    getLoginServer();
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = getString(R.string.network_anomalies);
                    mHandler.sendMessage(message);
                }
            }

        }.start();
    }

    /**
     * Runs on a worker thread. Example: a response parsed with code 2 sends message 4, and the
     * handler shows the wrong-password toast. Code 0 fills MyApplication.user and sends message 0
     * to start the chat login. A null response, or one that does not parse to a Result, sends
     * message 2.
     */
    private void getLoginServer() {
        String respond = HttpServerApi.getLogin(telephone, password);
        if (respond != null) {
            result = JSONUtil.fromJson(respond, Result.class);
            if (result != null) {
                if (result.getCode() == 0) {
                    MyApplication.user = result.getData(new TypeToken<LoginUser>() {
                    });
                    // The typed phone and password are set on the user before it is handed to
                    // OperateUtil.setLoginSpf.
                    MyApplication.user.setTelephone(telephone);
                    MyApplication.user.setPassword(password);
                    // Saved so the next onCreate can show this photo before anyone logs in.
                    MyApplication.mSpf.edit().putString("user_photourl", MyApplication.user.getPhotoUrl()).commit();
                    OperateUtil.setLoginSpf(MyApplication.user);
                    mHandler.sendEmptyMessage(0);
                } else if (result.getCode() == 1) {
                    mHandler.sendEmptyMessage(3);
                } else if (result.getCode() == 2) {
                    mHandler.sendEmptyMessage(4);
                } else if (result.getCode() == 3) {
                    mHandler.sendEmptyMessage(5);
                } else {
                    // Any code other than 0 to 3 is shown as user not found, which is message 1.
                    mHandler.sendEmptyMessage(1);
                }

            } else {
                Message message = new Message();
                message.what = 2;
                message.obj = getString(R.string.network_anomalies);
                mHandler.sendMessage(message);
            }
        } else {
            Message message = new Message();
            message.what = 2;
            message.obj = getString(R.string.network_anomalies);
            mHandler.sendMessage(message);
        }
    }

    //获取版本号
    private void getVersion() {
        // Shown here and dismissed by getVersionServer after a code 0 answer, or by the handler on
        // the other paths.
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            public void run() {
                try {
                    getVersionServer();
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = getString(R.string.network_anomalies);
                    mHandler.sendMessage(message);
                }
            }

        }.start();
    }

    /**
     * Runs on a worker thread. Non-zero codes and failed responses map to the same handler
     * messages as in getLoginServer.
     */
    private void getVersionServer() {
        String respond = HttpServerApi.getVersion();
        if (respond != null) {
            result = JSONUtil.fromJson(respond, Result.class);
            if (result != null) {
                if (result.getCode() == 0) {
                    version = result.getData(new TypeToken<Version>() {
                    });

                    // Compares integer version codes: a local code of 5 against a server code of 6
                    // shows the dialog, while equal codes show nothing.
                    int versionLocation = MyApplication.getAppVersionCode(mContext);
                    if (versionLocation < version.getVersion()) {
                        // The dialog inflates and shows views, so it is posted to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdataDialog(Effectstype.Shake);
                            }
                        });
                    }
                    // Called whether or not an update exists, ending the progress dialog that
                    // getVersion showed.
                    CircleProgressDialogUtil.dismissDialog();
                } else if (result.getCode() == 1) {
                    mHandler.sendEmptyMessage(3);
                } else if (result.getCode() == 2) {
                    mHandler.sendEmptyMessage(4);
                } else if (result.getCode() == 3) {
                    mHandler.sendEmptyMessage(5);
                } else {
                    mHandler.sendEmptyMessage(1);
                }

            } else {
                Message message = new Message();
                message.what = 2;
                message.obj = getString(R.string.network_anomalies);
                mHandler.sendMessage(message);
            }
        } else {
            Message message = new Message();
            message.what = 2;
            message.obj = getString(R.string.network_anomalies);
            mHandler.sendMessage(message);
        }
    }

    /**
     * 定义一个版本更新对话框
     */
    private void showUpdataDialog(Effectstype effectstype) {
        // Fills the dialog's title and text, binds the progress views that mHandler updates later,
        // and wires both buttons to this activity's onClick.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_version, null);

        dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_title.setText("软件更新");

        dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        dialog_content.setText("当前版本是" + MyApplication.getAppVersionName(getApplication()) + "，发现新版本，是否更新？");

        pb_updata = (ProgressBar) view.findViewById(R.id.pb_progress);
        pd_percent = (TextView) view.findViewById(R.id.pd_percent);
        ll_progress = (LinearLayout) view.findViewById(R.id.ll_progress);
        ll_y_s = (LinearLayout) view.findViewById(R.id.ll_y_s);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        updataDig = new Dialog(mContext, R.style.update_dialog_style);
        updataDig.setContentView(view);
        // Not cancelable, so only the OK or cancel button closes it.
        updataDig.setCancelable(false);

        WindowManager wm = this.getWindowManager();
        Display d = wm.getDefaultDisplay();
        Window win = updataDig.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // The width is three quarters of the display width, for example 810 pixels on a 1080-pixel
        // screen.
        lp.width = d.getWidth() * 3 / 4;
        win.setAttributes(lp);

        // The chosen effect animates the content view over 500 ms as the dialog appears.
        BaseEffects animator = effectstype.getAnimator();
        animator.setDuration(500);
        animator.start(view);

        updataDig.show();
    }

    /**
     * Chat login with the ids the server returned. On success, the chat data and default contacts
     * are loaded before MainTabActivity opens and this activity finishes.
     */
    public void login(final String username, final String pwd) {
        final long start = System.currentTimeMillis();
        EMChatManager.getInstance().login(username, pwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                // The chat name and password are stored on MyApplication as the current chat user.
                MyApplication.getInstance().setUserName(username);
                MyApplication.getInstance().setPassword(pwd);

                // If loading groups, conversations or contacts throws, the chat session is logged
                // out, a failure toast is shown and the main screen is not opened.
                try {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    initializeContacts();

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            DemoHXSDKHelper.getInstance().logout(true, null);
                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
                            CircleProgressDialogUtil.dismissDialog();
                        }
                    });
                    return;
                }
                // A failed nick update is only logged and does not stop entering the main screen.
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                CircleProgressDialogUtil.dismissDialog();

                // 进入主页面
                Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
                startActivity(intent);

                finish();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                // The chat service's message is appended to the failure text, and the progress
                // dialog is closed on the main thread.
                if (progressShow) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                            CircleProgressDialogUtil.dismissDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化联系人列表（申请与通知、群聊、机器人）
     */
    private void initializeContacts() {


        // Builds three fixed entries, each keyed by its own username, for the notifications, group
        // chat and robot items.
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 添加"Robot"
        User robotUser = new User();
        String strRobot = getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);

        // 更新内存中list
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);

        // The same three entries were just set as the in-memory contact list and are now saved
        // through UserDao, so both hold them.
        UserDao dao = new UserDao(LoginActivity.this);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }


    /**
     * 注册
     *
     * @param view
     */
    public void register(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (autoLogin) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Handles the clicks of the login screen and of the update dialog's two buttons, which
        // share this listener.
        switch (v.getId()) {
            case R.id.tv_password:
                intent = new Intent(mContext, PasswordActivity.class);
                startActivityForResult(intent, REQ_PASSWORD);//修改密码
                break;
            case R.id.tv_reg:
                intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_login:
                // Only the password is trimmed; a phone number with spaces fails isMobileNO.
                telephone = et_telephone.getText().toString();
                password = et_password.getText().toString().trim();
                chatQQ = telephone + "2";
                // Checks run in order: the network first, then the phone (empty or wrong format),
                // then the password. Only when all of them pass does getLogin start.
                if (!CommonUtils.isNetWorkConnected(this)) {
                    Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
                } else {
                    if (!isMobileNO(telephone)) {
                        if ("".equals(telephone)) {
                            Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                    } else if ("".equals(password)) {
                        Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else
                        getLogin(telephone, password);
                }
                break;
            case R.id.bt_jh:
                // The activation button needs only a valid phone number and shows the same two
                // phone messages as login.
                telephone = et_telephone.getText().toString();
                if (!isMobileNO(telephone)) {
                    if ("".equals(telephone)) {
                        Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                } else
                    getTelPw(telephone);
                break;

            case R.id.dialog_button_ok:
                // Turns the dialog into a download view by showing the progress row and hiding the
                // button row.
                CircleProgressDialogUtil.dismissDialog();
                dialog_title.setText("正在下载");
                dialog_content.setText("请稍后...");
                ll_progress.setVisibility(View.VISIBLE);
                ll_y_s.setVisibility(View.GONE);
                // Any earlier file with the same name at this path is deleted before the download
                // starts.
                String path = FileUtil.getFilePath(LoginActivity.this) + TAStringUtils.getFileNameFromUrl(version.getUrl());
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                if (CommonUtils.isNetWorkConnected(this)) {
                    // mHandler is passed to the download; the handler turns messages 101 and 102
                    // into progress updates and opening the file.
                    FileDownLoadUtil.downloadFile(version.getUrl(), mHandler);
                } else {
                    Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.dialog_button_cancel:
                CircleProgressDialogUtil.dismissDialog();
                if (updataDig != null && updataDig.isShowing()) {
                    updataDig.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The number must be exactly 11 digits: a 1, then 3, 5 or 8, then nine more digits. So a 1, a
     * 3 and nine digits match, while a second digit of 4 or a 10-digit number does not. Empty or
     * null input returns false before any matching.
     */
    public boolean isMobileNO(String mobiles) {
        String telRegex = "[1][358]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * Asks the server about the number on a worker thread. Only a non-empty response that parses
     * with code 0 goes on to create the chat account on the main thread, using a fixed default
     * password.
     */
    private void getTelPw(final String tel) {
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            public void run() {
                String respond = HttpServerApi.getTelPw(tel);
                if (!TextUtils.isEmpty(respond)) {
                    result = JSONUtil.fromJson(respond, Result.class);
                    if (result != null && result.getCode() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    register(tel, "888888");
                                }
                            });
                    }
                }
                // Reached on every path, so the progress dialog is dismissed even when no account
                // is created.
                CircleProgressDialogUtil.dismissDialog();
            }
        }.start();


    }

    /**
     * Creates a chat account named by the phone number plus 2, the same form onClick builds as
     * chatQQ. This runs on a worker thread, and the outcome comes back to the main thread as a
     * toast.
     */
    public void register(final String tel, final String pw) {
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk注册方法
                    EMChatManager.getInstance().createAccountOnServer(tel + "2", pw);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The dialog is dismissed only while the activity is not finishing;
                            // the toast uses the application context either way.
                            if (!LoginActivity.this.isFinishing())
                                CircleProgressDialogUtil.dismissDialog();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final EaseMobException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!LoginActivity.this.isFinishing())
                                CircleProgressDialogUtil.dismissDialog();
                            // Each known error code has its own message resource; any other code
                            // shows the generic failure text followed by the exception message.
                            int errorCode = e.getErrorCode();
                            if (errorCode == -1001) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -1015) {

                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.User_already_exists), Toast.LENGTH_SHORT).show();


                            } else if (errorCode == -1021) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -1025) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }).start();

    }

}
