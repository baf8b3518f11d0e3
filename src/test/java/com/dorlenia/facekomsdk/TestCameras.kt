package com.dorlenia.facekomsdk

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/** A camera2 camera on the phone, as WebRTC's capturer opens it: its id, its facing (LENS_FACING_*), 640x480 JPEG outputs. */
internal fun addCamera(context: Context, id: String, facing: Int) {
    val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(camera).set(CameraCharacteristics.LENS_FACING, facing)
    shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
        StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x21 /* HAL blob: the JPEG outputs */, Size(640, 480)).build())
    shadowOf(context.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera(id, camera)
}
