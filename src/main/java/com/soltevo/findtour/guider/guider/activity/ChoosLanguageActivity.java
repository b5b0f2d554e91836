/*
 * Shows the language-choice screen by attaching ChooseLanguaModelView built with this activity,
 * inflating its layout, turning swipe off and setting the title to 选择语言.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.ChooseLanguaModelView;

public class ChoosLanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setModel(new ChooseLanguaModelView(this));

        setContentLayout(R.layout.activity_choos_language);
        setSwipe(false);
        titleView.setText("选择语言");


    }

    @Override
    public void initNav() {
    }

}
