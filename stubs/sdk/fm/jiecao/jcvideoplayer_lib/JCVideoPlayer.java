// Stand-in for JieCao's JCVideoPlayer (fm.jiecao.jcvideoplayer_lib, this app's variant with
// setBackClick and OnClickFullScreenLister, which no registry serves). A plain player view that
// plays nothing: it keeps the URL and title that setUp gives and shows the title, has a
// full-screen button that toggles its full-screen flag and tells the listener, and a back button
// (shown by setBackClick) that releases the video. releaseAllVideos releases the one set up last.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class JCVideoPlayer extends FrameLayout {

	public interface OnClickFullScreenLister {
		void onClickFullScreen();
	}

	// 最近一次 setUp 的播放器
	private static JCVideoPlayer current;

	private final TextView titleView;
	private final TextView backButton;
	private final TextView fullScreenButton;
	private String url;
	private boolean fullScreen;
	private OnClickFullScreenLister onClickFullScreenLister;

	public JCVideoPlayer(Context context) {
		this(context, null);
	}

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		backButton = addText(context, "返回", Gravity.TOP | Gravity.START);
		backButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				release();
			}
		});
		titleView = addText(context, "", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		fullScreenButton = addText(context, "全屏", Gravity.BOTTOM | Gravity.END);
		fullScreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFullScreen(!fullScreen);
				if (onClickFullScreenLister != null) {
					onClickFullScreenLister.onClickFullScreen();
				}
			}
		});
	}

	private TextView addText(Context context, String text, int gravity) {
		TextView textView = new TextView(context);
		textView.setText(text);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
		return textView;
	}

	public void setUp(String url, String thumb, String title) {
		this.url = url;
		titleView.setText(title);
		current = this;
	}

	public void setBackClick() {
		backButton.setVisibility(View.VISIBLE);
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		fullScreenButton.setText(fullScreen ? "退出全屏" : "全屏");
	}

	public void setOnClickFullScreenLister(OnClickFullScreenLister lister) {
		this.onClickFullScreenLister = lister;
	}

	public static void releaseAllVideos() {
		if (current != null) {
			current.release();
		}
	}

	private void release() {
		url = null;
		titleView.setText("");
		if (current == this) {
			current = null;
		}
	}
}
