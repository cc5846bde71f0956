/*
 * Lets the user set the gesture lock by drawing the same pattern twice. Each finished drawing goes
 * to onPatternDetected, which keeps the first valid pattern in mChosenPattern and compares the
 * second against it. On a match it saves the pattern through the application's LockPatternUtils
 * and opens MainActivity. Error messages turn the prompt red and schedule mClearPatternRunnable to
 * wipe the drawing after two seconds.
 */
package cn.com.pelvador.noisy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.myapplication.FinishApplication;
import cn.com.pelvador.noisy.utils.Utils;
import cn.com.pelvador.noisy.view.LockPatternView;
import cn.com.pelvador.noisy.view.LockPatternView.Cell;
import cn.com.pelvador.noisy.view.LockPatternView.DisplayMode;
import cn.com.pelvador.noisy.view.LockPatternView.OnPatternListener;

import java.util.List;

/**
 * 设置手势密码：同一图案绘制两次，至少连接4个点，两次一致才保存，然后进入主界面
 */
public class SetUnlockCodeActivity extends BasicActivity {
	private TextView mHeadTextView;
	private LockPatternView mLockPatternView;
	private List<Cell> mChosenPattern;	// 第一次绘制的图案

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setunlockcode);
		initView();
	}

	private void initView() {
		mLockPatternView = (LockPatternView) this.findViewById(R.id.mLocusPassWordView);
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mHeadTextView = (TextView) findViewById(R.id.login_toast);
	}

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	private OnPatternListener mChooseNewLockPatternListener = new OnPatternListener() {
		@Override
		public void onPatternStart() {
			// Cancels any pending delayed clear, so a new drawing started within the two seconds
			// is not wiped partway through.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCellAdded(List<Cell> pattern) {
		}

		@Override
		public void onPatternDetected(List<Cell> pattern) {
			if (pattern == null)
				return;
			// A drawing that is too short leaves mChosenPattern untouched, so a stored first
			// pattern still waits for its confirmation.
			if (pattern.size() < 4) {
				showWrong("至少连接4个点，请重新绘制");
			} else if (mChosenPattern == null) {// 第一次绘制
				mChosenPattern = pattern;
				mHeadTextView.setText("请再次绘制手势密码");
				mHeadTextView.setTextColor(Color.WHITE);
				// The board is cleared at once rather than after a delay, so it is empty for the
				// second drawing.
				mLockPatternView.clearPattern();
			} else if (mChosenPattern.equals(pattern)) {// 两次一致
				mLockPatternView.setDisplayMode(DisplayMode.Correct);
				FinishApplication.getInstance().getLockPatternUtils()
						.saveLockPattern(pattern);
				Utils.toastShowTips(SetUnlockCodeActivity.this, "手势密码设置成功");
				Intent in = new Intent(SetUnlockCodeActivity.this, MainActivity.class);
				in.putExtra("Set", "Set");
				startActivity(in);
				finish();
			} else {// 两次不一致，从第一次重新开始
				mChosenPattern = null;
				showWrong("与第一次绘制不一致，请重新绘制");
			}
		}
	};

	private void showWrong(String tips) {
		mLockPatternView.setDisplayMode(DisplayMode.Wrong);
		mHeadTextView.setText(tips);
		mHeadTextView.setTextColor(Color.RED);
		mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
	}
}
