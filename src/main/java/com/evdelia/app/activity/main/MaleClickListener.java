/*
 * Forwards each click to SexDialog.onMaleClicked with the clicked view; instances come only from
 * create, since the constructor is private.
 */
package com.evdelia.app.activity.main;

import android.view.View;

final class MaleClickListener implements View.OnClickListener
{
  private final SexDialog dialog;

  private MaleClickListener(SexDialog dialog)
  {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(SexDialog dialog)
  {
    return new MaleClickListener(dialog);
  }

  @Override
  public void onClick(View paramView)
  {
    this.dialog.onMaleClicked(paramView);
  }
}
