/*
 * Base screen that reports pause and resume to StatService and, during creation, registers itself
 * with BaseApplication, applies the subclass layout and then runs initViews. Subclasses also
 * supply setData and may override the empty hideLoading.
 */
package com.app.junkao;

import android.app.Activity;
import android.os.Bundle;

import com.app.junkao.application.BaseApplication;
import com.app.junkao.util.NetworkChecker;
import com.baidu.mobstat.StatService;

import java.util.List;

public abstract class BaseActivity extends Activity implements NetworkChecker.NetworkCallback {
	private BaseApplication application;
	protected abstract int getLayoutId();
	protected abstract void initViews();
	
	@Override
	protected void onPause() {
		super.onPause();
		//移动统计
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//移动统计
		StatService.onResume(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (BaseApplication) getApplication();
		application.addActivity(this);
		// The layout is set before initViews so that subclasses can look up their views there.
		setContentView(getLayoutId());
		initViews();
	}
	
	public void hideLoading() {
	}
	
	public abstract<T> void setData(List<T> list);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
