/*
 * Screen for sending a typed message. onCreate fills a Host with the context, the target, the text
 * field, the device info and a main-thread Handler, and each tap on the send button starts a
 * SendThread that reads them. Results come back as messages to that Handler: what 1 clears the
 * field and thanks the user, what 2 shows a failure toast, and any other value is ignored.
 */
package com.garsario.launchui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garsario.plugin.R;
import com.garsario.util.AppUtil;

/**
 * 输入一段文字并发送到服务器，结果以提示显示。
 */
public class LaunchActivity extends Activity {
	private static final String REPORT_URL = "http://adconfig.example/report";

	/** SendThread 读取的内容 */
	static final class Host {
		Context context;
		String reportTarget;
		EditText inputText;
		String reportInfo;
		Handler handler;
	}

	final Host host = new Host();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_report);

		host.context = getApplicationContext();
		host.reportTarget = REPORT_URL;
		host.inputText = (EditText) findViewById(R.id.report_text);
		// The device info is taken once here, not at each send.
		host.reportInfo = AppUtil.getLocalInfo();
		host.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					host.inputText.setText("");
					Toast.makeText(LaunchActivity.this, "Sent, thank you", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2) {
					Toast.makeText(LaunchActivity.this, "Sending failed, please try again later",
							Toast.LENGTH_LONG).show();
				}
			}
		};

		findViewById(R.id.report_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tap starts another thread, so repeated taps send the message again each
				// time.
				new SendThread(LaunchActivity.this).start();
			}
		});
	}

}
