/*
 * Starts a new round of network service discovery when the receive screen's floating button is
 * tapped. It spins the button with the activity's rotate animation, if one was loaded, then
 * launches a StartDiscoveryCoroutine that calls start on the activity's browser.
 */
package com.system.filetransfer.ui.activity;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.system.filetransfer.R;

import app.clipboard.CoroutineUtils;

import kotlinx.coroutines.GlobalScope;

public final class FloatButtonClickListener implements View.OnClickListener {
  /**
   * The activity whose animation, cached views and browser the click reads and passes on.
   */
  public final ReceiveActivity activity;

  @Override
  public final void onClick(View view) {
    // The animation is null when loading it failed in onCreate, and then the button does not spin.
    if (activity.rotateAnimation != null) {
      FloatingActionButton floatButton = (FloatingActionButton) activity.getCachedView(R.id.floatButton);
      floatButton.startAnimation(activity.rotateAnimation);
    }

    // The coroutine gets this listener, not the activity, and reaches the activity through the
    // listener's activity field.
    CoroutineUtils.launch(
        GlobalScope.INSTANCE, null, null, new StartDiscoveryCoroutine(this, null),
        3, null);
  }

  public FloatButtonClickListener(ReceiveActivity activity) {
    this.activity = activity;
  }
}
