/*
 * Hosts the blog screen. It sets its layout before BaseActivity's onCreate runs, then setUpView
 * pops the top back-stack entry and places a fresh IndexFragment in lyFragment; initFragment adds
 * nothing.
 */
package com.fenrono.app;

import android.os.Bundle;

import com.fenrono.app.fragment.IndexFragment;
import com.fenrono.app.view.BlogBarView;

public class BlogActivity extends BaseActivity {
  private BlogBarView mBlogBarView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Must come before super.onCreate, because BaseActivity calls setUpView there and it needs
    // lyFragment in this layout.
    setContentView(R.layout.activity_blog);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void initFragment() {
  }

  @Override
  public void findView() {
    mBlogBarView = new BlogBarView(this);
  }

  @Override
  public void setUpView() {
    fm = getSupportFragmentManager();
    ft = fm.beginTransaction();
    fm.popBackStack();
    IndexFragment fragment = new IndexFragment();
    ft.replace(R.id.lyFragment, fragment);
    ft.commitAllowingStateLoss();
  }
}
