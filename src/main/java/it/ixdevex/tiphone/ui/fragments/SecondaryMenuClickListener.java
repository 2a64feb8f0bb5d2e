package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class SecondaryMenuClickListener implements View.OnClickListener {
        final PinSettingsCallback owner;

        SecondaryMenuClickListener(PinSettingsCallback owner) {
            this.owner = owner;
        }

        public void onClick(View view) {
            // Dismisses callbacks when set, then navigates back through the fragment's navigator
            // instead of calling goToImpostaPin.
            if (this.owner.fragment.callbacks != null) {
                this.owner.fragment.callbacks.dismiss();
            }
            this.owner.fragment.getNavigator().navigateBack();
        }
    }
