// Stand-in for CameraView's SessionType (a camera device setting).
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE, VIDEO
}
