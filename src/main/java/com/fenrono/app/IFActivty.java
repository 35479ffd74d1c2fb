/*
 * Exposes an activity's left menu view; BaseActivity implements it.
 */
package com.fenrono.app;

import com.fenrono.app.view.LeftMenuView;

public interface IFActivty {
  public abstract LeftMenuView getLeftMenuView();
}
