/*
 * Lets the user pick one payment method from the list carried in a serialized OrderDetailInfo and
 * hands the choice back to the screen that started it. onCreate reads the order and an optional
 * name chosen earlier. It marks that method as the only default and gives the list and the handler
 * to PayMethodAdapter. A row tap reaches the handler as a message whose arg1 is the row index; the
 * handler moves the default flag, sets the result and closes the screen.
 */
package com.ixvenor.parkson.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.orderDetail.PayMethodAdapter;
import com.ixvenor.parkson.info.orderDetail.OrderDetailInfo;

public class PayMethodActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackRl;
    private TextView mTitleTv;
    private ListView mPayMethodLv;
    private Context context;
    private OrderDetailInfo mOrderDetailInfo;
    private PayMethodAdapter mPayMethodAdapter;
    public static final int CLICK_POSITION = 0;
    private String PayMethod = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_method);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mPayMethodLv = (ListView) findViewById(R.id.pay_method_lv);
        context = this;
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mBackRl.setOnClickListener(this);
        // Both values come from the launching intent's extras, so the intent must carry extras:
        // "pay_obj" supplies the list shown and "pay_name" the current choice.
        mOrderDetailInfo = (OrderDetailInfo) getIntent().getExtras().getSerializable("pay_obj");
        PayMethod = getIntent().getExtras().getString("pay_name", "");
        // With a name given, every flag is cleared and then only the first method whose name
        // equals it is set. For example, A (default), B, C with "C" leaves only C flagged. An
        // unmatched name leaves none flagged, and an empty name keeps the flags as they arrived.
        if (!PayMethod.isEmpty()) {
            for (int i = 0; i < mOrderDetailInfo.getPaymentMethodCode().size(); i++) {
                mOrderDetailInfo.getPaymentMethodCode().get(i).setIsDefault(false);
            }
            for (int i = 0; i < mOrderDetailInfo.getPaymentMethodCode().size(); i++) {
                if (PayMethod.equals(mOrderDetailInfo.getPaymentMethodCode().get(i).getName())) {
                    mOrderDetailInfo.getPaymentMethodCode().get(i).setIsDefault(true);
                    break;
                }
            }
        }

        mPayMethodAdapter = new PayMethodAdapter(context, mOrderDetailInfo.getPaymentMethodCode(), handler);
        mPayMethodLv.setAdapter(mPayMethodAdapter);
    }

    /**
     * Receives row taps from PayMethodAdapter, which got this handler in onCreate; arg1 must be a
     * valid index into the same payment list.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLICK_POSITION:
                    int PtCheck = msg.arg1;
                    for (int i = 0; i < mOrderDetailInfo.getPaymentMethodCode().size(); i++) {
                        mOrderDetailInfo.getPaymentMethodCode().get(i).setIsDefault(false);
                    }
                    mOrderDetailInfo.getPaymentMethodCode().get(PtCheck).setIsDefault(true);
                    mPayMethodAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("pay_name", mOrderDetailInfo.getPaymentMethodCode().get(PtCheck).getName());
                    intent.putExtra("pay_id", String.valueOf(mOrderDetailInfo.getPaymentMethodCode().get(PtCheck).getId()));
                    // Result code 6 carries the chosen name and its id converted to a string, so
                    // the receiving screen has to check for that code.
                    setResult(6, intent);
                    finish();
                    break;
            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
        }
    }
}
