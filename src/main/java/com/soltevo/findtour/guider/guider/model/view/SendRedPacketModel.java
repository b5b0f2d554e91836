/*
 * Implements the BaseModelView lookup, view and data hooks, and none of them does any work.
 */
package com.soltevo.findtour.guider.guider.model.view;

import com.soltevo.findtour.guider.guider.base.BaseModelView;

public class SendRedPacketModel implements BaseModelView {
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
