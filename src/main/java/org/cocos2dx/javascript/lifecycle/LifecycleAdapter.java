/*
 * Gives empty bodies for lifecycle callbacks so a subclass overrides only the ones it needs; the
 * interface it implements declares no methods, so none of these are interface overrides.
 */
package org.cocos2dx.javascript.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * Abstract only to prevent direct instances; every method already has a body.
 */
public abstract class LifecycleAdapter implements LifecycleListener {

	public void onAttach(Context context){}

	public void onCreate(Bundle savedInstanceState){}

	public void onNewIntent(Intent intent){}

	public void onConfigChanged(Configuration newConfig){}

	public void onSurfaceReady(GLSurfaceView surface){}

	public void onSaveState(Bundle outState){}

	public void onStart(){}

	public void onResume(){}

	public void onPause(){}

	public void onStop(){}

	public void onRestart(){}

	public void onDestroy(){}

	public void onBackPressed(){}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

}
