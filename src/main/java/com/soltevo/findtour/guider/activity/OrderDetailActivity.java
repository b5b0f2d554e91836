/*
 * Shows one order, passed as the "order" Parcelable extra, and lets the guide move it forward
 * through numeric status codes. setUpView fills the labels and, for statuses 2, 3 and 4, binds the
 * action button. editOrder sends the new status to the server; on success it calls setUpView with
 * the returned order and stores that order in mOrder. Status 2 moves to 3 directly, while 3 moves
 * to 4 and 4 moves to 7 only after a code is typed into a ConfirmDialog.
 */
package com.soltevo.findtour.guider.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltevo.common.model.BaseModel.Base;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.model.Order;
import com.soltevo.findtour.guider.network.HttpClientRequest;
import com.soltevo.findtour.guider.view.ConfirmDialog;

import java.lang.reflect.Type;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import qiu.niorgai.StatusBarCompat;

public class OrderDetailActivity extends SwipeBackActivity {

    private static final String REQ_TAG = "OrderDetailActivity";
    /**
     * The current order, set from the intent and replaced by each successful edit. The code dialog
     * reads its status when confirming.
     */
    private Order mOrder;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Before KitKat the window drops its title and goes fullscreen, requested before the
        // content view is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);

        mOrder = getIntent().getParcelableExtra("order");


        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_layout);

        AppBarLayout barLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        StatusBarCompat
                .setStatusBarColorForCollapsingToolbar(this, barLayout, collapsingToolbarLayout, mToolbar, 0);


        // The layout's own back image finishes the activity.
        ImageView backImage = (ImageView) findViewById(R.id.back_image);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing "order" extra leaves mOrder null, and setUpView dereferences it at once.
        setUpView(mOrder);


    }

    /**
     * Sends the new status and code for the order's id, using the token of the order's guide. The
     * code is empty for the plain confirm.
     */
    private void editOrder(final Order order, String status, String code) {
        mHttpClientRequest = HttpClientRequest.getInstance(OrderDetailActivity.this);
        mHttpClientRequest.editOrder(order.getId(),
                order.getGuide().getToken(), status, code, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String jsonStr = response.toString();
                Type jsonType = new TypeToken<Base<Order>>() {
                }.getType();

                Base<Order> base = new Gson().fromJson(jsonStr, jsonType);

                // On code 1 the returned order becomes both the displayed and the current order,
                // so the next button press acts on its new status. A toast names the new state for
                // statuses 3, 4 and 7.
                if (base.getCode() == 1) {
                    setUpView(base.getRs());
                    mOrder = base.getRs();
                    if (mOrder.getStatus().equals("3")) {
                       Toast.makeText(OrderDetailActivity.this.getApplication(),"已确认订单", Toast.LENGTH_SHORT).show();
                    } else if (mOrder.getStatus().equals("4")) {
                        Toast.makeText(OrderDetailActivity.this.getApplication(),"订单已开始", Toast.LENGTH_SHORT).show();
                    } else if (mOrder.getStatus().equals("7")) {
                        Toast.makeText(OrderDetailActivity.this.getApplication(),"订单已结束", Toast.LENGTH_SHORT).show();
                    }
                    // The null check covers the plain confirm, where no dialog may ever have been
                    // created.
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();;
                    }
                } else if (base.getCode() == 2) {
                    // Code 2 shows the server's message. Other codes are ignored, and the dialog
                    // stays open.
                    Toast.makeText(OrderDetailActivity.this.getApplication(), base.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves the dialog open, so the same code can be sent again.
                Toast.makeText(OrderDetailActivity.this.getApplication(), "网络请求异常", Toast.LENGTH_SHORT).show();
            }
        }, REQ_TAG);
    }

    /**
     * Rebuilds every label and the action button from the given order. It runs on start and after
     * each successful edit, replacing the click listener each time.
     */
    private void setUpView(final Order order) {
        TextView idText = (TextView) findViewById(R.id.order_id_text);
        idText.setText(order.getOrdernum());
        TextView nameText = (TextView) findViewById(R.id.user_name_text);
        nameText.setText(order.getUser().getName());
        TextView mobileText = (TextView) findViewById(R.id.mobile_text);
        mobileText.setText(order.getUser().getMobile());

        TextView orderDateText = (TextView) findViewById(R.id.order_date_text);
        orderDateText.setText(order.getFromdate() + " 至 " + order.getTodate());

        TextView peopleText = (TextView) findViewById(R.id.people_num_text);
        peopleText.setText(order.getNumpeple() + " 人");

        TextView dayText = (TextView) findViewById(R.id.order_day_num);
        dayText.setText(order.getDays());

        TextView orderStatusText = (TextView) findViewById(R.id.order_status_text);

        // The status string must be numeric, or parseInt throws NumberFormatException. Values
        // outside 1 to 7 leave the status label unchanged.
        final int orderStatus = Integer.parseInt(order.getStatus());
        if (orderStatus == 1) {
            orderStatusText.setText("订单未支付");
        } else if (orderStatus == 2) {
            orderStatusText.setText("订单已支付");
        } else if (orderStatus == 3) {
            orderStatusText.setText("导游已确认");
        } else if (orderStatus == 4) {
            orderStatusText.setText("游客已确认");
        } else if (orderStatus == 5) {
            orderStatusText.setText("进行中");
        } else if (orderStatus == 6) {
            orderStatusText.setText("订单已取消");
        } else if (orderStatus == 7) {
            orderStatusText.setText("订单已完成");
        }

        TextView orderPriceText = (TextView) findViewById(R.id.order_price);
        orderPriceText.setText("￥" + order.getPrice());

        View confirmLayout = findViewById(R.id.confirm_layout);

        // Only paid (2), guide-confirmed (3) and tourist-confirmed (4) orders offer an action. The
        // button text names the step it triggers.
        if (orderStatus == 2 || orderStatus == 3 || orderStatus == 4) {
            confirmLayout.setVisibility(View.VISIBLE);

            View goFinish = findViewById(R.id.go_finish);
            TextView confirmText = (TextView) findViewById(R.id.confirm_text);
            if (orderStatus == 3) {
                confirmText.setText("已抵达");
            } else if (orderStatus == 2) {
                confirmText.setText("确认订单");
            } else if (orderStatus == 4) {
                confirmText.setText("完成订单");
            }
            
            goFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // orderStatus was fixed when setUpView ran; the dialog's confirm handler
                    // rereads mOrder instead.
                    if (orderStatus == 3 || orderStatus == 4) {
                        // starting and finishing an order need the code given by the tourist
                        confirmDialog = new ConfirmDialog(OrderDetailActivity.this, R.style.dialog_ios_style);
                        confirmDialog.show();

                        FrameLayout confirm = (FrameLayout) confirmDialog.getWindow().findViewById(R.id.confirm_btn);
                        final EditText codeEdit = (EditText) confirmDialog.getWindow().findViewById(R.id.edit_code);

                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String code = codeEdit.getText().toString();
                                // An empty code is refused with a toast. A non-empty code is
                                // trimmed before sending, so "  12 " goes out as "12", and a code
                                // of only spaces goes out as an empty string.
                                if (code.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "请输入订单确认码", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Status 3 moves to 4 and status 4 moves to 7. For any other
                                    // current status the press does nothing.
                                    if (mOrder.getStatus().equals("3")) {
                                        editOrder(order, "4", code.trim());
                                    } else if (mOrder.getStatus().equals("4")) {
                                        editOrder(order, "7", code.trim());
                                    }

                                }
                            }
                        });
                    } else {
                        // A paid order (status 2) is confirmed straight to 3 with an empty code.
                        editOrder(order, "3", "");
                    }
                }
            });
        } else {
            confirmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The most recent code dialog; editOrder dismisses it after a successful change.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Set from HttpClientRequest.getInstance on each editOrder call.
     */
    HttpClientRequest mHttpClientRequest;

}
