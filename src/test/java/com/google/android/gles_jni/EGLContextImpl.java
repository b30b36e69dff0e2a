// Test-scope stand-in for Android's EGLContextImpl, whose GL needs the device's native library.
// It has no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * The context argument is dropped, so every instance is alike and none holds a native handle.
 */
public class EGLContextImpl extends EGLContext {

	// EGL10 makes EGL_NO_CONTEXT with this constructor.
	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		return null;
	}
}
