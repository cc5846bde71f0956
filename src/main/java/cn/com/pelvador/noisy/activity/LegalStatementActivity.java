/*
 * Shows the legal statement layout. Its only behaviour is that tapping the back view finishes the
 * activity.
 */
package cn.com.pelvador.noisy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;

/**
 * 法律声明
 */
public class LegalStatementActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legal);

		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
