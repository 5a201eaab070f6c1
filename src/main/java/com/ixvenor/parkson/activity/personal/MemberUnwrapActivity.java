/*
 * Shows a bound membership card from the PersonalMemberInfo passed as "unwrap_obj" and lets the
 * user unbind it. onCreate formats the card number in groups of four and picks a card image and
 * label by level. Tapping the image opens a full-screen popup showing the image at getCodePath().
 * The unbind view opens a SimpleDialog that is given this activity's handler. A SURE_UNWRAP
 * message to that handler runs memberCardUnwrap, which posts the signed userId and finishes the
 * screen on status 0.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.personal.PersonalMemberInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.ViewHelpUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.dialog.SimpleDialog;

import java.util.HashMap;
import java.util.Map;

public class MemberUnwrapActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mBackRl;
    private TextView mUnwrapGoTv, mCardNoTv, mTitleTv;

    private ImageView imageTop;

    private Context context;

    private SimpleDialog mSimpleDialog;

    public final static int SURE_UNWRAP = 0;

    /**获取一个Gson对象**/
    private Gson gson = new Gson();
    private PersonalMemberInfo mPersonalMemberInfo;

    private LinearLayout cardLayout;
    /**
     * This field holds the popup most recently opened by popuWindow. The close button reads this
     * field, so it dismisses whichever popup is current.
     */
    private PopupWindow popupWindow;

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SURE_UNWRAP:
                    memberCardUnwrap();
                    break;
            }
        }
    };
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_unwrap);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mUnwrapGoTv = (TextView) findViewById(R.id.unwrap_go_tv);
        mCardNoTv = (TextView) findViewById(R.id.card_no_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);


        imageTop = (ImageView) findViewById(R.id.image);
        // Width and height keep a 483:306 aspect ratio. Multiplying before dividing matters,
        // because 306/483 alone is 0 in integer arithmetic. With width 1080 the image is 830 wide
        // and 830*306/483 = 525 high after truncation.
        ViewHelpUtil.setViewLayoutParams(imageTop, (width - 250), ((width - 250) * 306/483));
        cardLayout = (LinearLayout) findViewById(R.id.card_layout);


        context = this;
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mUnwrapGoTv.setTypeface(ParksonApplication.typeface);
        mBackRl.setOnClickListener(this);
        mUnwrapGoTv.setOnClickListener(this);
        imageTop.setOnClickListener(this);

        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with the "unwrap_obj" extra, as MemberBindingActivity does.
        mPersonalMemberInfo = (PersonalMemberInfo) getIntent().getExtras().getSerializable("unwrap_obj");
        String showString = "";
        if(!HelpUtil.isEmpty(mPersonalMemberInfo.getVipCardNo())){
            // showString is built one character at a time, with a space after every fourth
            // character unless that character is the last. For example, "12345678" becomes "1234
            // 5678" with no trailing space, and "123456789" becomes "1234 5678 9".
            for(int i=0; i<mPersonalMemberInfo.getVipCardNo().length(); i++){
                if ((i+1) % 4 == 0 && i != 0 && i != (mPersonalMemberInfo.getVipCardNo().length() - 1)){
                    showString += (mPersonalMemberInfo.getVipCardNo().substring(i, i+1) + " ");
                }else{
                    showString += (mPersonalMemberInfo.getVipCardNo().substring(i, i+1));
                }
            }
        }

        // An empty level hides the card block. Levels "1", "2" and "3" each set a card image and a
        // label prefix before the grouped number. Any other non-empty level leaves the block
        // visible with neither set.
        if (!HelpUtil.isEmpty(mPersonalMemberInfo.getLevel())){
            cardLayout.setVisibility(View.VISIBLE);
            if (mPersonalMemberInfo.getLevel().equals("1")){
                imageTop.setBackgroundResource(R.mipmap.vip_jin);
                mCardNoTv.setText("金卡:" + showString);
            }else if (mPersonalMemberInfo.getLevel().equals("2")){
                imageTop.setBackgroundResource(R.mipmap.vip_baijin);
                mCardNoTv.setText("白金卡:" + showString);
            }else if (mPersonalMemberInfo.getLevel().equals("3")){
                imageTop.setBackgroundResource(R.mipmap.vip_zuanshi);
                mCardNoTv.setText("钻石卡:" + showString);
            }
        }else{
            cardLayout.setVisibility(View.GONE);
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image:
                // The popup opens only when a code path is present; otherwise tapping the image
                // does nothing.
                if (!HelpUtil.isEmpty(mPersonalMemberInfo.getCodePath()))
                    popuWindow(mPersonalMemberInfo.getCodePath());
                break;
            case R.id.back_rl:
                finish();
                break;
            case R.id.unwrap_go_tv:
                // A new dialog is created on each tap and given the handler. The unbind request
                // starts only when SURE_UNWRAP reaches handleMessage.
                mSimpleDialog = new SimpleDialog(context, handler);
                mSimpleDialog.show();
                break;

        }
    }



    /**会员卡解绑**/
    private void memberCardUnwrap(){
        if (HttpUtil.haveInternet(context)){

            // Only userId goes into the signed map and the request; no card number is sent.
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sign", SignatureUtil.getSign(map));

            //头部信息赋值
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            // The progress dialog opened here is closed at the start of onSuccess, again in its
            // catch block, and in onFailure.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall.example/app/member/vip/unbind.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try{
                        ProgressDialogUtil.dismissProgressDialog();
                        if(!content.isEmpty()){
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            // Status 0 shows a toast and finishes this screen. Status 1 shows the
                            // server's message and status 2 the token string resource. Other
                            // statuses, or an empty body, only close the progress dialog.
                            if (baseModel.getStatus() == 0){
                                LogUtil.showTost("解绑成功");
                                finish();
                            }else if (baseModel.getStatus() == 1){
                                LogUtil.showTost(baseModel.getMessage());
                            }else if (baseModel.getStatus() == 2){
                                LogUtil.showTost(R.string.http_token);
                            }
                        }

                    }catch (Exception e){
                        // Unlike the binding and password screens, a parse failure here closes the
                        // progress dialog without any toast.
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });

        }else{
            LogUtil.showTost(R.string.http_no_net);
        }

    }


    private void popuWindow(String zxUrl){

        // The layout is inflated with a null parent, so the root's own layout params are not
        // applied; the PopupWindow below supplies the full-screen size instead.
        RelativeLayout popuLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popu_member_zxing, null);
        RelativeLayout relativeLayout = (RelativeLayout) popuLayout.findViewById(R.id.layout);
        relativeLayout.getBackground().setAlpha(180);

        popuLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });

        ImageView zxImage = (ImageView) popuLayout.findViewById(R.id.zxing_image);

        // The code image is a square half the width value, for example 540 by 540 when width is
        // 1080.
        ViewHelpUtil.setViewLayoutParams(zxImage, width/2, width/2);

        //下载图片
        ParksonApplication.imageLoader.displayImage(zxUrl, zxImage, ParksonApplication.options);//显示图片

        popupWindow = new PopupWindow(popuLayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setOutsideTouchable(false);
        // Because the popup is focusable and has a non-null background, it takes key events and
        // the back key dismisses it. ColorDrawable(0) is fully transparent, so the partly
        // transparent layout background still shows.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The popup is anchored to total_layout to get a window, and Gravity.CENTER with zero
        // offsets centres it there.
        popupWindow.showAtLocation((View) findViewById(R.id.total_layout), Gravity.CENTER, 0, 0);
    }

}
