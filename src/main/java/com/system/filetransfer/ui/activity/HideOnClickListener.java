package com.system.filetransfer.ui.activity;

import android.view.View;

public final class HideOnClickListener implements View.OnClickListener {
   public static final HideOnClickListener hideListener = new HideOnClickListener();

   @Override
   public final void onClick(View it) {
      // 4 is View.INVISIBLE: the view is hidden but keeps its layout space.
      it.setVisibility(4);
   }
}
