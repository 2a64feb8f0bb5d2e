/*
 * SeekBar that paints its own track before the default drawing. A grey bar spans the width, then a
 * blue segment marks progress. With progressStart above 0 the segment grows from the center toward
 * the thumb; otherwise it runs from the left edge to the thumb. setEnabled and isEnabled use this
 * class's own flag, and onDraw reads it to pick the colors.
 */
package it.ixdevex.tiphone.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import it.ixdevex.tiphone.utils.AppUtils;

public class CustomSeekBar extends SeekBar{
    private int progressStart;
    private int progressMax;
    private boolean enabled;
    private Rect trackRect;
    private Paint trackPaint;
    private int trackHeight;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults give a range of 0 to 100 with left-edge filling and a track 10 px high.
        this.progressStart=0;
        this.progressMax=100;
        this.enabled=true;
        this.trackRect= new Rect();
        this.trackPaint= new Paint();
        this.trackHeight=10;

    }

    /**
     * Only affects the track drawn here. The SeekBar's own progress range is not changed.
     */
    public void setProgressRange(int start, int progressMax){
        this.progressStart=start;
        this.progressMax=progressMax;

    }

    public int getProgressMax() {
        return progressMax;
    }


    public int getProgressStart() {
        return progressStart;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Centered vertically and inset by the thumb offset on each side. For example, a height of
        // 40 gives a top of 15 and a bottom of 25.
        this.trackRect.set(0+getThumbOffset(), getHeight()/2 - trackHeight/2, getWidth()-getThumbOffset(), getHeight()/2 + trackHeight/2);

        //Disegna la linea continua della seekbar grigia se attivo o disattivo
        if(isEnabled()){
            this.trackPaint.setColor(Color.GRAY);
            if (AppUtils.isSdkAtLeast16())
                this.getThumb().clearColorFilter();
        }else{
            this.trackPaint.setColor(Color.LTGRAY);
            if (AppUtils.isSdkAtLeast16())
                this.getThumb().setColorFilter(0xCCCCCCCC, PorterDuff.Mode.SRC_ATOP);
        }
        canvas.drawRect(this.trackRect,this.trackPaint);

        //Disegna la linea della seekbar se serve centrata
        if(progressStart>0){
            if(this.getProgress()>progressStart){
                //disegna riga
                this.trackRect.set(getWidth()/2, this.getHeight()/2 - trackHeight/2, getWidth()/2 + getWidth()*(this.getProgress()-progressStart)/progressMax-getThumbOffset(),this.getHeight()/2 + trackHeight/2);
                if(isEnabled()) {
                    this.trackPaint.setColor(0xFF004990);
                }
                else this.trackPaint.setColor(0x60004990);
                canvas.drawRect(this.trackRect,this.trackPaint);
            }
            if(this.getProgress()<progressStart){
                //disegna riga
                this.trackRect.set(getWidth()/2- getWidth()*(progressStart-this.getProgress())/progressMax + getThumbOffset(), this.getHeight()/2 - trackHeight/2, getWidth()/2,this.getHeight()/2 + trackHeight/2);
                if(isEnabled()) {
                    this.trackPaint.setColor(0xFF004990);
                }
                else this.trackPaint.setColor(0x60004990);
                canvas.drawRect(this.trackRect,this.trackPaint);
            }
        }else{
            //Disegna la linea dal thumb verso sinistra
            this.trackRect.set(0+getThumbOffset(), this.getHeight()/2 - trackHeight/2, getWidth()-getWidth()*(progressMax-this.getProgress())/progressMax-getThumbOffset(),this.getHeight()/2 + trackHeight/2);
            if(isEnabled()) {
                this.trackPaint.setColor(0xFF004990);
            }
            else this.trackPaint.setColor(0x60004990);
            canvas.drawRect(this.trackRect,this.trackPaint);
        }


        // Runs last, so the default SeekBar drawing, thumb included, is painted over these
        // rectangles.
        super.onDraw(canvas);

    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled=enabled;
    }

}
