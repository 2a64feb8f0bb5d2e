/*
 * Draws an initials avatar into the activity's photoIcon once the view has a size. A bitmap half
 * the view's width and height is created, filled by drawInitialsBitmap for photoKey, cropped by
 * CircleBitmapTransform and shown.
 */
package it.ixdevex.tiphone.ui.activities;

import android.graphics.Bitmap;

import it.ixdevex.tiphone.ui.views.CircleBitmapTransform;

class ContactPhotoUpdater implements Runnable {
    final ContactDetailActivity activity;
    /**
     * A one-slot holder shared with the creator; slot 0 receives the bitmap created in run.
     */
    final Bitmap[] bitmaps;
    final String photoKey;

    ContactPhotoUpdater(ContactDetailActivity activity, Bitmap[] bitmaps, String photoKey) {
        this.activity = activity;
        this.bitmaps = bitmaps;
        this.photoKey = photoKey;
    }

    @Override
    public void run() {
        // Before layout the view reports 0, and createBitmap rejects zero sizes, so the run does
        // nothing then.
        if(activity.photoIcon.getWidth() <= 0 || activity.photoIcon.getHeight() <= 0) return;
        bitmaps[0] = Bitmap.createBitmap(activity.photoIcon.getWidth() / 2, activity.photoIcon.getHeight() / 2, Bitmap.Config.ARGB_8888);
        activity.drawInitialsBitmap(bitmaps[0], photoKey);
        activity.photoIcon.setImageBitmap(new CircleBitmapTransform(activity).transform(bitmaps[0]));
    }
}
