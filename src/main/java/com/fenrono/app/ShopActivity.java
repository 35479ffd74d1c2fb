/*
 * Screen that sets the shop layout and, in initFragment, places a new ShopOneFragment in the
 * lyFragment container; findView binds the title text and the shop bar, and setUpView adds
 * nothing.
 */
package com.fenrono.app;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrono.app.fragment.ShopOneFragment;
import com.fenrono.app.view.ShopBarView;

public class ShopActivity extends BaseActivity {

	private ShopBarView shopBarView1;

	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void findView() {
		txtTitle = (TextView) findViewById(R.id.txt_title);
		shopBarView1 = (ShopBarView) findViewById(R.id.shopBarView1);
	}

	@Override
	public void setUpView() {

	}

	@Override
	public void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ShopOneFragment shopOneFragment = new ShopOneFragment();
		ft.replace(R.id.lyFragment, shopOneFragment);
		// commitAllowingStateLoss lets the replace go through even after the activity's state has
		// been saved, at the cost of the change not being kept with that saved state.
		ft.commitAllowingStateLoss();
	}

}
