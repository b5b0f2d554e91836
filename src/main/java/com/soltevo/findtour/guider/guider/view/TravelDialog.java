/*
 * Shows a two-button confirmation dialog whose wording and actions depend on an integer type given
 * by the caller. Types 1 and 3 warn that unsaved input will be abandoned, 2 and 6 confirm taking a
 * listing down or putting it up, and 4 confirms joining a group. Choices are reported by posting
 * events on the default EventBus, except type 3's cancel, which finishes the owning activity.
 */
package com.soltevo.findtour.guider.guider.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.event.DialogEvent;
import com.soltevo.findtour.guider.guider.event.GroupEvent;

import org.simple.eventbus.EventBus;

public class TravelDialog extends Dialog {
    private BaseActivity baseActivity;
    private TextView continueBtn, cancelBtn, travelWarn;
    /**
     * Type selects the labels in findViewByIds and the click actions in initView; values other
     * than 1, 2, 3, 4 and 6 keep the layout's own labels, and both buttons then only dismiss.
     */
    private int type;//dialog的类型
    /**
     * Set only by the third constructor, so it stays null otherwise; it is sent with the type 2
     * and type 6 events.
     */
    private String id;
    /**
     * Set only by the second constructor and read only for type 4; it defaults to 0.
     */
    private int position;

    public TravelDialog(BaseActivity context, int type) {
        super(context, R.style.MyDialog);
        this.baseActivity = context;
        this.type = type;
    }

    public TravelDialog(BaseActivity context, int type, int position) {
        super(context, R.style.MyDialog);
        this.baseActivity = context;
        this.position = position;
        this.type = type;
    }

    public TravelDialog(BaseActivity context, int type, String id) {
        super(context, R.style.MyDialog);
        this.baseActivity = context;
        this.type=type;
        this.id = id;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_travel);
        // Views must be bound before initView attaches listeners, or the listener calls would hit
        // null fields.
        findViewByIds();
        initView();
    }

    private void findViewByIds() {
        continueBtn = (TextView) findViewById(R.id.dialog_continue_btn);
        cancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
        travelWarn = (TextView) findViewById(R.id.travel_shanchu_warn);
        if (type == 1 || type == 3) {
            travelWarn.setText("此操作代表您放弃保存");
            cancelBtn.setText("放弃");
            continueBtn.setText("继续填写");
        } else if (type == 2) {
            travelWarn.setText("此操作将下架该商品");
            cancelBtn.setText("取消");
            continueBtn.setText("下架");
        } else if (type==4) {
            travelWarn.setText("最多加入3个群哦！");
            cancelBtn.setText("取消");
            continueBtn.setText("加入");
        }else if (type==6) {
            travelWarn.setText("此操作将上架该商品");
            cancelBtn.setText("取消");
            continueBtn.setText("上架");
        }
    }

    private void initView() {
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // For types 1 and 3, continue does nothing beyond dismissing, which leaves the
                // user on the form; dialog type 6 maps to event code 3.
                if (type == 2) {
                    EventBus.getDefault().post(new DialogEvent(2,id));
                } else if (type==4){
                    //加入群聊
                    EventBus.getDefault().post(new GroupEvent(1,position));
                }else if (type==6){
                    EventBus.getDefault().post(new DialogEvent(3,id));
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Type 1 leaves the discard to a DialogEvent subscriber, while type 3 closes the
                // activity itself.
                if (type == 1) {
                    EventBus.getDefault().post(new DialogEvent(1));
                } else if (type == 3) {
                    baseActivity.finish();
                }
            }
        });
    }
}
