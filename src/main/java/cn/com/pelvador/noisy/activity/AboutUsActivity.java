/*
 * Shows the about-us layout, and tapping the view with id back finishes the activity and returns
 * to the previous screen.
 */
package cn.com.pelvador.noisy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;

public class AboutUsActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);

        TextView usback = (TextView) findViewById(R.id.back);
        usback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AboutUsActivity.this.finish();
            }
        });
    }

}
