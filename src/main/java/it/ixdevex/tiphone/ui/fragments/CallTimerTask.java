/*
 * Writes a captured count of elapsed call seconds into the call fragment's duration label, falling
 * back to an in-progress message at the very start of a call.
 */
package it.ixdevex.tiphone.ui.fragments;

import it.ixdevex.tiphone.R;

class CallTimerTask implements Runnable {
        final CallDurationTimerTask owner;
        final long elapsedSeconds;

        CallTimerTask(CallDurationTimerTask task, long seconds) {
            this.owner = task;
            this.elapsedSeconds = seconds;
        }

        public void run() {
            long hours;
            long minutes;
            long seconds;
            // Above one second, the count is split into HH:MM:SS and also stored in callDuration.
            // For example, 3725 gives hours (3725-125)/3600=1, seconds 125%60=5 and minutes
            // (125-5)/60=2, so the label reads 01:02:05.
            if (this.elapsedSeconds > 1) {
                hours = (this.elapsedSeconds - (this.elapsedSeconds % 3600)) / 3600;
                seconds = (this.elapsedSeconds % 3600) % 60;
                minutes = ((this.elapsedSeconds % 3600) - seconds) / 60;
                this.owner.callFragment.callDuration = String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)});
                this.owner.callFragment.durationText.setText(this.owner.callFragment.callDuration);
                return;
            } else if (this.owner.callFragment.session.B()) {
                if (this.owner.callFragment.isInternal) {
                    this.owner.callFragment.durationText.setText(this.owner.callFragment.getString(R.string.string_internal_call_inprogress));
                    return;
                } else {
                    this.owner.callFragment.durationText.setText(this.owner.callFragment.getString(R.string.string_call_inprogress));
                    return;
                }
            }
        }
    }
