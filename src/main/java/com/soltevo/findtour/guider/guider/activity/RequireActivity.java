/*
 * Shows the detail of one demand, identified by the "requireId" extra, through
 * RequireDetailModelView; the detail is reloaded when a child screen returns result code 2, and a
 * call is placed once CALL_PHONE is granted.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.RequireDetailModelView;

public class RequireActivity extends BaseActivity{

	@Override
	public void initNav() {
		setTitle("需求详情");

	}

	RequireDetailModelView modelView;
	private String demandId;
	private Bundle bundle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extras bundle or an empty id shows an error view whose click finishes the
		// activity; the setup below then continues with demandId as read.
		bundle=getIntent().getExtras();
		if (bundle==null) {
			showError("网络请求异常,请联系服务人员",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}else{
			demandId=bundle.getString("requireId");
		}
		if (demandId==null||demandId.isEmpty()) {
			showError("网络请求异常,请联系服务人员",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// The model view is created and set before setContentLayout, and it keeps the id for its
		// own loading and for reloads from onActivityResult.
		modelView=new RequireDetailModelView(this,demandId);
		setModel(modelView);
		setContentLayout(R.layout.activity_order_detail);



	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 (GoReceiveOrderActivity grabbed the demand) reloads the detail. The request
		// code is not checked.
		if (resultCode==2) {
			modelView.initData();
		}
	}

	/** The call button asks for CALL_PHONE with request code 1; once granted, the number is dialled. */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			modelView.call();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
}
