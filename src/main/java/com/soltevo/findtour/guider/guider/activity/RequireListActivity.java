/*
 * Lists demands through RequireListModelView and requests the list again on every onResume, so it
 * refreshes each time the screen comes back.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Intent;
import android.os.Bundle;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.RequireListModelView;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

public class RequireListActivity extends BaseActivity {
	@Override
	public void initNav() {
		setTitle("需求列表");
	}

	RequireListModelView modelView;
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		modelView=new RequireListModelView(this);
		setModel(modelView);
		setContentLayout(R.layout.activity_require_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		modelView.requestList();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries a chosen city under "name", passed to addCityGetList, and a result
		// without extras gets a toast; code 2 refetches the demand list. onActivityResult runs
		// before onResume, so requestList follows these calls as well.
		if(resultCode==1){
			Bundle bundle=data.getExtras();
			if (bundle!=null) {
				String name=bundle.getString("name");
				modelView.addCityGetList(name);
			}else{
				ToastUtil.showToast(this,"您尚未选择服务城市",true);
			}
		}else if (resultCode==2){
			modelView.getDemandList();
		}
	}
}
