/*
 * Screen that looks up courier tracking for one order through the Juhe data API and shows the
 * result in a list. onCreate binds the views, reads the order number and courier name from the
 * launching intent, and then sends the query. That order matters because the query reads those two
 * fields and the reply writes into listOrder. The network callback stores the parsed Courier in a
 * field and posts a message, and the handler then either builds the adapter or shows a failure
 * toast.
 */
package com.lorbenex.shopping.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.adapter.OrderAdapter;
import com.lorbenex.shopping.entity.Courier;
import com.lorbenex.shopping.util.JSONParser;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

import java.util.List;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    private static final int HANDLER_SUCCESS = 0;
    private static final int HANDLER_FAIL = 1;
    private RelativeLayout rlBack;
    private ListView listOrder;
    private String orderNumber;
    private String LsName;
    private Courier courier;
    private List<String> listCc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setViews();
        getOrderNumber();
        queryOrder();
    }

    /**
     * Callers must put the courier name under the key LsNmae, spelled exactly as read here; a
     * missing extra leaves the field null, and it is still sent in the query.
     */
    private void getOrderNumber() {
        Intent intent = getIntent();
        orderNumber = intent.getStringExtra("orderNumber");
        LsName = intent.getStringExtra("LsNmae");/* 物流名字 */
    }

    private void setViews() {
        rlBack = (RelativeLayout) findViewById(R.id.rl_order_back);
        listOrder = (ListView) findViewById(R.id.list_order);
        listOrder.setDivider(new ColorDrawable(getResources().getColor(R.color.Light_grey_color2)));
        listOrder.setDividerHeight(1);
        listOrder.setDivider(
                new ColorDrawable(getResources().getColor(R.color.Light_grey_color2)));
        listOrder.setDividerHeight(1);
        rlBack.setOnClickListener(this);
    }

    // 查询订单
    private void queryOrder() {
        // Sends the courier name as com and the order number as no, by GET, to API 43.
        Parameters paramaters = new Parameters();
        paramaters.add("com", LsName);
        paramaters.add("no", orderNumber);
        JuheData.executeWithAPI(this, 43, "http://v.juhe.cn/exp/index", "get",
                paramaters, new DataCallBack() {
                    @Override
                    public void onSuccess(int statusCode, String responseString) {
                        try {
                            // Results go through handler so the adapter and the toast run on the
                            // main thread. If parsing throws, the failure toast is shown.
                            courier = JSONParser.courierParser(responseString);
                            if (courier != null) {
                                handler.sendEmptyMessage(HANDLER_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(HANDLER_FAIL);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(HANDLER_FAIL);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    // The response text is attached as msg.obj, but handleMessage reads only what,
                    // so this shows the same toast as a parse failure.
                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable throwable) {
                        Message msg = Message.obtain();
                        msg.what = HANDLER_FAIL;
                        msg.obj = responseString;
                        handler.sendMessage(msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_order_back:
                finish();
                break;
            default:
                break;
        }
    }

    // 消息机制
    private Handler handler = new Handler() {
        // Runs on the thread that created the activity, so the adapter and toast work happen
        // there. HANDLER_SUCCESS uses the courier field that was set just before the message was
        // sent.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SUCCESS:
                    OrderAdapter orderAdapter = new OrderAdapter(OrderListActivity.this,
                            courier);
                    listOrder.setAdapter(orderAdapter);
                    break;
                case HANDLER_FAIL:
                    Toast.makeText(OrderListActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
