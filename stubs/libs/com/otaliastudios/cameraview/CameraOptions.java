// Stand-in for CameraView's CameraOptions (what an opened camera supports): a type only.
package com.otaliastudios.cameraview;

public class CameraOptions {
    CameraOptions() {
    }
}
