/*
 * Downloads the file attachment of a chat message, shows download progress, then opens the file
 * and closes the screen. The message body arrives in the intent under "msgbody". Its local path
 * serves as both the download target and the File that is later opened or deleted. Each
 * EMChatManager callback posts its work with runOnUiThread, so the progress bar, the file opening
 * and the toast run on the main thread.
 */
package com.cyleto.renyidoctor.hxui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.cyleto.renyidoctor.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {
    private File file;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_file);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The intent must carry a FileMessageBody under "msgbody"; without it, the next line fails
        // on a null body.
        FileMessageBody fileMessageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
        file = new File(fileMessageBody.getLocalUrl());
        Map<String, String> headers = new HashMap<String, String>();
        // The share-secret header is added only when the message has a non-empty secret; otherwise
        // the download goes out with no extra headers.
        if (!TextUtils.isEmpty(fileMessageBody.getSecret())) {
            headers.put("share-secret", fileMessageBody.getSecret());
        }
        // download the file, updating the progress bar, and open it when done
        EMChatManager.getInstance().downloadFile(fileMessageBody.getRemoteUrl(), fileMessageBody.getLocalUrl(), headers, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        FileUtils.openFile(file, ShowNormalFileActivity.this);
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                runOnUiThread(new Runnable() {
                    public void run() {

                        // The value reported by the callback is passed straight to the bar, with
                        // no scaling.
                        progressBar.setProgress(progress);
                    }
                });

            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Deletes whatever was written at the local path, but only when it exists
                        // as a regular file.
                        if (file != null && file.exists() && file.isFile())
                            file.delete();
                        String failedText = getResources().getString(R.string.Failed_to_download_file);
                        // The SDK's message is appended directly after the localized failure text.
                        Toast.makeText(ShowNormalFileActivity.this, failedText + message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }
}
