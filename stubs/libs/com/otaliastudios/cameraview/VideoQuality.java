// Stand-in for CameraView's VideoQuality (a camera device setting).
package com.otaliastudios.cameraview;

public enum VideoQuality {
    MAX_480P
}
