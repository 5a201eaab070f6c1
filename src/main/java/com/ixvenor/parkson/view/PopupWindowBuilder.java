/*
 * Fluent builder for a full-screen PopupWindow that inflates a layout and attaches click listeners
 * to particular views in it. The constructor sets a transparent background, outside-touchable
 * mode, an animation style and focusability. setContentView must be called before any listener
 * setter, because each setter looks up its view in the window's current content view. create hands
 * back that same configured window.
 */
package com.ixvenor.parkson.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvenor.parkson.R;

public class PopupWindowBuilder {
    private final PopupWindow window;

    private Context context;

    private LayoutInflater mInflater;

    public PopupWindowBuilder(Context mContext) {
        this.context = mContext;
        window = new PopupWindow(mContext);
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ColorDrawable(0) is a fully transparent colour. It gives the window a non-null
        // background, which PopupWindow relies on for touches outside the popup to dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.AnimationPreview);
        window.setFocusable(true);
    }

    @SuppressLint("InlinedApi")
    public PopupWindowBuilder setContentView(int layoutId) {
        // The layout is inflated with no parent, so its root layout parameters are not applied.
        // The window size is instead forced to MATCH_PARENT in both directions below.
        View menuView = mInflater.inflate(layoutId, null, false);
        LinearLayout botomLayout = (LinearLayout) menuView.findViewById(R.id.bottom_layout);
        if (botomLayout != null) {
            // An alpha of 180 out of 255 makes the background about 71% opaque. Layouts without a
            // bottom_layout view are left unchanged.
            botomLayout.getBackground().setAlpha(180);
        }
        window.setWidth(LayoutParams.MATCH_PARENT);
        window.setHeight(LayoutParams.MATCH_PARENT);
        window.setContentView(menuView);
        return this;
    }

    public PopupWindowBuilder setButtonCancel(
            View.OnClickListener listener) {
        // The view is looked up in the content view set earlier. That layout must contain
        // tv_cancel, or the next line dereferences null. The other setters below follow the same
        // rule for their own ids.
        TextView tv_cancel = (TextView) window.getContentView().findViewById(
                R.id.tv_cancel);
        tv_cancel.setOnClickListener(listener);
        return this;
    }

    public PopupWindowBuilder setLayoutNone(
            View.OnClickListener listener) {
        LinearLayout layout_none = (LinearLayout) window.getContentView().findViewById(
                R.id.layout_none);
        layout_none.setOnClickListener(listener);
        return this;
    }

    public PopupWindowBuilder setWexinpengyou(
            View.OnClickListener listener) {
        LinearLayout layout_weixin = (LinearLayout) window.getContentView().findViewById(
                R.id.layout_weixinpengyou);
        layout_weixin.setOnClickListener(listener);
        return this;
    }

    public PopupWindowBuilder setSina(
            View.OnClickListener listener) {
        LinearLayout layout_sina = (LinearLayout) window.getContentView().findViewById(
                R.id.layout_sina);
        layout_sina.setOnClickListener(listener);
        return this;
    }

    public PopupWindowBuilder setHaoyou(
            View.OnClickListener listener) {
        LinearLayout layout_tenxun = (LinearLayout) window.getContentView().findViewById(
                R.id.layout_haoyou);
        layout_tenxun.setOnClickListener(listener);
        return this;
    }

    public PopupWindowBuilder setCloseBtn(
            View.OnClickListener listener) {
        ImageView layout_close = (ImageView) window.getContentView().findViewById(
                R.id.close_popu);
        layout_close.setOnClickListener(listener);
        return this;
    }

    /**
     * Every call returns the same PopupWindow instance rather than building a new one.
     */
    public PopupWindow create() {
        return window;
    }

}
