/*
 * Passes the "orderId" extra to OrderDetailModelView and sends the phone-permission grant back to
 * it, so the model can place the call.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.OrderDetailModelView;

/**
 * Detail of the order whose id comes under "orderId".
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * Kept as a field so the permission callback reaches the model built in onCreate.
     */
    private OrderDetailModelView modelView;

    @Override
    public void initNav() {
        setTitle("订单详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelView = new OrderDetailModelView(this, getIntent().getStringExtra("orderId"));
        setModel(modelView);
        setContentLayout(R.layout.activity_order_detail);
    }

    /** The call button asks for CALL_PHONE with request code 1; once granted, the number is dialled. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result does nothing: no message is shown and no call is placed.
        // Only the first grant is checked because one permission is requested.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            modelView.call();
        }
    }
}
