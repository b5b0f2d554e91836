/*
 * Implements BaseModelView with findViewByIds, initView and initData all empty, so none of them
 * binds, sets up or loads anything.
 */
package com.soltevo.findtour.guider.guider.model.view;

import com.soltevo.findtour.guider.guider.base.BaseModelView;

public class LoadingModeView implements BaseModelView {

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
