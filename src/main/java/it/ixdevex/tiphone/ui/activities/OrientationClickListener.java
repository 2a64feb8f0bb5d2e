/*
 * Lets the user pick landscape or portrait for the app from the settings screen. On API 21 and
 * later it shows a ChoiceDialogFragment built from the orientation array and keeps it on
 * ViewSettings. Below that it shows a single-choice dialog: item taps write into a shared
 * one-element array, and the confirm callback applies the pick to ViewSettings.landscape, the
 * stored preference and the label.
 */
package it.ixdevex.tiphone.ui.activities;

import android.os.Parcel;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.ChoiceDialogFragment;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.dialogs.OnSingleChoiceListener;
import it.ixdevex.tiphone.utils.AppUtils;

class OrientationClickListener implements View.OnClickListener {

    final ViewSettings settings;

    OrientationClickListener(ViewSettings viewSettings) {
        settings = viewSettings;
    }

    @Override
    public void onClick(View v) {
        final String[] ORIENTATION_VALUES;
        // A one-element array lets the item-tap listener and the confirm callback, both created
        // here, share the latest choice. The value -1 means nothing has been tapped yet.
        final int[] choices = {-1};
        SingleChoiceClickListener singleChoiceClickListener;
        OnSingleChoiceListener dialogListener;

        ORIENTATION_VALUES = new String[]{
                settings.getString( R.string.option_screen_orientation_landscape ),
                settings.getString( R.string.option_screen_orientation_portrait ),
        };

        singleChoiceClickListener = new SingleChoiceClickListener(this, choices) ;
        // define the choice callback
        dialogListener = new OnSingleChoiceListener() {
            @Override
            public void onChoiceConfirmed() {
                // Index 0 is landscape and 1 is portrait, matching ORIENTATION_VALUES. If no item
                // was tapped, choices[0] stays -1 and confirming changes nothing.
                if( choices[0] == 0 ) {
                    settings.landscape = true;
                    AppPreferences.ScreenLandscapeApp.setScreenLandscapeApp(true);
                    settings.orientationLabel.setText( settings.getString( R.string.option_screen_orientation_landscape ) );
                } else if( choices[0] == 1 ) {
                    settings.landscape = false;
                    AppPreferences.ScreenLandscapeApp.setScreenLandscapeApp( false );
                    settings.orientationLabel.setText( settings.getString( R.string.option_screen_orientation_portrait ) );
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel( Parcel p, int f) {

            }
        };

        // Only the older branch uses dialogListener and singleChoiceClickListener; the fragment
        // path receives neither.
        if( AppUtils.isSdkAtLeast21() ) {
            settings.orientationDialog = ChoiceDialogFragment.newInstance(
                    settings.getString( R.string.option_screen_orientation_title ),
                    settings.getResources().getStringArray( R.array.orientation ),
                    settings.landscape ? 0 : 1
            );
            settings.orientationDialog.showOrQueue( settings.getSupportFragmentManager(),
                    "", settings );
        } else {
            AppUtils.showSingleChoiceDialog( settings.getString( R.string.option_screen_orientation_title ),
                    settings, ORIENTATION_VALUES, dialogListener, singleChoiceClickListener,
                    settings.landscape ? 0 : 1 );
        }
    }
}
