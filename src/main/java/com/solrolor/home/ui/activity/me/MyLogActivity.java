/*
 * Shows the text of a log file passed in the "file" extra. setTitle is the only place that reads
 * the extra, keeps the file and returns its name as the title. initData shows a progress dialog
 * and, after 500 ms, displayLogFile reads the file on a ThreadPoolManager thread and posts the
 * text back to the main thread. There the dialog is hidden and the text fills tv.
 */
package com.solrolor.home.ui.activity.me;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MyLogActivity extends BaseNormalActivity {

    private AppCompatTextView tv;
    private File file;

    @Override
    protected void initData() {
        showDialog();
        postDelayed(() -> displayLogFile(file), 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        file = null;
    }

    private void displayLogFile(File logFile) {
        ThreadPoolManager.getInstance().execute(() -> {
            StringBuilder content = new StringBuilder();
            // Each line gets a trailing newline; on a read error the message is appended after any
            // lines already read, so partial content still shows.
            try (BufferedReader br = new BufferedReader(new FileReader(logFile))) {
                String line;
                while ((line = br.readLine()) != null) {
                    content.append(line).append("\n");
                }
            } catch (IOException e) {
                content.append("Error reading log file: ").append(e.getMessage());
            }
            post(() -> {
                // The UI is touched only while the activity is not finishing, since the background
                // read can outlast the screen.
                if (!isFinishing()) {
                    hideDialog();
                    tv.setText(content.toString());
                }
            });
        });
    }


    @Override
    public String setTitle() {
        file = getSerializable("file");
        return file.getName();
    }

    @Override
    protected int setView() {
        return R.layout.activity_my_log;
    }

    @Override
    protected void initNewView() {
        tv = findViewById(R.id.tv);
    }
}
