/*
 * Countdown timer that passes each tick and the finish on to an optional listener, keeps isTick
 * true while ticking, and clears the shared Utils.timer reference when done.
 */
package cn.com.pelvador.noisy.utils;

import android.os.CountDownTimer;

public class TimerCount extends CountDownTimer{
	
	public String phoneNum;
	public boolean isTick;
    
	TimeListener listener;
	
	public void setListener(TimeListener listener) {
		this.listener = listener;
	}

	public TimerCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	@Override
	public void onFinish() {
		isTick = false;
		if(listener!=null)
			listener.onFinish();
		// Cleared only after the listener has run.
		Utils.timer = null;
	}
	@Override
	public void onTick(long millisUntilFinished) {
		isTick = true;
	    if(listener!=null)
			listener.onTick(millisUntilFinished);
	}
	
	
	/**
	 * 倒计时回调
	 */
	public interface TimeListener{
		void onFinish();
		void onTick(long millisUntilFinished);
		
	}

}
