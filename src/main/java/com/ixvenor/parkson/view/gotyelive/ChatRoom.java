/*
 * Builds its whole view tree in code: a scrolling column of message lines above a light grey bar
 * holding a hidden goods button, a one-line input and a send button. Sending hands the trimmed
 * text to ParksonApplication.im.sendNotify and never touches the list. Lines appear only when the
 * host calls addChat or addChatAttention, usually followed by scrollBottom. The goods button fires
 * a bare "play_goods" broadcast and becomes visible only through setGoodsNumber.
 */
package com.ixvenor.parkson.view.gotyelive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.util.DensityUtil;

/**
 * 视频详情页的聊天室：上面是聊天记录，下面是输入框、发送按钮和"商品(n)"按钮。
 * 发送的文字作为聊天室通知发出（ParksonApplication.im），服务器回推后由页面加到记录里；
 * 点"商品"发出"play_goods"广播，视频详情页收到后打开商品列表。
 */
public class ChatRoom extends LinearLayout {

	/** QJVideoDetailActivity.PLAY_GOODS */
	private static final String PLAY_GOODS = "play_goods";

	private ScrollView scrollView;
	private LinearLayout chatList;
	private EditText inputEt;
	private TextView goodsTv;

	public ChatRoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// One padding value in pixels serves the list, the bar and the input margins, with half of
		// it above and below; at a density of 2 that is 20px sideways and 10px vertically.
		int padding = dp(10);

		scrollView = new ScrollView(context);
		chatList = new LinearLayout(context);
		chatList.setOrientation(VERTICAL);
		chatList.setPadding(padding, padding / 2, padding, padding / 2);
		scrollView.addView(chatList);
		// Height 0 with weight 1 gives the scroll area all the height left after the bar, so the
		// bar stays pinned at the bottom however long the chat grows.
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		bottomLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
		bottomLayout.setPadding(padding, padding / 2, padding, padding / 2);

		goodsTv = createButton("商品");
		goodsTv.setVisibility(GONE);
		goodsTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries only the action, so any receiver registered for "play_goods"
				// reacts the same way whatever count the button shows.
				getContext().sendBroadcast(new Intent(PLAY_GOODS));
			}
		});
		bottomLayout.addView(goodsTv);

		inputEt = new EditText(context);
		inputEt.setHint("说点什么吧...");
		inputEt.setSingleLine(true);
		inputEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LayoutParams inputParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		inputParams.leftMargin = padding;
		inputParams.rightMargin = padding;
		bottomLayout.addView(inputEt, inputParams);

		TextView sendTv = createButton("发送");
		sendTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		bottomLayout.addView(sendTv);
		addView(bottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private int dp(int value) {
		return DensityUtil.dip2px(getContext(), value);
	}

	/**
	 * Shared look for both buttons; the caller attaches the click listener and adds the view to
	 * the bar.
	 */
	private TextView createButton(String text) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		button.setBackgroundColor(Color.parseColor("#B6995B"));
		button.setPadding(dp(12), dp(6), dp(12), dp(6));
		return button;
	}

	/**
	 * Sends the typed text as a room notice; nothing is sent before the chat session exists or
	 * when the text is blank.
	 */
	private void send() {
		String text = inputEt.getText().toString().trim();
		if (text.length() == 0 || ParksonApplication.im == null) {
			return;
		}
		// The input is cleared and the keyboard hidden only after the notice is handed over, so a
		// missing session leaves the typed text in place.
		ParksonApplication.im.sendNotify(text, null);
		inputEt.setText("");
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
	}

	/**
	 * Each message becomes its own TextView: for name "abc" and text "hi" the builder holds "abc
	 * hi", chars 0-4 in the gold button colour and 4-6 in textColor.
	 */
	private void addLine(String name, String text, int textColor) {
		SpannableStringBuilder line = new SpannableStringBuilder();
		line.append(name).append(" ");
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps this span from spreading onto the text appended next, so
		// the name colour ends exactly at start.
		line.setSpan(new ForegroundColorSpan(Color.parseColor("#B6995B")), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int start = line.length();
		line.append(text);
		line.setSpan(new ForegroundColorSpan(textColor), start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView lineTv = new TextView(getContext());
		lineTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		lineTv.setPadding(0, dp(3), 0, dp(3));
		lineTv.setText(line);
		chatList.addView(lineTv);
	}

	/** 加一条聊天：昵称 + 内容 */
	public void addChat(String name, String text) {
		addLine(name, text, Color.parseColor("#333333"));
	}

	/** 加一条关注提示（红色） */
	public void addChatAttention(String name, String text) {
		addLine(name, text, Color.parseColor("#E4393C"));
	}

	/** 滚到最新一条 */
	public void scrollBottom() {
		// Posting defers the scroll until the newly added line is laid out; scrolling at once
		// would use the old content height and stop short of the last line.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(FOCUS_DOWN);
			}
		});
	}

	/**
	 * Shows the goods button with the given text (e.g. "商品(3)") or hides it.
	 */
	public void setGoodsNumber(boolean show, String text) {
		goodsTv.setText(text);
		goodsTv.setVisibility(show ? VISIBLE : GONE);
	}
}
