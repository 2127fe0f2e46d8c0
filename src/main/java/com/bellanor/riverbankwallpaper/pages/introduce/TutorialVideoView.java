package com.bellanor.riverbankwallpaper.pages.introduce;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class TutorialVideoView extends VideoView {

  public TutorialVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // Fill the space given by the parent, ignoring the video's aspect ratio.
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // getDefaultSize gives the spec's size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
    int width = getDefaultSize(0, widthMeasureSpec);
    int height = getDefaultSize(0, heightMeasureSpec);
    setMeasuredDimension(width, height);
  }
}
