/*
 * Gates the app behind a saved gesture pattern. The LockPatternView reports each finished pattern
 * to mUnlockPatternListener, which checks it against the pattern held by the application-wide lock
 * utility; a match finishes the activity, and a miss shows the wrong state and then either
 * schedules a clear after two seconds or, on the fifth counted miss, schedules attemptLockout,
 * which disables the view for a 30-second countdown. If no pattern is saved when the screen
 * resumes, the user is sent to set one instead, and the forgot-pattern button goes through login
 * before leading to that same setup screen.
 */
package cn.com.pelvador.noisy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.myapplication.FinishApplication;
import cn.com.pelvador.noisy.utils.Utils;
import cn.com.pelvador.noisy.view.LockPatternView;
import cn.com.pelvador.noisy.view.LockPatternView.Cell;
import cn.com.pelvador.noisy.view.LockPatternView.DisplayMode;
import cn.com.pelvador.noisy.view.LockPatternView.OnPatternListener;

import java.util.List;

public class UnlockCodeActivity extends BasicActivity implements OnClickListener{
	private TextView mHeadTextView;
	private LockPatternView mLockPatternView;
	/**
	 * Counts only wrong patterns of four or more cells, and is reset to zero only when the lockout
	 * countdown finishes.
	 */
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	/**
	 * Kept as a field so onDestroy can cancel a countdown that is still running.
	 */
	private CountDownTimer mCountdownTimer = null;
	Button setpass;
	Button otheracount;
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlockcode);
		initView();
	}

	private void initView() {
		mLockPatternView = (LockPatternView) this.findViewById(R.id.mLocusPassWordView);
		mLockPatternView.setOnPatternListener(mUnlockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mHeadTextView = (TextView) findViewById(R.id.login_toast);
		setpass = (Button) findViewById(R.id.setpass);
		otheracount = (Button) findViewById(R.id.otheracount);
		setpass.setOnClickListener(this);
		otheracount.setOnClickListener(this);
	}

	protected void onStop() {
		super.onStop();
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, not only on create; finishing after starting setup keeps this
		// screen off the back stack.
		if (!FinishApplication.getInstance().getLockPatternUtils()
				.savedPatternExists()) {
			startActivity(new Intent(this, SetUnlockCodeActivity.class));
			finish();
		}
	}

	/*
	 * 不响应返回键按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the default Back handling, so Back cannot
		// dismiss the lock screen.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCountdownTimer != null)
			mCountdownTimer.cancel();
	}

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	protected OnPatternListener mUnlockPatternListener = new OnPatternListener() {
		@Override
		public void onPatternStart() {
			// A new drawing cancels any pending delayed clear, so the fresh pattern is not wiped
			// partway through.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();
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
			if (pattern != null) {
				if (FinishApplication.getInstance().getLockPatternUtils()
						.checkPattern(pattern)) {
					mLockPatternView.setDisplayMode(DisplayMode.Correct);
					Utils.toastShowTips(UnlockCodeActivity.this, "解锁成功");
					finish();
				} else {
					mLockPatternView.setDisplayMode(DisplayMode.Wrong);
					// Patterns under four cells never count as attempts. Example: the third
					// counted miss gives retry = 5 - 3 = 2; the fifth gives 0, which also shows
					// the 30-second toast.
					if (pattern.size() >= 4) {
						mFailedPatternAttemptsSinceLastTimeout++;
						int retry = 5
								- mFailedPatternAttemptsSinceLastTimeout;
						if (retry >= 0) {
							if (retry == 0)
								Utils.toastShowTips(UnlockCodeActivity.this,
										"您已5次输错密码，请30秒后再试");
							mHeadTextView.setText("密码错误，还可以再输入" + retry
									+ "次");
							mHeadTextView.setTextColor(Color.RED);
						}
					} else {
						Utils.toastShowTips(UnlockCodeActivity.this, "输入长度不够，请重试");
					}
					// The count only grows on long patterns, so this branch is reached from the
					// fifth counted miss onward; the wrong pattern stays visible for two seconds
					// before the lockout clears it.
					if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
						mHandler.postDelayed(attemptLockout, 2000);
					} else {
						mLockPatternView.postDelayed(mClearPatternRunnable,
								2000);
					}
				}
			}
		}

		private void patternInProgress() {
		}
	};
	
	Runnable attemptLockout = new Runnable() {
		@Override
		public void run() {
			mLockPatternView.clearPattern();
			mLockPatternView.setEnabled(false);
			// 30001 ms with 1000 ms ticks; each tick shows one less than the whole seconds left,
			// e.g. about 30001 ms shows 29, so the header returns to the draw prompt in the final
			// second before onFinish re-enables the view and resets the count.
			mCountdownTimer = new CountDownTimer(
					30001, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
					if (secondsRemaining > 0) {
						mHeadTextView.setText(secondsRemaining + " 秒后重试");
					} else {
						mHeadTextView.setText("请绘制手势密码");
						mHeadTextView.setTextColor(Color.WHITE);
					}
				}

				@Override
				public void onFinish() {
					mLockPatternView.setEnabled(true);
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}
			}.start();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setpass:// 忘记手势密码
			Utils.toastShowTips(this, "忘记手势密码请进行登录");
			Intent in = new Intent(this, LoginActivity.class);
			// The "unlock" extra and request code 1 link this login to onActivityResult, which
			// sends a successful login on to pattern setup.
			in.putExtra("unlock", "unlock");
			startActivityForResult(in, 1);
			break;
		case R.id.otheracount:// 其他账户
			startActivity(new Intent(this, LoginActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// This screen is not finished here, so it stays on the stack beneath the setup
				// screen.
				startActivity(new Intent(this, SetUnlockCodeActivity.class));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
}
