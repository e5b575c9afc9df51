/*
 * Lets the user view and replace four credential photos: two certificate images and the front and
 * back of an ID card. On creation it fetches the stored image paths on a worker thread and loads
 * each non-empty one into its ImageView through Volley. Tapping a photo opens a picker with
 * request code 1001 to 1004. The picked file is Base64-encoded and uploaded, and the returned path
 * goes into the matching CredInfo field. The submit button sends all four paths once each is set.
 * Worker threads report to the UI by posting what codes to mHandler, whose handleMessage runs on
 * the main thread and updates the views.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.CredInfo;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.ImageUtil;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.HashMap;

public class CredActivity extends MyBaseActivity implements View.OnClickListener {
    private Context mContext;

    private TextView tv_complete;
    private Button bt_reg;
    private LinearLayout rl_back;
    private ImageView iv_photo1, iv_photo2, iv_photo3, iv_photo4;
    /**
     * Holds the latest picked photo between onActivityResult and the upload's success message,
     * which sets it on the view chosen by the request code.
     */
    private Bitmap bitmap = null;
    /**
     * Paths the submit button checks and sends; uploads fill it through message 6, and getCredUrl
     * replaces it whole when its reply carries data.
     */
    private CredInfo credInfo = new CredInfo();
    /**
     * Copies of the uploaded paths, set alongside credInfo in message 6; the submit path reads
     * credInfo, not these.
     */
    private String creFirstUrl = "", creSecondUrl = "", carFrontUrl = "", carBackUrl = "";
    /**
     * Last parsed server reply, written by whichever worker thread finished most recently.
     */
    private Result result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cred);
        mContext = this;

        initView();
        // Runs after initView so the handler's message 0 finds the image views already assigned.
        getCredUrl();
    }

    private void initView() {
        bt_reg = (Button) findViewById(R.id.bt_reg);
        rl_back = findLinearLayoutById(R.id.rl_back);
        iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
        iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);
        iv_photo3 = (ImageView) findViewById(R.id.iv_photo3);
        iv_photo4 = (ImageView) findViewById(R.id.iv_photo4);

        iv_photo1.setOnClickListener(this);
        iv_photo2.setOnClickListener(this);
        iv_photo3.setOnClickListener(this);
        iv_photo4.setOnClickListener(this);
        bt_reg.setOnClickListener(this);
        rl_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The picker intent is built for every click, including back, but launched only for the
        // four photos; the request code is what later tells the upload which slot it fills.
        Intent intent = new Intent(this, ChoicePicActivity.class);
        intent.putExtra("width", 1);

        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_photo1:
                // Code 1001 travels through onActivityResult and imageSave as msg.arg1, so message
                // 6 puts the returned path into the first certificate slot.
                startActivityForResult(intent, 1001);
                break;
            case R.id.iv_photo2:
                startActivityForResult(intent, 1002);
                break;
            case R.id.iv_photo3:
                startActivityForResult(intent, 1003);
                break;
            case R.id.iv_photo4:
                startActivityForResult(intent, 1004);
                break;
            case R.id.bt_reg:
                // Checks run in slot order and stop at the first empty path, e.g. if only the ID
                // back is missing, just the last toast appears and nothing is sent;
                // TextUtils.isEmpty treats null and "" alike.
                if (TextUtils.isEmpty(credInfo.getCreFirstUrl())) {
                    showToast("请上传资格证书图片");
                } else if (TextUtils.isEmpty(credInfo.getCreSecondUrl())) {
                    showToast("请上执业证书图片");
                } else if (TextUtils.isEmpty(credInfo.getCarFrontUrl())) {
                    showToast("请上传身份证正面");
                } else if (TextUtils.isEmpty(credInfo.getCarBackUrl())) {
                    showToast("请上传身份证反面");
                } else {
                    setCredUrl(credInfo.getCreFirstUrl(), credInfo.getCreSecondUrl(), credInfo.getCarFrontUrl(), credInfo.getCarBackUrl());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择图片返回后，上传该图片
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns without uploading; super is still called in both cases.
        if (resultCode == RESULT_OK) {
            String image = data.getStringExtra("photo_path");
            bitmap = ImageUtil.getBitmap(image);
            // The uploaded bytes come from the decoded bitmap rather than from the file itself.
            byte[] buffer = ImageUtil.Bitmap2Bytes(bitmap);
            final String imgData = Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT);
            // Extension is the text after the last dot, e.g. /sdcard/a.jpg gives jpg; a path
            // without a dot gives lastIndexOf -1, so the whole path becomes the suffix.
            final String suffix = image.substring(image.lastIndexOf(".") + 1);
            imageSave(suffix, imgData, requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void imageSave(final String suffix, final String imgData, final int requestCode) {
        // Shown here and dismissed by the worker after it has posted its result.
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("suffix", suffix);

                String respond = HttpServerApi.imageSave(suffix, imgData, mHandler);
                // A null reply, an unparsable body or a non-zero code all post 2 without an
                // object, so the handler shows the generic service_data_formal text.
                if (respond != null) {
                    Result result = JSONUtils.fromJson(respond, Result.class);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            // On code 0 the returned data is the stored path; arg1 carries the
                            // request code so message 6 knows which of the four slots to fill.
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = result.getData();
                            msg.arg1 = requestCode;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
                CircleProgressDialogUtil.dismissDialog();
            }
        }.start();
    }


    /**
     * 获取证件地址
     */
    private void getCredUrl() {
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            @Override
            public void run() {
                String respond = HttpServerApi.getCredUrl();
                // An empty reply posts 2; a parsed reply with a non-zero code, or one that fails
                // to parse, posts 1.
                if (!TextUtils.isEmpty(respond)) {
                    result = JSONUtils.fromJson(respond, Result.class);
                    if (result != null && result.getCode() == 0) {
                        // Replaces the whole object from the worker thread, so earlier local edits
                        // are lost. A reply without data keeps the current one, so it is never null.
                        CredInfo stored = result.getData(new TypeToken<CredInfo>() {
                        });
                        if (stored != null) {
                            credInfo = stored;
                        }
                        // Posted after credInfo is assigned, so the handler reads the fetched
                        // paths.
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
                CircleProgressDialogUtil.dismissDialog();
            }
        }.start();
    }

    /**
     * 更改证件地址
     */
    private void setCredUrl(final String creFirstUrl, final String creSecondUrl, final String carFrontUrl, final String carBackUrl) {
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            @Override
            public void run() {
                // The outcome maps to 3 on code 0, 4 on any other parsed or unparsable reply, and
                // 2 on an empty one; the views are not changed.
                String respond = HttpServerApi.setCredUrl(creFirstUrl, creSecondUrl, carFrontUrl, carBackUrl);
                if (!TextUtils.isEmpty(respond)) {
                    result = JSONUtils.fromJson(respond, Result.class);
                    if (result != null && result.getCode() == 0) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        mHandler.sendEmptyMessage(4);
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
                CircleProgressDialogUtil.dismissDialog();
            }
        }.start();
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage can touch views;
     * the what codes form one numbering shared by the three workers.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 获取图片成功
                    // Only paths equal to the empty string are skipped; each other one starts its
                    // own Volley load.
                    if (credInfo != null) {
                        if (!"".equals(credInfo.getCreFirstUrl())) {
                            setPhoto(iv_photo1, credInfo.getCreFirstUrl());
                        }
                        if (!"".equals(credInfo.getCreSecondUrl())) {
                            setPhoto(iv_photo2, credInfo.getCreSecondUrl());
                        }
                        if (!"".equals(credInfo.getCarFrontUrl())) {
                            setPhoto(iv_photo3, credInfo.getCarFrontUrl());
                        }
                        if (!"".equals(credInfo.getCarBackUrl())) {
                            setPhoto(iv_photo4, credInfo.getCarBackUrl());
                        }
                    }
                    break;
                case 1:// 获取证件地址失败
                    Toast.makeText(mContext, "获取证件图片地址失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:// 服务器返回空
                    // Shows a server-supplied text if a message carries one; the posts in this
                    // class send none, so they fall back to the string resource.
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, getString(R.string.service_data_formal), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:// 更改成功
                    Toast.makeText(mContext, "证件更新成功", Toast.LENGTH_SHORT).show();
                    break;
                case 4:// 更改失败
                    Toast.makeText(mContext, "证件更新失败", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(mContext, getString(R.string.send_validate_fail), Toast.LENGTH_SHORT).show();
                    break;
                case 6:// 图片上传成功，arg1 为对应的请求码
                    // A request code other than 1001 to 1004 changes nothing. Each case updates
                    // the preview, the field copy and credInfo together so submit sees the new
                    // path.
                    switch (msg.arg1) {
                        case 1001:
                            iv_photo1.setImageBitmap(bitmap);
                            creFirstUrl = (String) msg.obj;
                            credInfo.setCreFirstUrl(creFirstUrl);
                            break;
                        case 1002:
                            iv_photo2.setImageBitmap(bitmap);
                            creSecondUrl = (String) msg.obj;
                            credInfo.setCreSecondUrl(creSecondUrl);
                            break;
                        case 1003:
                            iv_photo3.setImageBitmap(bitmap);
                            carFrontUrl = (String) msg.obj;
                            credInfo.setCarFrontUrl(carFrontUrl);
                            break;
                        case 1004:
                            iv_photo4.setImageBitmap(bitmap);
                            carBackUrl = (String) msg.obj;
                            credInfo.setCarBackUrl(carBackUrl);
                            break;
                    }
                    break;
                default:
                    Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * 异步获取网络图片
     *
     * @param photo    要设置图片的imageview控件
     * @param photoUrl 图片地址
     */
    public void setPhoto(final ImageView photo, final String photoUrl) {
        // The stored path is relative and PICURL is prepended to it. Volley scales the result to
        // at most 320 by 480 and delivers both callbacks on the main thread, so the view can be
        // set directly.
        ImageRequest imageRequest = new ImageRequest(HttpServerApi.PICURL + photoUrl, new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap response) {
                photo.setImageBitmap(response);
            }

// 参数分别为  URL，成功回调，最大宽，最大高，图片质量，失败回调
        }, 320, 480, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any load failure puts the placeholder image in the slot.
                photo.setImageResource(R.drawable.null_picture_default);
            }
        });
        // Queued on the application-wide RequestQueue, which performs the request asynchronously.
        MyApplication.requestQueue.add(imageRequest);
    }
}
