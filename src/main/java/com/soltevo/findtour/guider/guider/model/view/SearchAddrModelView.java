/*
 * Keeps the activity passed in and implements the BaseModelView hooks, and each of them returns
 * without doing anything.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.widget.EditText;

import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;

public class SearchAddrModelView implements BaseModelView{

    private EditText searchEdit;
    private BaseActivity baseActivity;

    /**
     * Only stores the activity reference; no view is looked up here.
     */
    public SearchAddrModelView(BaseActivity baseActivity) {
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
