/*
 * Forwards each click to SexDialog.onFemaleClicked with the clicked view; instances come only from
 * create, since the constructor is private.
 */
package com.evdelia.app.activity.main;

import android.view.View;

final class FemaleClickListener implements View.OnClickListener
{
  private final SexDialog dialog;

  private FemaleClickListener(SexDialog dialog)
  {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(SexDialog dialog)
  {
    return new FemaleClickListener(dialog);
  }

  @Override
  public void onClick(View paramView)
  {
    this.dialog.onFemaleClicked(paramView);
  }
}
