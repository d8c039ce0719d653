package com.system.filetransfer.ui.activity;

import android.view.View;

/**
 * Makes the clicked view itself invisible (4), keeping its layout space.
 */
public final class HideOnClickListener implements View.OnClickListener {
   public static final HideOnClickListener hideListener = new HideOnClickListener();
   public static final HideOnClickListener INSTANCE = new HideOnClickListener();

   @Override
   public final void onClick(View it) {
      // The view is hidden but keeps its layout space.
      it.setVisibility(View.INVISIBLE);
   }
}
