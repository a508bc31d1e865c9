/*
 * Makes a VideoView keep the video's aspect ratio inside the space the parent offers. setVideoSize
 * stores the video's pixel size. onMeasure starts from the default size for each side and shrinks
 * whichever side is too long. Until both stored sizes are positive, it measures like a plain
 * VideoView.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.view;

import android.content.Context;
import android.util.Log;
import android.widget.VideoView;

public final class AspectVideoView extends VideoView {
    int videoWidth, videoHeight;

    public AspectVideoView(Context context) {
        super(context);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        Log.e("set video", this.videoWidth+"----"+this.videoHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 ) {

            // Cross-multiplying compares the two ratios without integer division; a 1920x1080
            // video in a 1080x1920 box gives height 1080*1080/1920 = 607.
            if ( videoWidth * height  > width * videoHeight  ) {
                // too tall: shrink the height to keep the aspect ratio
                height = width * videoHeight / videoWidth;
            } else if ( videoWidth * height  < width * videoHeight  ) {
                // too wide: shrink the width to keep the aspect ratio
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
