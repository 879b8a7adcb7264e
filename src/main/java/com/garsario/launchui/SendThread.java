package com.garsario.launchui;

import android.os.Message;

import com.garsario.report.ReportSender;

/**
 * 后台发送输入的内容，结果通过消息通知：1 成功，2 失败。
 */
final class SendThread extends Thread {
	final LaunchActivity parent;

	SendThread(LaunchActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		Message msg = new Message();
		try {
			new ReportSender(parent.host.context).send(parent.host.reportTarget, parent.host.inputText.getText().toString(), parent.host.reportInfo);
			msg.what = 1;
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 2;
		}

		parent.host.handler.sendMessage(msg);
	}

}
