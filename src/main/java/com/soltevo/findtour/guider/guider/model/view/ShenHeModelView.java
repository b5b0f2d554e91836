/*
 * An empty BaseModelView: findViewByIds, initView and initData all do nothing, so calling them has
 * no effect.
 */
package com.soltevo.findtour.guider.guider.model.view;

import com.soltevo.findtour.guider.guider.base.BaseModelView;

public class ShenHeModelView implements BaseModelView {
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
