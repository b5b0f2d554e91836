/*
 * Stores the activity passed at construction but implements all three BaseModelView steps as empty
 * methods. Creating and driving it therefore changes nothing on screen and sends no requests.
 */
package com.soltevo.findtour.guider.guider.model.view;

import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;

public class PublishTravelModelView implements BaseModelView{
    private BaseActivity baseActivity;

    public PublishTravelModelView(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void findViewByIds() {
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
