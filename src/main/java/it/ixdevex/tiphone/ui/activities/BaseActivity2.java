/*
 * Base activity that starts OmnitureTracker after onResume and stops it before onPause, so
 * subclasses get this tracking without their own calls.
 */
package it.ixdevex.tiphone.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.OmnitureTracker;

public class BaseActivity2 extends AppCompatActivity {
    @Override protected void onPause() { OmnitureTracker.stopActivity(); super.onPause(); }
    @Override protected void onResume() { super.onResume(); OmnitureTracker.startActivity(this); }
}
