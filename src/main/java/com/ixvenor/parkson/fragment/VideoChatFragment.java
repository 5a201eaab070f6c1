/*
 * Shows the live-video chat room. On the first view creation it opens a chat session on the room
 * session kept in the application class, registers itself as the session's observer and logs in
 * asynchronously, announcing the user's entry once the login succeeds. Incoming messages flow
 * through onReceiveMessage into the ChatRoom view. While resumed, a broadcast receiver registered
 * on the host activity updates the goods label and adds follow notices, and it is unregistered in
 * onPause. addChat is a separate path that inflates a row into chatIndicator and turns bracketed
 * smiley tokens into image spans loaded from assets, and onDestroy detaches the observer from the
 * shared session.
 */
package com.ixvenor.parkson.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gotye.live.chat.Ack;
import com.gotye.live.chat.ChatObserver;
import com.gotye.live.chat.GLChatSession;
import com.gotye.live.chat.LoginAck;
import com.gotye.live.chat.Message;
import com.ixvenor.parkson.POJO.VideoDetail;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.ui.QJVideoDetailActivity;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.view.gotyelive.ChatRoom;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoChatFragment extends Fragment implements ChatObserver {

    /**
     * Set in onAttach by a plain cast, so any host other than QJVideoDetailActivity throws
     * ClassCastException; initView and the receiver read its videoDetailBean, isReload and
     * liveGoodsList.
     */
    private QJVideoDetailActivity mPartentActivity;
    private View rootView;

    /**
     * Copied from the host in initView, so it stays null until the first view creation.
     */
    public VideoDetail videoDetail;
    private LinearLayout chatIndicator;
    private ScrollView scrollView;
    private ChatRoom chatRoom;
    //聊天记录列表
    public ArrayList<Message> messageList=new ArrayList<Message>();

    //设置商品显示
    public final static String SET_GOODS_NUMBER = "set_goods_number";
    //设置商品隐藏
    public final static String SET_GOODS_HIDE = "set_goods_hide";
    //关注信息
    public final static String ATTENTION_MESSAGE = "attention_message";
    //刷新页面信息
    public static final String FRESH_VIEW = "scroll_bottom";
    //刷新消息
    public static final int SCROLL_BOTTOM = 6;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPartentActivity = (QJVideoDetailActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached on the fragment instance, so a recreated view reuses the same tree
        // and initView, with its chat login, runs only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_chat, null);
            initView(rootView);
        }

        // The cached view may still be attached to the container of an earlier creation; detaching
        // it first avoids the IllegalStateException Android throws when a view that already has a
        // parent is added again.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }


    private void initView(View contenView) {
        chatIndicator = (LinearLayout)contenView.findViewById(R.id.chat_indicator);
        scrollView = (ScrollView)contenView.findViewById(R.id.scrollview);
        chatRoom = (ChatRoom)contenView.findViewById(R.id.chat_room);
        // The host's videoDetailBean must already hold a value here, or getValue() returns null
        // and videoDetail stays null.
        videoDetail = mPartentActivity.videoDetailBean.getValue();
//       登录聊天室
        if(!mPartentActivity.isReload){
            // The host's isReload flag becomes true only inside a successful login ack, so a
            // failed login leaves it false and the next initView on a new fragment instance tries
            // to log in again.
            try {
                ProgressDialogUtil.showProgressDialog(getActivity());
                // The session is stored in a static field so that the receiver, onReceiveMessage
                // and onDestroy all reach the same object; addObserver must run before login so
                // that callbacks during login are delivered here.
                ParksonApplication.im = new GLChatSession(ParksonApplication.roomSession);
                ParksonApplication.im.addObserver(this);
                // 登录聊天房间（异步）
                ParksonApplication.im.login(new Ack<LoginAck>() {
                    public void ack(LoginAck loginAck) {
                        // Only code 200 counts as success; any other code dismisses the dialog and
                        // shows a toast without touching isReload.
                        if (200 == loginAck.getCode()) {
                            ProgressDialogUtil.dismissProgressDialog();
                            mPartentActivity.isReload = true;
                            // The announcement is built from the session's own nickname plus the
                            // entry phrase and is sent with no ack callback.
                            ParksonApplication.im.sendNotify(ParksonApplication.im.getNickname()+"进入聊天室",null);

                        } else {
                            //聊天室登陆失败
                            ProgressDialogUtil.dismissProgressDialog();
                            LogUtil.showToast("登录聊天服务器失败");

                        }

                    }

                });
            } catch (Exception e){
                e.printStackTrace();
            }

        }


    }


    /**
     * 接受商品消息通知
     */

    private BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only these three actions can arrive, because the filter built in onResume lists
            // exactly them.
            if (intent.getAction().equals(SET_GOODS_NUMBER)) {
                //设置商品个数
                if(mPartentActivity.liveGoodsList != null && mPartentActivity.liveGoodsList.size() >0 ){
                    // The two goods branches differ only in the boolean passed to setGoodsNumber;
                    // the label embeds the list size, e.g. three goods give "商品(3)". An empty or
                    // null list leaves the label untouched.
                    chatRoom.setGoodsNumber(true,"商品("+mPartentActivity.liveGoodsList.size()+")");
                }
            }else if (intent.getAction().equals(SET_GOODS_HIDE)) {
                //设置商品个数
                if(mPartentActivity.liveGoodsList != null && mPartentActivity.liveGoodsList.size() >0 ){
                    chatRoom.setGoodsNumber(false,"商品("+mPartentActivity.liveGoodsList.size()+")");
                }
            }else if(intent.getAction().equals(ATTENTION_MESSAGE)){
                // getExtras() is dereferenced directly, so an ATTENTION_MESSAGE broadcast must
                // carry extras.
                String memberName = intent.getExtras().getString("name");
                String storeName = intent.getExtras().getString("storeName");

                // With a non-empty member name the notice is the name followed by the follow
                // phrase and the store; otherwise it starts with the follow phrase.
                if(!HelpUtil.isEmpty(memberName)){
                    chatRoom.addChatAttention(ParksonApplication.im.getNickname(),memberName + "已关注" + storeName);
                 }else{
                    chatRoom.addChatAttention(ParksonApplication.im.getNickname(),"已关注" + storeName);
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on the host activity here and unregistered in onPause, so
        // goods and follow updates reach the view only while the fragment is resumed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SET_GOODS_NUMBER);
        intentFilter.addAction(SET_GOODS_HIDE);
        intentFilter.addAction(ATTENTION_MESSAGE);
        mPartentActivity.registerReceiver(receiver,intentFilter);

    }

    @Override
    public void onDisconnected(GLChatSession session) {
//        连接服务器断开
        LogUtil.showToast("聊天服务器断开");
    }

    @Override
    public void onReloginSuccess(GLChatSession session) {
        LogUtil.showToast("聊天服务器重新登录成功");
    }

    @Override
    public void onRelogining(GLChatSession session) {
        LogUtil.showToast("正在重新登录聊天服务器...");
    }

    @Override
    public void onReloginFailed(GLChatSession session) {
        LogUtil.showToast("聊天服务器重新登录失败");
    }

    @Override
    public void onForceLogout(GLChatSession session) {
        LogUtil.showToast("账号在别的地方登录");
    }

    //接受聊天信息回调
    @Override
    public void onReceiveMessage(GLChatSession session, Message message) {
        String text = "";
        // For type 3, a text equal to either entry phrase is rewritten to the sender's nickname
        // plus the Chinese phrase; e.g. nickname "abc" with text "enter" is shown as "abc进入聊天室".
        // Every other message is shown as its own text.
        if (message.getMessageType() == 3) {
            if (message.getText().equals("进入聊天室") || message.getText().equals("enter")) {
                text = message.getSenderNickname() + "进入聊天室";
            }else{
                text = message.getText();
            }
        }else{
            text = message.getText();
        }
        // This calls the ChatRoom view's addChat, not this fragment's addChat, and then scrolls
        // that view to its end.
        chatRoom.addChat(message.getSenderNickname(),text);
        chatRoom.scrollBottom();
    }

    /**
     * 手动添加聊天
     * @param name
     * @param information
     */
    public void addChat(final String name,String information) {

        //自己聊的
        Message message = new Message() {
            // An anonymous Message whose type is fixed at 0, marking a line this user wrote.
            @Override
            public int getMessageType() {
                return 0;
            }
        };

        message.setSenderNickname(name);
        message.setText(information);
        // messageList is only ever appended to here; messages from onReceiveMessage are not stored
        // in it.
        messageList.add(message);

        LayoutInflater inflater = LayoutInflater.from(mPartentActivity);
        final LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.video_chat_list_item, null);
        TextView infor = (TextView) linearLayout.findViewById(R.id.infor);
        TextView nickName = (TextView) linearLayout.findViewById(R.id.name);
        nickName.setText(name +" ");

        // Smiley tokens in the text are replaced by images before the text is set on the row.
        SpannableStringBuilder sb = handler(information);

        infor.setText(sb);
        //更改UI线程
        new Handler(mPartentActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper so that addChat may be called from any thread; the row
                // is added and the scroll view scrolled to the bottom only when the main thread
                // runs this.
                chatIndicator.addView(linearLayout);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }
    /**
     * 检查消息中是否有关键字，然后选取表情
     */
    private SpannableStringBuilder handler(String gifTextView) {

        SpannableStringBuilder sb = new SpannableStringBuilder(gifTextView);
        // Matches tokens such as "[s7]" or "[s12]": a bracket, the letter s, one or two digits and
        // a closing bracket.
        String regex = "\\[s\\d{1,2}\\]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(gifTextView);
        while (m.find()) {
            String tempText = m.group();
            // Every non-digit is stripped from the match, so "[s12]" becomes "12" and the asset
            // path becomes "chatface/smiley_12.png".
            String regEx = "[^0-9]";
            Pattern p1 = Pattern.compile(regEx);
            Matcher m1 = p1.matcher(tempText);
            tempText = m1.replaceAll("").trim();
            String png = "chatface/smiley_" + tempText + ".png";


            try {
                // A token whose asset does not exist throws IOException, which is printed, and the
                // token stays visible as plain text.
                InputStream is = mPartentActivity.getAssets().open(png);
                try {
                    // The span covers the whole match from m.start() to m.end(), so the image is
                    // drawn in place of the bracketed token.
                    sb.setSpan(new ImageSpan(mPartentActivity, BitmapFactory.decodeStream(is)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } finally {
                    is.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb;
    }







    @Override
    public void onPause() {
        super.onPause();
        if(receiver != null){
            // Pairs with the registration in onResume.
            mPartentActivity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDestroy() {
        // Only the observer is detached; the session itself remains in the application's static
        // field.
        if (ParksonApplication.im != null) {
            ParksonApplication.im.removeObserver(this);
        }
        super.onDestroy();
    }
}
