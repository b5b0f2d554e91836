/*
 * Implements the three BaseModelView steps as empty methods, so it binds no views and loads no
 * data.
 */
package com.soltevo.findtour.guider.guider.model.view;

import com.soltevo.findtour.guider.guider.base.BaseModelView;

public class PreActivityModelView implements BaseModelView{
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
