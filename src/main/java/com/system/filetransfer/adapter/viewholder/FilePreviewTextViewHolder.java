/*
 * Shows one string per row in a single TextView. The item data must be a String, and
 * BaseRecyclerViewHolder receives the position and the text before the text is displayed.
 */
package com.system.filetransfer.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.system.filetransfer.R;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerViewHolder;

public final class FilePreviewTextViewHolder extends BaseRecyclerViewHolder {

    public final TextView textView;

    public FilePreviewTextViewHolder(View view) {
        super(view);

        textView=view.findViewById(R.id.textView);
    }

    @Override
    public void onItemDataUpdated(int position, Object data) {

        String text=(String) data;
        super.onItemDataUpdated(position,text);

        textView.setText(text);
    }
}
