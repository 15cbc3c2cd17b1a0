package com.pingan.jkframe.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 计数器, 计算同绑定到控件上的多个{@link TextView}文本是否都为空.
 * <pre>
 * a) 在addWatcher(TextView)调用前,保证待控制的View已被设置为disable
 * b) 若本类实例的所有权发生转移, 则用户需自行清理对文本的监视(调用TextView.removeTextChangedListener(watcher));
 * </pre>
 * */
public class EnableController {
	private View view;
	private int watcherCount;
	/**
	 * Counts watchers that hold text: it goes down when one becomes empty and up when one gets
	 * text. The view is enabled only when every watched TextView holds text.
	 */
	private int filledCount;

	public EnableController(View v) {
		this.view = v;
		v.setEnabled(false);
	}

	private class EmptyTextWatcher implements TextWatcher {
		/**
		 * Each watcher starts as empty. Text already present before addWatcher is not counted
		 * until it changes.
		 */
		private boolean empty = true;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			boolean nowEmpty = s.length() == 0;
			// Only empty/non-empty transitions change the count, so each watcher adds at most one.
			if (empty != nowEmpty) {
				empty = nowEmpty;
				updateEnabled(nowEmpty);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	// 当TextView中文本修改前后为空时，更新filledCount.
	private void updateEnabled(boolean empty) {
		filledCount = empty ? filledCount - 1 : filledCount + 1;
		boolean enabled = filledCount == watcherCount;
		view.setEnabled(enabled);
	}

	public EnableController addWatcher(TextView tv) {
		tv.addTextChangedListener(new EmptyTextWatcher());
		watcherCount++;
		return this;
	}
}
