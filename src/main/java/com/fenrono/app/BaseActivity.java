/*
 * Base for the app's tabbed screens. onCreate calls the subclass's findView and setUpView, applies
 * the language setting, registers with ExitApplication, builds the left menu, and then builds
 * initial fragments or restores saved ones. Saved state stores each back-stack fragment under its
 * entry name, and a restore hides every one except the top entry. A language change reaches the
 * menu, the tab bar and every live fragment that implements ILanguageChanged.
 */
package com.fenrono.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.ILanguageChanged;
import com.fenrono.app.unit.LanguageSetting;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.BottomTabView;
import com.fenrono.app.view.LeftMenuView;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements ILanguageChanged, IFActivty {
  protected LeftMenuView mLeftMenuView;
  protected Context mContext;
  public Fragment mCuFragment;
  /**
   * Set only through setLevel, together with mCuFragment.
   */
  protected int mLevel = 0;
  protected FragmentTransaction ft;
  protected FragmentManager fm;
  /**
   * Never assigned here; subclasses must set it before hideTabBar or resetBottomTabView run, since
   * both dereference it.
   */
  protected BottomTabView mBottomTabView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mContext = this;
    // Subclasses must call setContentView before this super.onCreate, because findView and
    // setUpView run first; mLeftMenuView is still null while they run.
    findView();
    setUpView();

    LanguageSetting.initialization(this);

    ExitApplication.getInstance().addActivity(this);

    mLeftMenuView = new LeftMenuView(mContext);

    fm = getSupportFragmentManager();
    if (savedInstanceState == null)
      initFragment();
    else
      restoreFragments(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    fm = getSupportFragmentManager();

    // Each entry's name serves as both the fragment tag and the bundle key, so fragments must be
    // added with a tag equal to their back-stack name; entries whose name finds no fragment are
    // skipped.
    int count = fm.getBackStackEntryCount();

    if (count > 0) {
      for (int i = 0; i < count; i++) {
        FragmentManager.BackStackEntry f = fm.getBackStackEntryAt(i);
        Fragment fragment = fm.findFragmentByTag(f.getName());
        if (fragment != null)
          fm.putFragment(outState, f.getName(), fragment);
      }

    }
  }

  private void restoreFragments(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      fm = getSupportFragmentManager();
      ft = fm.beginTransaction();
      ft.setCustomAnimations(R.anim.fragment_tab_in, R.anim.fragment_tab_out);

      int count = fm.getBackStackEntryCount();

      if (count > 0) {
        for (int i = 0; i < count; i++) {

          FragmentManager.BackStackEntry f = fm.getBackStackEntryAt(i);
          // Looks up fragments by the same names onSaveInstanceState used as keys.
          Fragment fragment = fm.getFragment(savedInstanceState, f.getName());

          // Every entry but the last is hidden: with three entries, indices 0 and 1 are hidden and
          // 2 stays visible.
          if (i != count - 1 && fragment != null)
            ft.hide(fragment);

        }
      }
      ft.commitAllowingStateLoss();

    }
  }

  public abstract void initFragment();

  public abstract void findView();

  public abstract void setUpView();

  public void setLevel(int iLevel, Fragment _Fragment) {
    mLevel = iLevel;
    mCuFragment = _Fragment;
    // Touch mode of the sliding menu: 2 on level 1, 1 otherwise
    if (iLevel == 1) {
      mLeftMenuView.menu.setTouchModeAbove(2);
    } else {
      mLeftMenuView.menu.setTouchModeAbove(1);
    }
  }

  public Fragment getCurFragment() {
    return mCuFragment;
  }

  public void hideTabBar(boolean bHide) {
    if (bHide) {
      mBottomTabView.setVisibility(View.GONE);
    } else {
      mBottomTabView.setVisibility(View.VISIBLE);
    }
  }

  protected View.OnClickListener mBackClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      SystemMethod.hideSoftInput(BaseActivity.this.mContext);
      onBackPressed();

    }
  };

  @Override
  public LeftMenuView getLeftMenuView() {
    return mLeftMenuView;
  }

  @Override
  public void onLanguageChanged() {
    // Cached data for the old language is cleared before any view or fragment is notified.
    DataManager.clearSingleLanguageData();
    if (mLeftMenuView != null) {
      mLeftMenuView.onLanguageChanged();
    }
    if (mBottomTabView != null) {
      mBottomTabView.onLanguageChanged();
    }
    List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
    // Null slots in the list are skipped, as are fragments that do not implement ILanguageChanged.
    for (Fragment fragment : fragments) {
      if (fragment != null) {
        if (!(fragment instanceof ILanguageChanged))
          continue;
        System.out.print("Fragment List:" + fragment.toString());
        ((ILanguageChanged) fragment).onLanguageChanged();
      }
    }
  }

  public void resetBottomTabView() {
    mBottomTabView.clearStatus();
  }
}
