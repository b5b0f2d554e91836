/*
 * All three BaseModelView hooks have empty bodies, so binding this model view touches no views and
 * loads no data.
 */
package com.soltevo.findtour.guider.guider.model.view;

import com.soltevo.findtour.guider.guider.base.BaseModelView;

public class ChooseCityMode implements BaseModelView {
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
