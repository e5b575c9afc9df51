package com.cyleto.renyidoctor.hxui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.ImTjhy;
import com.cyleto.renyidoctor.model.Recipel;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.TextImgRecord;
import com.cyleto.renyidoctor.subframent.NewQestionFragment;
import com.cyleto.renyidoctor.ui.CreateRecipelActivity;
import com.cyleto.renyidoctor.ui.MedicalItemMainActivity;
import com.cyleto.renyidoctor.ui.RecipelActivity;
import com.cyleto.renyidoctor.ui.UserInfoActivity;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.google.gson.reflect.TypeToken;
import com.ta.common.TAStringUtils;

import java.util.HashMap;

/**
 * 单聊页面：与 userId 的会话；医生工具（患者资料、处方、体检化验单、咨询状态）对客服不显示
 */
public class ChatActivity extends BaseActivity {
	private static final int REQUEST_CODE_RECIPEL = 1;
	private static final int REQUEST_CODE_EXAM = 2;

	private String userId;
	private String doctorQQ;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private EditText contentEt;
	private TextView stateTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		userId = getIntent().getStringExtra("userId");
		boolean kefu = "kefu".equals(getIntent().getStringExtra("type")) || "10000".equals(userId);
		doctorQQ = MyApplication.mSpf.getString("user_chatQQ", "");
		setTitle(true, false, false, kefu ? getString(R.string.chat_kefu) : userId, "", -1);

		conversation = EMChatManager.getInstance().getConversation(userId);
		adapter = new MessageAdapter();
		ListView messageLv = (ListView) findViewById(R.id.messageLv);
		messageLv.setAdapter(adapter);
		messageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openMessage(adapter.getItem(position));
			}
		});
		contentEt = findEditTextById(R.id.contentEt);
		stateTv = findTextViewById(R.id.stateTv);
		findViewById(R.id.sendBtn).setOnClickListener(this);
		if (kefu) {
			findViewById(R.id.toolsLl).setVisibility(View.GONE);
		} else {
			findViewById(R.id.userInfoBtn).setOnClickListener(this);
			findViewById(R.id.recipelBtn).setOnClickListener(this);
			findViewById(R.id.examBtn).setOnClickListener(this);
			findViewById(R.id.closeBtn).setOnClickListener(this);
			loadRecordState(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sendBtn:
			sendText(contentEt.getText().toString());
			contentEt.setText("");
			break;
		case R.id.userInfoBtn:
			startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("userId", userId));
			break;
		case R.id.recipelBtn:
			startActivityForResult(new Intent(mContext, RecipelActivity.class).putExtra("pageType",
					CreateRecipelActivity.EXTRA_TYPE_SEND), REQUEST_CODE_RECIPEL);
			break;
		case R.id.examBtn:
			startActivityForResult(new Intent(mContext, MedicalItemMainActivity.class), REQUEST_CODE_EXAM);
			break;
		case R.id.closeBtn:
			loadRecordState(true);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		HashMap<String, Object> body = new HashMap<String, Object>();
		if (requestCode == REQUEST_CODE_RECIPEL) {
			body.put("recipel", data.getSerializableExtra("recipel"));
		} else if (requestCode == REQUEST_CODE_EXAM) {
			body.put("imTjhy", data.getSerializableExtra("imTjhy"));
		}
		sendText(JSONUtils.toJson(body));
	}

	private void sendText(String content) {
		NewQestionFragment.sendText(content, userId);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 点击消息：处方、体检化验单只读打开，文件下载后打开
	 */
	private void openMessage(EMMessage message) {
		if (message.getBody() instanceof FileMessageBody) {
			startActivity(new Intent(mContext, ShowNormalFileActivity.class).putExtra("msgbody", (FileMessageBody) message.getBody()));
			return;
		}
		String text = ((TextMessageBody) message.getBody()).getMessage();
		if (text.indexOf("recipel") != -1 && text.indexOf("medichines") != -1) {
			HashMap<String, Recipel> body = JSONUtils.fromJson(text, new TypeToken<HashMap<String, Recipel>>() {});
			if (body != null && body.get("recipel") != null) {
				startActivity(new Intent(mContext, CreateRecipelActivity.class)
						.putExtra(CreateRecipelActivity.PAGETYPE, CreateRecipelActivity.EXTRA_TYPE_DEATAILS)
						.putExtra("recipel", body.get("recipel")));
			}
		} else if (text.indexOf("imTjhy") != -1) {
			HashMap<String, ImTjhy> body = JSONUtils.fromJson(text, new TypeToken<HashMap<String, ImTjhy>>() {});
			if (body != null && body.get("imTjhy") != null) {
				startActivity(new Intent(mContext, MedicalItemMainActivity.class)
						.putExtra("pageType", MedicalItemMainActivity.PAGE_TYPE_VIEW).putExtra("imTjhy", body.get("imTjhy")));
			}
		}
	}

	/**
	 * 读取（close 为 true 时先结束）与该患者的咨询状态
	 */
	private void loadRecordState(final boolean close) {
		new Thread() {
			@Override
			public void run() {
				if (close) {
					HttpServerApi.closeRecord(doctorQQ, userId);
				}
				Result result = JSONUtils.fromJson(HttpServerApi.getRecordState(doctorQQ, userId), Result.class);
				TextImgRecord record = null;
				if (result != null && result.getCode() == 0) {
					record = result.getData(new TypeToken<TextImgRecord>() {});
				}
				final int state;
				if (record == null) {
					state = R.string.chat_state_none;
				} else if (record.getStatus() == 0) {
					state = R.string.chat_state_unpaid;
				} else if (record.getStatus() == 1) {
					state = R.string.chat_state_open;
				} else {
					state = R.string.chat_state_closed;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stateTv.setText(getString(R.string.chat_state, getString(state)));
					}
				});
			}
		}.start();
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversation.getAllMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			FrameLayout row = new FrameLayout(mContext);
			TextView messageTv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.chat_message_item, row, false);
			boolean mine = !userId.equals(message.getFrom());
			((FrameLayout.LayoutParams) messageTv.getLayoutParams()).gravity = mine ? Gravity.RIGHT : Gravity.LEFT;
			messageTv.setBackgroundColor(mine ? 0xFFA8E6D9 : 0xFFFFFFFF);
			if (message.getBody() instanceof FileMessageBody) {
				messageTv.setText(getString(R.string.chat_file_message) + TAStringUtils.getFileNameFromUrl(((FileMessageBody) message.getBody()).getRemoteUrl()));
			} else {
				String text = ((TextMessageBody) message.getBody()).getMessage();
				if (text.indexOf("recipel") != -1 && text.indexOf("medichines") != -1) {
					messageTv.setText(R.string.recipel);
				} else if (text.indexOf("imTjhy") != -1) {
					messageTv.setText(R.string.chat_exam_message);
				} else {
					messageTv.setText(text);
				}
			}
			row.addView(messageTv);
			return row;
		}
	}
}
