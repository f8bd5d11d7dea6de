/*
 * Forwards each click to TabCateActivity.onNavigationClicked with the clicked view; instances come
 * only from create, since the constructor is private.
 */
package com.evdelia.app.activity.main;

import android.view.View;

final class TabCateClickListener implements View.OnClickListener
{
  private final TabCateActivity activity;

  private TabCateClickListener(TabCateActivity activity)
  {
    this.activity = activity;
  }

  public static View.OnClickListener create(TabCateActivity activity)
  {
    return new TabCateClickListener(activity);
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.onNavigationClicked(paramView);
  }
}
