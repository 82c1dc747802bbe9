/*
 * Screen listing the signed-in user's payment records, newest first. onCreate binds the views and
 * queries only when MyTAppilcation.currentUser is set; otherwise the list never gets an adapter.
 * The query posts the user's phone and cunchu to the server. onSuccess parses the reply into
 * listRecords, and handleSuccessMessage then sorts that list and attaches the inner RecordAdapter,
 * which reads listRecords for every row it draws.
 */
package com.lorbenex.shopping.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.entity.PayRecord;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.JSONParser;
import com.lorbenex.shopping.util.UIHelper;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PayRecordActivity extends BaseActivity implements View.OnClickListener {

    private ListView liView;
    private RelativeLayout rlBack;
    /**
     * Null until a 6001 reply is parsed. Each such reply replaces the list rather than merging
     * into it, and the adapter reads it on every call.
     */
    private List<PayRecord> listRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        setViews();
        addListener();
        if (MyTAppilcation.currentUser != null) {
            getQuery();
        }
    }

    private void addListener() {
        rlBack.setOnClickListener(this);
    }

    private void setViews() {
        liView = (ListView) findViewById(R.id.list_pay_record_id);
        liView.setDivider(new ColorDrawable(getResources().getColor(R.color.Light_grey_color2)));
        liView.setDividerHeight(1);
        rlBack = (RelativeLayout) findViewById(R.id.rl_pay_record_back);
    }

    /**
     * Reads currentUser without a null check, so it relies on onCreate having checked it first.
     */
    private void getQuery() {

        RequestParams params = new RequestParams();
        params.put("phone", MyTAppilcation.currentUser.getUserPhone());
        params.put("cunchu", MyTAppilcation.currentUser.getCunchu());
        MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL + "pay_sele_entity_phone_a.do", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        try {
                            if (!content.isEmpty()) {
                                JSONObject obj = new JSONObject(content);
                                String msg = obj.getString("msg");
                                // A 2010 reply opens the UIHelper dialog with true and leaves
                                // listRecords unchanged; any code other than 2010 or 6001 is
                                // ignored.
                                if (msg.equals("2010")) {
                                    UIHelper.getInstance().showAlreadydialog(PayRecordActivity.this,
                                            true);
                                }
                                if (msg.equals("6001")) {
                                    JSONArray ary = obj.getJSONArray("obj");
                                    listRecords = JSONParser.recordParser(ary);
                                }
                            }
                        } catch (Exception e) {
                            // A parse error shows a load-failure toast, and listRecords keeps
                            // whatever it held before.
                            e.printStackTrace();
                            Toast.makeText(PayRecordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if (PayRecordActivity.this != null) {
                            Toast.makeText(PayRecordActivity.this,
                                    "联网失败,请检查您网络是否连接,稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void handleSuccessMessage(int statusCode, Header[] headers,
                            String responseBody) {
                        // The sort and adapter setup run after super returns, and they rely on
                        // onSuccess having filled listRecords for this response. If it did not,
                        // no list is shown.
                        super.handleSuccessMessage(statusCode, headers, responseBody);
                        if (listRecords != null) {
                            // Sorts by the creation-time string, greatest first, because rhs is
                            // compared to lhs. For "10:05" and "09:30" the 10:05 record comes
                            // first. This is plain string order, so it matches time order only
                            // when all strings share one fixed-width format.
                            Collections.sort(listRecords, new Comparator<PayRecord>() {
                                @Override
                                public int compare(PayRecord lhs, PayRecord rhs) {
                                    return rhs.getPaygmt_create().compareTo(lhs.getPaygmt_create());
                                }
                            });
                            RecordAdapter adapter = new RecordAdapter();
                            liView.setAdapter(adapter);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pay_record_back:
                finish();
                // Leaving through the back layout plays a different animation pair from the one
                // the system back key gets in onBackPressed.
                overridePendingTransition(R.anim.home_integral_left_in,
                        R.anim.integral_right_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.h_cooperation_left_in,
                R.anim.cooperation_right_out);
    }

    /**
     * Rows are drawn straight from listRecords, so the list must be non-null whenever this adapter
     * is attached; handleSuccessMessage checks that before creating it.
     */
    class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Gives the same result as size(): 0 for an empty list, otherwise the record count.
            return listRecords.isEmpty() ? 0 : listRecords.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the PayRecord; callers that need the record must
            // index listRecords.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordHolder vh;
            // A new row is inflated once and its ten TextViews are cached in a RecordHolder tag,
            // so recycled rows reuse the holder instead of calling findViewById again.
            if (convertView == null) {
                convertView = LayoutInflater.from(PayRecordActivity.this).inflate(
                        R.layout.pay_record_item, null);
                vh = new RecordHolder();
                vh.tvNameTdType = (TextView) convertView.findViewById(R.id.tv_name_TdType_id);
                vh.tvNameOrderPrice = (TextView) convertView
                        .findViewById(R.id.tv_name_OrderPrice_id);
                vh.tvNameTdTime = (TextView) convertView.findViewById(R.id.tv_name_TdTime_id);
                vh.tvNameTdAccount = (TextView) convertView.findViewById(R.id.tv_name_TdAccount_id);
                vh.tvNameGNmae = (TextView) convertView.findViewById(R.id.tv_name_GNmae_id);
                vh.tvTdType = (TextView) convertView.findViewById(R.id.tv_TdType_id);
                vh.tvOrderPrice = (TextView) convertView.findViewById(R.id.tv_OrderPrice_id);
                vh.tvTdTime = (TextView) convertView.findViewById(R.id.tv_TdTime_id);
                vh.tvTdAccount = (TextView) convertView.findViewById(R.id.tv_TdAccount_id);
                vh.tvGNmae = (TextView) convertView.findViewById(R.id.tv_GNmae_id);
                convertView.setTag(vh);
            } else {
                vh = (RecordHolder) convertView.getTag();
            }

            PayRecord paRecord = listRecords.get(position);
            int status = paRecord.getPaytrade_status();
            // Statuses 0 to 3 map to the four type labels. Any other value leaves tvTdType with
            // whatever text it already had, which on a recycled row is the previous row's label.
            switch (status) {
                case 0:
                    vh.tvTdType.setText("预付成功");
                    break;
                case 1:
                    vh.tvTdType.setText("购买成功");
                    break;
                case 2:
                    vh.tvTdType.setText("未抢退款");
                    break;
                case 3:
                    vh.tvTdType.setText("退货退款");
                    break;
            }

            // The label texts are set on every bind, so they are correct whether or not the row
            // was recycled.
            vh.tvNameTdType.setText("交易类型 : ");
            vh.tvNameOrderPrice.setText("交易价钱 : ");
            vh.tvNameTdAccount.setText("交易账户 : ");
            vh.tvNameTdTime.setText("交易时间 : ");
            vh.tvNameGNmae.setText("交易商品 : ");
            vh.tvOrderPrice.setText(paRecord.getPaytotal_fee());
            vh.tvTdAccount.setText(paRecord.getPaybuyer_email());
            vh.tvTdTime.setText(paRecord.getPaygmt_create());
            vh.tvGNmae.setText(paRecord.getPaysubject());
            return convertView;
        }

        /**
         * Holds the five label views and the five value views of one pay_record_item row.
         */
        class RecordHolder {
            TextView tvNameTdType, tvNameOrderPrice, tvNameTdAccount, tvNameTdTime, tvNameGNmae;
            TextView tvTdType, tvOrderPrice, tvTdAccount, tvTdTime, tvGNmae;
        }
    }
}
