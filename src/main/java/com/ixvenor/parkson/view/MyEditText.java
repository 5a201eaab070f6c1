/*
 * EditText that draws a delete icon while it has focus and non-empty text, and clears its text on
 * a click to the right of the icon's left edge. onTouchEvent records the last touch x, onDraw
 * stores the icon's left edge in imgX, and the click listener compares the two. isAdd decides
 * whether the icon is drawn and is recomputed on text, focus and enable changes.
 */
package com.ixvenor.parkson.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixvenor.parkson.R;

public class MyEditText extends EditText {

    boolean isAdd = false;
    float x = 0;
    float y = 0;
    float imgX = 0;
    String temp = "";

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (x > imgX) {
                    MyEditText.this.setText("");
                }
            }
        });
        // The initial text, for example from layout attributes, turns the icon on here without
        // checking focus.
        if (!"".equals(this.getText().toString()))
            isAdd = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isAdd){
            // The bitmap is decoded again on every draw while the icon is showing.
            Bitmap bitmap = BitmapFactory.decodeResource(
                    getResources(), R.mipmap.del);

            Paint paint = new Paint();

            paint.setTextSize(30);

            paint.setTextScaleX(1.f);

            paint.setColor(Color.BLACK);

            float h = this.getHeight();

            float h2 = bitmap.getHeight();

            // This is the vertical offset that centres the icon. For example, a height of 100 and
            // an icon height of 40 give (100 - 40) / 2 = 30.
            float width = h / 2f - h2 / 2f;

            // The icon is placed two icon widths from the right edge. With a width of 600 and an
            // icon width of 40, imgX is 520 and the icon covers 520 to 560. A click at any x above
            // 520 clears the text.
            imgX = (float) (this.getWidth() - bitmap.getWidth() * 2.0);

            canvas.drawBitmap(bitmap, imgX, width,
                    paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getX();

        y = event.getY();

        // Calling super keeps EditText's normal touch handling, which is what lets the click
        // listener fire.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // temp caches the text so that onFocusChanged can decide without reading the text again.
        temp=this.getText().toString();
        if(this.isFocused()){
            isAdd=!"".equals(temp);
        }else{
            isAdd=false;
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // The icon shows only when the view gains focus while temp is non-empty. Losing focus
        // always hides it.
        isAdd=focused&&!temp.equals("");
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling hides the icon. Enabling does not bring it back until the next text or focus
        // change.
        if(!enabled){
            isAdd=false;
        }
        super.setEnabled(enabled);
    }
}
