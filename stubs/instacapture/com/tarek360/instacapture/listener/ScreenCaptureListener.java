/*
 * Stand-in for Instacapture's listener, which no registry here serves: the calls that the app
 * makes, written for this project.
 */
package com.tarek360.instacapture.listener;

import android.graphics.Bitmap;

public interface ScreenCaptureListener {
    void onCaptureStarted();

    void onCaptureComplete(Bitmap bitmap);

    void onCaptureFailed(Throwable e);
}
