/*
 * Stand-in for the LeYiFu payment screen, which can't be had here: it finishes at once, unpaid.
 * Only a test's own call can deliver the paid result 100.
 */
package cn.welravia.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LeYiFuPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra("order_price", getIntent().getIntExtra("price", 0))
				.putExtra("pay_result_id", "unpaid").putExtra("pay_result_msg", "stand-in: nothing was paid"));
		finish();
	}
}
