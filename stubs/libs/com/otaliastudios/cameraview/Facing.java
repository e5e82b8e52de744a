// Stand-in for CameraView's Facing (a camera device setting).
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
