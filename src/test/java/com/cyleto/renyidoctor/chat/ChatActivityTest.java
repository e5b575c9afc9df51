/*
 * Robolectric tests that sign in the default seed doctor, open ChatActivity with a userId extra
 * and check it against the server ServerTestBase starts for each test. They cover sending texts,
 * sending a prescription and an exam order picked in other screens and reopening them read-only,
 * opening the patient profile, ending a consultation on the server, and the text-only customer
 * service chat. Started screens never run; their intents are read and their results fed back
 * through the shadow activity.
 */
package com.cyleto.renyidoctor.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.hxui.ChatActivity;
import com.cyleto.renyidoctor.model.ImTjhy;
import com.cyleto.renyidoctor.model.Jcxm;
import com.cyleto.renyidoctor.model.Medichine;
import com.cyleto.renyidoctor.model.Recipel;
import com.cyleto.renyidoctor.ui.CreateRecipelActivity;
import com.cyleto.renyidoctor.ui.MedicalItemMainActivity;
import com.cyleto.renyidoctor.ui.RecipelActivity;
import com.cyleto.renyidoctor.ui.UserInfoActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ServerTestBase {

	/**
	 * signIn comes first so that a logged-in user exists when setup runs the activity's onCreate.
	 */
	private ChatActivity open(String userId, String type) {
		signIn();
		Intent intent = new Intent().putExtra("userId", userId).putExtra("type", type);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private static String rowText(ListView list, int position) {
		// Builds a fresh row from the adapter rather than reading laid-out children, so any
		// position can be read.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.messageTv)).getText().toString();
	}

	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.contentEt)).setText(text);
		chat.findViewById(R.id.sendBtn).performClick();
	}

	@Test
	public void sentTextsShowAndStayInTheConversation() {
		ChatActivity chat = open("139000000021", null);
		// Counted first because the conversation may already hold messages; later checks are
		// relative to this count.
		int before = EMChatManager.getInstance().getConversation("139000000021").getAllMessages().size();
		send(chat, "您好");
		send(chat, "请按时服药");
		// The empty send must add nothing: two real sends give before + 2 rows, with the second
		// text at before + 1.
		send(chat, "");
		ListView list = chat.findViewById(R.id.messageLv);
		assertEquals(before + 2, list.getAdapter().getCount());
		assertEquals("请按时服药", rowText(list, before + 1));
		// Reads the chat SDK's conversation, not only the list, so the first text must also be
		// stored there at index before.
		assertEquals("您好", ((TextMessageBody) EMChatManager.getInstance().getConversation("139000000021")
				.getAllMessages().get(before).getBody()).getMessage());
	}

	@Test
	public void aPrescriptionAndAnExamOrderAreSentAndOpenReadOnly() {
		ChatActivity chat = open("139000000031", null);
		ListView list = chat.findViewById(R.id.messageLv);

		chat.findViewById(R.id.recipelBtn).performClick();
		Intent started = shadowOf(chat).getNextStartedActivity();
		assertEquals(RecipelActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(CreateRecipelActivity.EXTRA_TYPE_SEND, started.getIntExtra("pageType", -1));
		Recipel recipel = new Recipel();
		recipel.setName("酸枣仁汤");
		recipel.setMedichines(new ArrayList<Medichine>());
		// Returns what the prescription screen would, with an empty medicine list; the newest row
		// is then the prescription message.
		shadowOf(chat).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("recipel", recipel));
		int recipelRow = list.getAdapter().getCount() - 1;
		assertEquals("[处方]", rowText(list, recipelRow));

		chat.findViewById(R.id.examBtn).performClick();
		started = shadowOf(chat).getNextStartedActivity();
		assertEquals(MedicalItemMainActivity.class.getName(), started.getComponent().getClassName());
		ImTjhy imTjhy = new ImTjhy();
		imTjhy.setZs("头痛");
		imTjhy.setJcxms(new ArrayList<Jcxm>());
		shadowOf(chat).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("imTjhy", imTjhy));
		int examRow = list.getAdapter().getCount() - 1;
		assertEquals("[体检化验单]", rowText(list, examRow));

		// Clicks by position with a null view, passing the position as the id too.
		list.performItemClick(null, recipelRow, recipelRow);
		Intent opened = shadowOf(chat).getNextStartedActivity();
		assertEquals(CreateRecipelActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(CreateRecipelActivity.EXTRA_TYPE_DEATAILS, opened.getIntExtra(CreateRecipelActivity.PAGETYPE, -1));
		assertEquals("酸枣仁汤", ((Recipel) opened.getSerializableExtra("recipel")).getName());

		list.performItemClick(null, examRow, examRow);
		opened = shadowOf(chat).getNextStartedActivity();
		assertEquals(MedicalItemMainActivity.PAGE_TYPE_VIEW, opened.getIntExtra("pageType", -1));
		assertEquals("头痛", ((ImTjhy) opened.getSerializableExtra("imTjhy")).getZs());
	}

	@Test
	public void theProfileOfThePatientOpens() {
		ChatActivity chat = open("139000000011", null);
		chat.findViewById(R.id.userInfoBtn).performClick();
		Intent started = shadowOf(chat).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("139000000011", started.getStringExtra("userId"));
	}

	@Test
	public void endingTheConsultationClosesItOnTheServer() {
		ChatActivity chat = open("139000000011", null);
		TextView stateTv = chat.findViewById(R.id.stateTv);
		// Waits for the open state before closing, so the close acts on a consultation already in
		// progress.
		waitUntil(() -> stateTv.getText().toString().contains("进行中"));
		chat.findViewById(R.id.closeBtn).performClick();
		waitUntil(() -> stateTv.getText().toString().contains("已结束"));
		// The server's record for order D1026 must hold status 2 after the close.
		assertEquals(2, server.find("records", "orderID", "D1026").get("status").getAsInt());
	}

	@Test
	public void customerServiceHasTextsOnly() {
		ChatActivity chat = open("10000", "kefu");
		// With type kefu the tools row is GONE; the other tests pass a null type.
		assertEquals(View.GONE, chat.findViewById(R.id.toolsLl).getVisibility());
	}
}
