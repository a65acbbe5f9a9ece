// Stand-in for the CameraKit listener: receives the JPEG bytes of a captured picture.
package com.wonderkiln.camerakit;

public class CameraListener {
    public void onPictureTaken(byte[] jpeg) {
    }
}
