/*
 * Hands GL surface events to the native engine. Each size change re-initialises it with the new
 * width and height, and every frame calls nativeRender on the GL thread.
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Left empty because initialisation needs the surface size, which only onSurfaceChanged
	 * provides.
	 */
	@Override
	public void onSurfaceCreated(final GL10 pGL10, final EGLConfig pEGLConfig)
	{
	}

	@Override
	public void onSurfaceChanged(final GL10 pGL10, final int pWidth, final int pHeight)
	{
		Cocos2dxRenderer.nativeInit(pWidth, pHeight);
	}

	@Override
	public void onDrawFrame(final GL10 pGL10)
	{
		Cocos2dxRenderer.nativeRender();
	}

	private static native void nativeInit(final int pWidth, final int pHeight);

	private static native void nativeRender();
}
