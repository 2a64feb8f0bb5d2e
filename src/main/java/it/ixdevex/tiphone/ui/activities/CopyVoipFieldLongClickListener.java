package it.ixdevex.tiphone.ui.activities;

import android.content.ClipData;
import android.view.View;
import android.widget.TextView;

/**
 * Long press on a VoIP parameter copies its value to the clipboard.
 */
class CopyVoipFieldLongClickListener implements View.OnLongClickListener {
    final NumberDetailActivity activity;

    CopyVoipFieldLongClickListener(NumberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        this.activity.clipData = ClipData.newPlainText("", ((TextView) view).getText());
        this.activity.clipboard.setPrimaryClip(this.activity.clipData);
        return true;
    }
}
