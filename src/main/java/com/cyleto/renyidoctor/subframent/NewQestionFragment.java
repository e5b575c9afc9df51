/*
 * Lists open questions for the signed-in user's department in a pull-to-refresh list, with two
 * header counters that open UnhandlePatientActivity. Each server call runs on a worker thread and
 * reports back through mHandler by message code. Every handled message ends by stopping the list's
 * refresh indicators. Tapping a row records position and chatQQ in fields and asks for
 * confirmation. A confirmed take calls dealQuestion, and on success message 3 sends a greeting
 * through EMChatManager to chatQQ and removes that row. The question list and the take request
 * share the result field, and message 0 reads it. The counters parse their own local result.
 */
package com.cyleto.renyidoctor.subframent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.NewQestionAdapter;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.PatientStatistic;
import com.cyleto.renyidoctor.model.Question;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.ui.UnhandlePatientActivity;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;
import com.cyleto.renyidoctor.widget.dialog.CustomDialog;
import com.cyleto.renyidoctor.widget.listview.XListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewQestionFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    public static final int CHATTYPE_CHATROOM = 3;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_SINGLE = 1;
	private Context mContext;
	private TextView unhandleTv, handleTv,tv_no_data;
	/**
	 * Read once from MyApplication.user when the view is created, and reused by every
	 * pull-to-refresh.
	 */
	private String departmentID;
    private NewQestionAdapter newQestionAdapter;
    private ArrayList<Question> questionList = new ArrayList<>();
    /**
     * Shared by the question-list request and the take-question request. The handler's case 0
     * reads whichever reply was stored last.
     */
    private Result result;
    private XListView mListView;
    /**
     * Index into questionList of the last tapped row, already shifted by the click offset. Case 3
     * removes the row at this index.
     */
    private int position = 0;
    /**
     * Recipient of the greeting sent in case 3; set from the last tapped question.
     */
    private String chatQQ;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case 0:
                    questionList.clear();
                    // Case 0 clears the old list and then points the field at a new list parsed
                    // from result. A fresh adapter is therefore built and set, not just notified.
                    questionList = result.getData(new TypeToken<ArrayList<Question>>() {
                    });
                    newQestionAdapter = new NewQestionAdapter(mContext, questionList);
                    mListView.setAdapter(newQestionAdapter);
                    newQestionAdapter.notifyDataSetChanged();
                    // The empty-state text shows only when the parsed list has no entries.
                    tv_no_data.setVisibility(questionList.size() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case 1:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, getString(R.string.service_data_formal), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    // Case 3 follows a successful take: code 0 from dealQuestionServer.
                    Toast.makeText(mContext, "请求成功,在患者付款后再开始继续咨询", Toast.LENGTH_LONG).show();
                    sendText("你好，我是这个问题的专家，请付款咨询我，我帮你解决问题！",chatQQ);
                    // Assumes the list is unchanged since the tap, so position still points at the
                    // taken question.
                    questionList.remove(position);
                    newQestionAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    Toast.makeText(mContext, "该问题已被其他医生抢答", Toast.LENGTH_SHORT).show();
                    break;
				default:
					Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
			}
            // Runs for every message, failures included, so the refresh header never stays
            // spinning.
            onLoadComplete();
		}
	};
	private CustomDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_newquestion, null);
		mContext = getActivity();
        // MyApplication.user must already be set before this fragment's view is created.
        departmentID = MyApplication.user.getDepartmentID();
		initView(view);
        getQuestionList(departmentID);
		// The counters are keyed by the user_id stored in shared preferences, with "" when it is
		// absent.
		getHandlePatientStatistics(MyApplication.mSpf.getString("user_id",""));
		return view;
	}

	private void initView(View view) {
        mListView = (XListView) view.findViewById(R.id.lv_data);
        tv_no_data = (TextView)view.findViewById(R.id.tv_no_data);
		unhandleTv = (TextView)view.findViewById(R.id.unhandleTv);
		handleTv = (TextView)view.findViewById(R.id.handleTv);

        // Load-more is disabled, matching the empty onLoadMore; only pull-down refresh reloads.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

		unhandleTv.setOnClickListener(this);
		handleTv.setOnClickListener(this);
	}

    /**
     * 获取列表
     *
     * @param departmentID
     */
    private void getQuestionList(final String departmentID) {
        new Thread() {
            @Override
            public void run() {
                // Any exception from the request becomes message 2 with the network-anomaly text,
                // read through mContext, as the fragment's getString throws once it is detached.
                try {
                    getQuestionListServer(departmentID);
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = mContext.getString(R.string.network_anomalies);
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /***
     * 请求问题列表
     */
    private void getQuestionListServer(String departmentID) {
        // A null reply and an unparseable reply both post message 2 with the network-anomaly text.
        // A parsed non-zero code posts message 1.
        String respond = HttpServerApi.getQuestionList(departmentID);
        if (respond != null) {
            result = JSONUtil.fromJson(respond, Result.class);
            if (result != null) {
                if (result.getCode() == 0) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = mContext.getString(R.string.network_anomalies);
                mHandler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = mContext.getString(R.string.network_anomalies);
            mHandler.sendMessage(msg);
        }
    }

	private void getHandlePatientStatistics(final String uid) {
		// Taken before the thread starts: getActivity() is null once the fragment is detached.
		final Activity activity = getActivity();
		new Thread() {
			@Override
			public void run() {
				String respond = HttpServerApi.getHandlePatientStatistics(uid);
				if (respond != null) {
					// 局部变量，避免覆盖问题列表的结果
					Result statisticResult = JSONUtil.fromJson(respond, Result.class);
					if (statisticResult != null && statisticResult.getCode() == 0) {
						// Only the first entry is used, so the data must hold at least one
						// element.
						final PatientStatistic data = statisticResult.getData(new TypeToken<ArrayList<PatientStatistic>>() {
						}).get(0);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// With appWCL 3 and hisWCL 5, this reads 待处理病人(3位/5位).
								unhandleTv.setText("待处理病人(" + data.getAppWCL() + "位/" + data.getHisWCL() + "位)");
								handleTv.setText("已处理病人(" + data.getAppYCL() + "位/" + data.getHisYCL() + "位)");
							}
						});
					}
				}
			}
		}.start();
	}

    @Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.unhandleTv:
			// Both counters open the same activity; only the pageType extra differs.
			Intent intent = new Intent(mContext,UnhandlePatientActivity.class);
			intent.putExtra("pageType",UnhandlePatientActivity.PAGE_TYPE_UNHANDLE);
			startActivity(intent);
			break;
		case R.id.handleTv:
			Intent intent1 = new Intent(mContext,UnhandlePatientActivity.class);
            intent1.putExtra("pageType",UnhandlePatientActivity.PAGE_TYPE_HANDLE);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

    @Override
    public void onRefresh() {
        // A refresh refetches the whole list, which case 0 then replaces.
        getQuestionList(departmentID);
    }

    @Override
    public void onLoadMore() {

    }

    @SuppressLint("SimpleDateFormat")
    private void onLoadComplete() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mListView.setRefreshTime(df.format(new Date()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
        // List click positions run one ahead of questionList indices: tapping pos 1 reads index 0.
        position = pos - 1;
        final Question question = questionList.get(position);
        // Stored at tap time, so a later tap overwrites both chatQQ and position before case 3
        // reads them.
        chatQQ = question.getChatQQ();
        if (question != null) {
            dialog = new CustomDialog(mContext);
            dialog.setContent("帮忙解答此问题?"+" 谢谢!");
            dialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the id of the question captured at tap time, while case 3 acts on the
                    // position and chatQQ fields.
                    dealQuestion(question.getId());
                    dialog.dismiss();
                }
            });
            dialog.setOnNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * 处理问题
     * @param id 当前问题Id
     */
    private void dealQuestion(final String id){
        // The progress dialog opens here and is closed by the worker thread after the request,
        // including when it throws.
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            @Override
            public void run() {
                try {
                    dealQuestionServer(id);
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = mContext.getString(R.string.network_anomalies);
                    mHandler.sendMessage(msg);
                }
                CircleProgressDialogUtil.dismissDialog();
            }
        }.start();
    }

    /***
     * 处理问题服务器
     */
    private void dealQuestionServer(String id) {
        String respond = HttpServerApi.dealQuestion(id);
        if (respond != null) {
            result = JSONUtil.fromJson(respond, Result.class);
            if (result != null) {
                // Code 0 becomes message 3, code 1 message 4. Every other code becomes the generic
                // failure message 1.
                if (result.getCode() == 0) {
                    mHandler.sendEmptyMessage(3);
                } else if (result.getCode() == 1) { // 被别人抢答
                    mHandler.sendEmptyMessage(4);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = mContext.getString(R.string.network_anomalies);
                mHandler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = mContext.getString(R.string.network_anomalies);
            mHandler.sendMessage(msg);
        }
    }

    //发送文本消息
    public static void sendText(String content, String username) {
        // Empty content sends nothing.
        if (content.length() > 0) {
            // Adds the message to the local conversation for username, then sends it. The
            // callbacks are empty, so the outcome is not reported anywhere.
            EMConversation conversation = EMChatManager.getInstance().getConversation(username);
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            TextMessageBody txtBody = new TextMessageBody(content);
            message.addBody(txtBody);
            // Marks username as the message's recipient.
            message.setReceipt(username);
            conversation.addMessage(message);
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onProgress(int progress, String status) {
                }
                @Override
                public void onError(int code, String message) {
                }
            });
        }
    }

}
