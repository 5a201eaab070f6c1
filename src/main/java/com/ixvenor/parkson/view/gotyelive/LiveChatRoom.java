/*
 * Builds in code a chat overlay: a scroll list without a scroll bar holding shadowed message
 * lines, above an input bar that the host shows or hides with setBottomLayout. Sending shows the
 * user's own line at once, scrolls to it, clears the input, hides the keyboard and broadcasts
 * "hide_chat_edit". Other lines arrive through addChat, and setInfoTextColor tints only the
 * message text of the next such line.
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
 * 直播间画面上的聊天室：半透明背景上的聊天记录，底部是平时隐藏的输入栏（点"消息"按钮时显示）。
 * 发送后自己的话加到记录里，并发出"hide_chat_edit"广播，直播页收起输入栏、恢复底部菜单。
 * 聊天室通知在直播间留给推送（礼物、弹幕、关注），所以自己的话不作为通知发出。
 */
public class LiveChatRoom extends LinearLayout {

	/** QJLiveVideoActivity.HIDE_CHAT_EDIT */
	private static final String HIDE_CHAT_EDIT = "hide_chat_edit";
	/**
	 * The colour infoTextColor falls back to after every addChat call.
	 */
	private static final int DEFAULT_INFO_COLOR = Color.WHITE;

	private ScrollView scrollView;
	private LinearLayout chatList;
	private LinearLayout bottomLayout;
	private EditText inputEt;
	/** 下一条聊天内容的颜色，用过一次后恢复白色 */
	private int infoTextColor = DEFAULT_INFO_COLOR;

	public LiveChatRoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = dp(8);

		scrollView = new ScrollView(context);
		scrollView.setVerticalScrollBarEnabled(false);
		chatList = new LinearLayout(context);
		chatList.setOrientation(VERTICAL);
		chatList.setPadding(padding, padding / 2, padding, padding / 2);
		scrollView.addView(chatList);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		// "#CCFFFFFF" is ARGB: white at alpha 0xCC, about 80% opaque, so what lies beneath shows
		// through slightly.
		bottomLayout.setBackgroundColor(Color.parseColor("#CCFFFFFF"));
		bottomLayout.setPadding(padding, padding / 2, padding, padding / 2);

		inputEt = new EditText(context);
		inputEt.setHint("说点什么吧...");
		inputEt.setSingleLine(true);
		inputEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LayoutParams inputParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		// Only a right margin, as the input is the first view in this bar.
		inputParams.rightMargin = padding;
		bottomLayout.addView(inputEt, inputParams);

		TextView sendTv = new TextView(context);
		sendTv.setText("发送");
		sendTv.setTextColor(Color.WHITE);
		sendTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		sendTv.setBackgroundColor(Color.parseColor("#B6995B"));
		sendTv.setPadding(dp(12), dp(6), dp(12), dp(6));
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
	 * Adds the typed text as the user's own line and asks the screen to close the input bar;
	 * blank text is ignored.
	 */
	private void send() {
		String text = inputEt.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		// The nickname comes from the chat session, or "我" when none exists yet; going through
		// addChat means a colour set by setInfoTextColor also applies to this line.
		addChat(ParksonApplication.im == null ? "我" : ParksonApplication.im.getNickname(), text);
		scrollBottom();
		inputEt.setText("");
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
		// The broadcast goes out last, after the line is added and the keyboard is closed, and
		// carries only the action.
		getContext().sendBroadcast(new Intent(HIDE_CHAT_EDIT));
	}

	/** 加一条聊天：昵称 + 内容 */
	public void addChat(String name, String text) {
		SpannableStringBuilder line = new SpannableStringBuilder();
		// A null name becomes empty, so the line begins with just the coloured space before the
		// text.
		line.append(name == null ? "" : name).append(" ");
		line.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD36B")), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int start = line.length();
		line.append(text);
		line.setSpan(new ForegroundColorSpan(infoTextColor), start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Reset right after use: after setInfoTextColor("red") the next addChat prints its text in
		// red and the one after it in white again.
		infoTextColor = DEFAULT_INFO_COLOR;

		TextView lineTv = new TextView(getContext());
		lineTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		lineTv.setPadding(0, dp(2), 0, dp(2));
		// A 2px-radius shadow offset by 1px, in black at alpha 0x99 (60%), keeps the white text
		// readable over whatever lies behind the overlay.
		lineTv.setShadowLayer(2, 1, 1, Color.parseColor("#99000000"));
		lineTv.setText(line);
		chatList.addView(lineTv);
	}

	/** 滚到最新一条 */
	public void scrollBottom() {
		// Posted so the scroll runs after the new line's layout; an immediate fullScroll would
		// stop short of it.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(FOCUS_DOWN);
			}
		});
	}

	/** 显示或收起底部输入栏 */
	public void setBottomLayout(boolean show) {
		bottomLayout.setVisibility(show ? VISIBLE : GONE);
		if (show) {
			// Focus moves to the input only when showing, so typed keys go straight to it.
			inputEt.requestFocus();
		}
	}

	/**
	 * Colour of the next line's text, as Color.parseColor reads it ("red", "#E4393C"...).
	 */
	public void setInfoTextColor(String color) {
		// Color.parseColor throws IllegalArgumentException for an unknown string, and the stored
		// colour then stays as it was.
		infoTextColor = Color.parseColor(color);
	}
}
