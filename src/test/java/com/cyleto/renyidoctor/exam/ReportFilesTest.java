/*
 * Tests for report files. ShowNormalFileActivity downloads a chat file message to a local path and
 * opens it, or deletes the partial file and shows a toast on failure. PdfTJActivity lists exam
 * reports passed as parcelables and opens the chosen one with ACTION_VIEW. The test server's files
 * map supplies the bytes each download or fetch receives.
 */
package com.cyleto.renyidoctor.exam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.hxui.ShowNormalFileActivity;
import com.cyleto.renyidoctor.model.Tj;
import com.cyleto.renyidoctor.ui.PdfTJActivity;
import com.easemob.chat.FileMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReportFilesTest extends ServerTestBase {

	private ShowNormalFileActivity showFile(File local, String remotePath) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNormalFileActivity.class)
				.putExtra("msgbody", new FileMessageBody(local.getPath(), server.picUrl() + remotePath, "s3cret"));
		ShowNormalFileActivity activity = Robolectric.buildActivity(ShowNormalFileActivity.class, intent).setup().get();
		// The screen finishes both after a good and after a failed download, so finishing is the
		// signal that the download is over.
		waitUntil(activity::isFinishing);
		return activity;
	}

	@Test
	public void aFileMessageIsDownloadedThenOpened() throws Exception {
		byte[] report = new byte[50000];
		// The last of the 50000 bytes is nonzero, so a short or truncated download fails the byte
		// comparison.
		report[49999] = 7;
		server.files.put("/upload/report.pdf", report);
		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat/report.pdf");

		ShowNormalFileActivity activity = showFile(local, "/upload/report.pdf");
		assertArrayEquals(report, Files.readAllBytes(local.toPath()));
		// After a complete download the progress bar stands at 100.
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.fromFile(local), opened.getData());
	}

	@Test
	public void aFailedDownloadRemovesThePartialFile() throws Exception {
		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.pdf");
		// The local file already holds three bytes, so its absence afterwards shows the failed
		// download deleted it.
		Files.write(local.toPath(), new byte[]{1, 2, 3});

		ShowNormalFileActivity activity = showFile(local, "/upload/missing.pdf");
		assertFalse(local.exists());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载文件失败："));
		// After a failure no viewer is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void examReportsAreListedAndTheChosenOneOpened() throws Exception {
		ArrayList<Tj> reports = new ArrayList<Tj>();
		for (String name : new String[]{"血常规", "胸部X光"}) {
			Tj tj = new Tj();
			tj.setName(name);
			// The reports get /tj/r0.pdf and /tj/r1.pdf in order, and only r1 is served, which is
			// the one clicked below.
			tj.setUrl("/tj/r" + reports.size() + ".pdf");
			tj.setCreateTime("2024-05-01 08:30:00");
			reports.add(tj);
		}
		server.files.put("/tj/r1.pdf", new byte[]{'%', 'P', 'D', 'F'});
		Bundle b = new Bundle();
		b.putParcelableArrayList("tj", reports);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfTJActivity.class).putExtras(b);
		PdfTJActivity activity = Robolectric.buildActivity(PdfTJActivity.class, intent).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.listView);
		assertEquals(2, list.getCount());
		waitUntil(() -> list.getChildCount() == 2);
		// Each row's text begins with the report name, and row 1 is 胸部X光.
		assertTrue(((TextView) list.getChildAt(1)).getText().toString().startsWith("胸部X光"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The viewer intent's data is a URL the test server answers, and the bytes it returns
		// prove the second report's file was chosen.
		try (InputStream in = new URL(opened.getDataString()).openStream()) {
			assertArrayEquals(new byte[]{'%', 'P', 'D', 'F'}, in.readAllBytes());
		}
	}
}
