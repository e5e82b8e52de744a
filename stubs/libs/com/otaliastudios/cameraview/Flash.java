// Stand-in for CameraView's Flash (a camera device setting).
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, ON, AUTO, TORCH
}
