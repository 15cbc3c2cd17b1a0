/*
 * Wraps a subclass's content in a vertical root layout and can later put a title bar above it,
 * with a shadow over the content's top. It keeps a broadcast receiver registered for the whole
 * life of the page. onCreate calls onInit, where the subclass must call setContentView and may
 * call registerAction; a setTitleBar method may run only after that. Every page finishes when the
 * shared app exit broadcast arrives.
 */
package com.pingan.jkframe.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;

import com.google.common.base.Preconditions;
import com.pingan.jkframe.BroadcastActions;
import com.pingan.jkframe.resource.DrawableId;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ViewUtil;
import com.pingan.jkframe.view.titlebar.TitleBarItem;
import com.pingan.jkframe.view.titlebar.TitleBarItemProvider;
import com.pingan.jkframe.view.titlebar.TitleBarView;

/**
 * 页面基类
 * <p/>
 * {@link #setContentView(int)}
 * <p/>
 * {@link #setContentView(android.view.View)}
 * <p/>
 * {@link #setContentView(android.view.View, android.view.ViewGroup.LayoutParams)}
 *
 *
 */
public abstract class BaseActivity extends Activity implements TitleBarView.OnTitleBarClickListener{
	
	private LinearLayout rootLayout;
	
	/** 内容主体 */
	private FrameLayout contentFrame;
	
	/** 标题 */
	private TitleBarView titleBar;
	
	/** 广播监听 */
	private ActionReceiver actionReceiver = null;
	
	/** 过滤器 */
	private IntentFilter intentFilter;

	/** 传给标题栏的标志 */
	private boolean thirdpartyTitleBar = false;

	/**
	 * 初始化
	 * @param savedInstanceState
	 */
	protected abstract void onInit(Bundle savedInstanceState);
	
	/**
	 * 当广播接收后
	 * @param context
	 * @param intent
	 */
	protected void onBroadcastReceived(Context context, Intent intent) {
	}

	/**
	 * This method is final, so subclasses set up through onInit. The no-title feature must be
	 * requested before any content is set, which is why it comes before onInit.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//view工具初始化
		ViewUtil.init(this);
		//去掉Activity的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//把整个窗口的背景去掉
		getWindow().setBackgroundDrawable(null);
		
		//创建广播监听
		actionReceiver = new ActionReceiver();
		
		//初始化数据
		onInit(savedInstanceState);
		
		// The exit action is added after onInit so it joins any actions the subclass registered
		// there. registerAction creates the filter when needed, so the filter is never null when
		// the receiver is registered.
		registerAction(BroadcastActions.APP_EXIT_ACTION);
		registerReceiver(actionReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		// Nulling the receiver stops a repeated onDestroy from unregistering it twice.
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 添加广播action
	 * @param actionName 广播的action
	 */
	protected void registerAction(String actionName) {

		if(intentFilter == null){
			intentFilter = new IntentFilter();
		}
		intentFilter.addAction(actionName);
	}

	/**
	 * 发送broadcast
	 * @param actionName 广播的action
	 */
	public void sendAction(String actionName) {
		sendBroadcast(new Intent(actionName));
	}

	@Override
	public void setContentView(int layoutResId) {
		// Inflating with a null parent drops the XML root's layout parameters, so the match-parent
		// parameters are applied instead.
		setContentView(LayoutInflater.from(this).inflate(layoutResId, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, null);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Content may be set only once; a second call throws IllegalArgumentException.
		Preconditions.checkArgument(rootLayout == null, "you have been setContentView before.");
		if (params == null) {
			params = ViewUtil.MATCH_PARENT_PARAMS;
		}
		rootLayout = new LinearLayout(BaseActivity.this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(view, params);
		getWindow().setContentView(rootLayout);
	}
	

	/**
	 * 设置标题栏
	 * @param title 标题
	 * @param itemTypes 每项的类型
	 */
	protected void setTitleBarWithItemTypes(String title, TitleBarItemProvider... itemTypes) {
		// A null array passes null items on. An entry is null when its item class could not be
		// built.
		TitleBarItem[] items = null;
		if (itemTypes != null) {
			items = new TitleBarItem[itemTypes.length];
			int i = 0;
			for (TitleBarItemProvider titleBarItemProvider : itemTypes) {
				items[i++] = createItemView(titleBarItemProvider);
			}
		}
		setTitleBarWithItems(title, items);
	}
	
	/**
	 * 设置标题栏
	 * @param title 标题
	 * @param itemsArray 子项
	 */
	protected void setTitleBarWithItems(String title, TitleBarItem... itemsArray) {
		// Exactly one child means content is set and no title bar exists yet. Before
		// setContentView, rootLayout is null; on a second call the root has two children, so this
		// check fails.
		Preconditions.checkArgument(rootLayout.getChildCount() == 1, "you should setContentView first.");
		titleBar = new TitleBarView(getApplicationContext(),title,thirdpartyTitleBar, itemsArray);
		titleBar.setOnTitleBarClickListener(this);
		View contentView = rootLayout.getChildAt(0);
		rootLayout.removeAllViews();
		rootLayout.addView(titleBar, 0);
		contentFrame = new FrameLayout(getApplicationContext());
		contentFrame.addView(contentView);
		ImageView imageview = new ImageView(getApplicationContext());
		int shadowBgId = com.pingan.jkframe.resource.ResourceIds
				.getResourceId(BaseActivity.this, DrawableId.jkframe_title_bar_shadow);
		imageview.setBackgroundResource(shadowBgId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Because it is added after the content, the shadow is drawn over the content's top edge
		// instead of pushing the content down.
		contentFrame.addView(imageview, params);
		rootLayout.addView(contentFrame, ViewUtil.MATCH_PARENT_PARAMS);
	}

	/**
	 * 创建子项
	 * @param itemType
	 * @return 创建失败时返回null
	 */
	private TitleBarItem createItemView(TitleBarItemProvider itemType) {
		TitleBarItem itemView = null;
		try {
			Class<?> clazz = itemType.getItemView();
			// Only a constructor that takes exactly one Context matches. In any other case the
			// exception is logged and null is returned.
			Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
			itemView = (TitleBarItem) constructor.newInstance(BaseActivity.this.getApplicationContext());
		} catch (Exception e) {
			LogUtil.logError("creates titleBarItem failed:"+itemType.getItemView().getSimpleName() , e);
		}
		return itemView;
	}
	
	@Override
	public void onItemClick(TitleBarItem item) {
		// Any selectable item triggers a back press; subclasses override this to tell items apart.
		if (item.isSelectable()) {
			onBackPressed();
		}
	}
	
	@Override
	public void onTitleClick() {
	}
	
	/**
	 * 广播接收
	 * 
	 *
	 */
	private class ActionReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// After the exit check, onBroadcastReceived runs for every action, the exit action
			// included.
			if (BroadcastActions.APP_EXIT_ACTION.equals(action)) {
				finish();
			}
			onBroadcastReceived(context, intent);
		}
	}
}
