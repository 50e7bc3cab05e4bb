/*
 * Runs the chat screen's connection flow. initViews shows a connecting state and hands the stored
 * user id to RongChatConnector so it can fetch a token and connect. Two public methods carry the
 * flow on from there: saveTokenAndReconnect stores a token and asks the connector to reconnect,
 * and onReconnectFinished hides the progress bar and shows whether the shared RongIMClient is
 * connected.
 */
package com.app.junkao.chat;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.util.PrefsHelper;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * The chat screen: fetches the user's chat token through RongChatConnector, connects to the chat
 * service, keeps the token and shows whether the connection stands.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private PrefsHelper prefs;
	private RongChatConnector connector;
	private TextView statusText;
	private ProgressBar progressBar;

	@Override
	protected int getLayoutId() {
		// prefs is set here because initViews and saveTokenAndReconnect both read or write it, so
		// it has to exist before either of them runs.
		prefs = new PrefsHelper(this, "AndroidForum");
		return R.layout.chat_activity;
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.txt_title)).setText(R.string.group_chat_txt);
		Button backButton = (Button) findViewById(R.id.btn_back);
		statusText = (TextView) findViewById(R.id.txt_msg);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		backButton.setOnClickListener(this);
		statusText.setText("正在连接...");
		progressBar.setVisibility(View.VISIBLE);
		connector = new RongChatConnector(this, RongIMClient.getInstance());
		// The key must match the one the user id was saved under, or the connector gets no usable
		// id.
		connector.fetchTokenAndConnect(prefs.getString("uer_id"));
	}

	/**
	 * 保存聊天 token 并重新连接
	 */
	public void saveTokenAndReconnect(String token) {
		// The token is stored before reconnecting, so it is kept even if the reconnect fails.
		prefs.putString("chat_token", token);
		connector.reconnect();
	}

	/**
	 * 重新连接结束后显示连接状态
	 */
	public void onReconnectFinished() {
		progressBar.setVisibility(View.GONE);
		// Reads the live state of the shared client rather than a result passed in, so the label
		// shows whatever connection RongIMClient holds at this moment.
		statusText.setText(RongIMClient.getInstance().isConnected() ? "已连接" : "连接失败");
	}

	@Override
	public <T> void setData(List<T> list) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
