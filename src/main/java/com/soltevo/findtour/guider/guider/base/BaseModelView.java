package com.soltevo.findtour.guider.guider.base;

/**
 * A screen's logic. BaseActivity.setContentLayout runs the three steps in order once the layout is inflated.
 */
public interface BaseModelView {
    void findViewByIds();

    void initView();

    void initData();
}
