/*
 * Shows an invoice form for an order: the user picks a personal or company invoice, types a
 * company title for a company invoice, and chooses the invoice content from a slide-up list.
 * onCreate wires every clickable view to the single onClick switch, fills the list and restores
 * any earlier choice from the launching intent's extras. onClick keeps the two checkboxes paired
 * with the title row. On confirm it checks the input and returns it under the same three extra
 * keys with result code 1.
 */
package com.ixvenor.parkson.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.personal.RegisteAdapter;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.view.MyEditText;

import java.util.ArrayList;
import java.util.List;

/**
 *   订单页面  发票界面
 *
 */
public class OrderInvoiceActivity extends BaseActivity implements View.OnClickListener {

    //返回按钮
    private RelativeLayout mBackRelativeLayout;
    //个人checkbox
    private CheckBox mPersonalCheckBox;
    //公司checkbox
    private CheckBox mCompanyCheckBox;
    //确定按钮
    private TextView mInvoiceSureTv;
    //listview
    private ListView mContentListview;
    //公司抬头输入框
    private MyEditText mCompanyTitleEt;
    //发票内容
    private TextView mInvoiceContentTv;
    //公司抬头输入layout
    private LinearLayout mCompanyTitleLinearLayout;
    //发票内容布局
    private RelativeLayout mContentBottomRl;
    //title
    private TextView mTitleTv;
    //发票页面  listview布局上方的透明布局
    private LinearLayout mTopStoreLy;
    /**
     * Both strings are filled from the launching intent in onCreate and overwritten from the form
     * on confirm; an empty content string means nothing was chosen before.
     */
    private String companyTitle = "";
    private String invoiceContent = "";
    //是否个人
    private boolean isPersonal = false;
    private Context context;
    /**
     * Backs both the adapter and the item click handler, so a clicked position indexes the same
     * entry that row shows.
     */
    private List<String> contentList = new ArrayList();

    // 发票页面内容
    private RelativeLayout mPersonalRl;
    private RelativeLayout mCompanyRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // 发票页面
        mCompanyTitleLinearLayout = (LinearLayout) findViewById(R.id.company_title_ly);
        mTopStoreLy = (LinearLayout) findViewById(R.id.top_store_ly);

        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mContentBottomRl = (RelativeLayout) findViewById(R.id.content_bottom_rl);
        mPersonalRl = (RelativeLayout) findViewById(R.id.personal_rl);
        mCompanyRl = (RelativeLayout) findViewById(R.id.company_rl);
        mContentListview = (ListView) findViewById(R.id.content_listview);
        mCompanyTitleEt = (MyEditText) findViewById(R.id.company_title_et);
        mInvoiceContentTv = (TextView) findViewById(R.id.invoice_content_et);
        mInvoiceSureTv = (TextView) findViewById(R.id.invoice_sure_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mPersonalCheckBox = (CheckBox) findViewById(R.id.personal_select);
        mCompanyCheckBox = (CheckBox) findViewById(R.id.company_select);
        // Must be set before the adapter is built below, which receives it as its context.
        context = this;
        //设置字体
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mInvoiceSureTv.setTypeface(ParksonApplication.typeface);

        mBackRelativeLayout.setOnClickListener(this);
        mPersonalCheckBox.setOnClickListener(this);
        mCompanyCheckBox.setOnClickListener(this);
        mInvoiceSureTv.setOnClickListener(this);
        mInvoiceContentTv.setOnClickListener(this);

        //activity_invoice 透明 布局
        mTopStoreLy.setOnClickListener(this);
        mPersonalRl.setOnClickListener(this);
        mCompanyRl.setOnClickListener(this);
        // 二级listview的ItemClick
        //激活点击
        mContentListview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Picking an entry copies its text into the content field and hides the
                        // list panel; only a tap on that field shows the panel again.
                        mInvoiceContentTv.setText(contentList.get(position));
                        mContentBottomRl.setVisibility(View.GONE);


                    }
                });

        // The adapter gets this same list once these three entries are in it, so the rows and
        // contentList.get(position) stay in step.
        contentList.add("明细");
        contentList.add("化妆品");
        contentList.add("皮革");
        RegisteAdapter storeAdapter = new RegisteAdapter(context,contentList);
        mContentListview.setAdapter(storeAdapter);

        // Expects the launching intent to carry an extras Bundle, since getExtras returns null
        // when there are none; each key falls back to false or an empty string.
        isPersonal = this.getIntent().getExtras()
                .getBoolean("for_result_isPersonal", false);
        companyTitle = this.getIntent().getExtras()
                .getString("for_result_title", "");
        invoiceContent = this.getIntent().getExtras()
                .getString("for_result_content", "");
        /**
         * 个人--> 选框为打勾 抬头隐藏
         * 公司--> 框为打勾 抬头显示 显示抬头信息
         */
        if (!invoiceContent.isEmpty()) {
            // Earlier state is restored only when content came back before, so a title alone is
            // ignored; for a personal invoice the stored title is not put into the field.
            if (isPersonal) {
                mPersonalCheckBox.setChecked(true);
                mCompanyCheckBox.setChecked(false);
                mCompanyTitleLinearLayout.setVisibility(View.GONE);
            } else {
                mCompanyTitleEt.setText(companyTitle);
                mPersonalCheckBox.setChecked(false);
                mCompanyCheckBox.setChecked(true);
                mCompanyTitleLinearLayout.setVisibility(View.VISIBLE);
            }
            mInvoiceContentTv.setText(invoiceContent);
        }
    }

    @Override
    public void onClick(View v) {
        // For the checkboxes, Android toggles the box before this listener runs, so isChecked
        // already reports the new state; each branch then sets the other box to the opposite
        // value, leaving exactly one checked and isPersonal matching the personal box. Before any
        // click, neither box may be checked.
        switch (v.getId()) {
            case R.id.back_rl:
                this.finish();
                break;
            // The see-through area above the list closes the content panel when tapped.
            case R.id.top_store_ly:
                mContentBottomRl.setVisibility(View.GONE);
                break;
            // Tapping the row does not toggle its box; it only re-applies the pairing from the
            // personal box's current state, with the same steps as the box itself.
            case R.id.personal_rl:
                if (mPersonalCheckBox.isChecked()) {
                    isPersonal = true;
                    mCompanyCheckBox.setChecked(false);
                    mCompanyTitleLinearLayout.setVisibility(View.GONE);
                } else {
                    isPersonal = false;
                    mCompanyCheckBox.setChecked(true);
                    mCompanyTitleLinearLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.personal_select:
                if (mPersonalCheckBox.isChecked()) {
                    isPersonal = true;
                    mCompanyCheckBox.setChecked(false);
                    mCompanyTitleLinearLayout.setVisibility(View.GONE);
                } else {
                    isPersonal = false;
                    mCompanyCheckBox.setChecked(true);
                    mCompanyTitleLinearLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.company_rl:
                if (mCompanyCheckBox.isChecked()) {
                    isPersonal = false;
                    mPersonalCheckBox.setChecked(false);
                    mCompanyTitleLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    isPersonal = true;
                    mPersonalCheckBox.setChecked(true);
                    mCompanyTitleLinearLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.company_select:
                if (mCompanyCheckBox.isChecked()) {
                    isPersonal = false;
                    mPersonalCheckBox.setChecked(false);
                    mCompanyTitleLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    isPersonal = true;
                    mPersonalCheckBox.setChecked(true);
                    mCompanyTitleLinearLayout.setVisibility(View.GONE);
                }
                break;
            // The content field is a TextView that opens the choice list rather than taking typed
            // text.
            case R.id.invoice_content_et:
                mContentBottomRl.setVisibility(View.VISIBLE);
                break;
            case R.id.invoice_sure_tv:
                Intent intent = new Intent();
                // Values are read from the views, not the fields, so whatever the user last typed
                // or picked is what gets returned.
                companyTitle = mCompanyTitleEt.getText().toString();
                invoiceContent = mInvoiceContentTv.getText().toString();
                // The branch follows the personal checkbox rather than isPersonal, and with
                // neither box checked the company rules apply. Example: a personal invoice with
                // content 化妆品 returns the title 个人, while a company invoice with an empty title
                // stops at the first toast and returns nothing.
                if(mPersonalCheckBox.isChecked()){
                    companyTitle = "个人";
                    if (invoiceContent.isEmpty()) {
                        LogUtil.showTost("请选择发票内容");
                        return;
                    }
                }else {
                    if (companyTitle.isEmpty()) {
                        LogUtil.showTost("请填写公司抬头");
                        return;
                    }
                    if (invoiceContent.isEmpty()) {
                        LogUtil.showTost("请选择发票内容");
                        return;
                    }
                }
                intent.putExtra("for_result_isPersonal", isPersonal);
                intent.putExtra("for_result_title", companyTitle);
                intent.putExtra("for_result_content", invoiceContent);
                // Result code 1 is not RESULT_OK, which is -1, so the caller must test for 1 to
                // read these extras; back_rl finishes without setting any result.
                setResult(1, intent);
                this.finish();
                break;
        }
    }
}
