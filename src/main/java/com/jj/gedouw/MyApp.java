/*
 * Keeps the application in a static field for getInstance, runs ModuleLauncher, then initializes
 * the vivo union SDK with a decoded string and business set to false.
 */
package com.jj.gedouw;

import android.app.Application;

import com.vivo.unionsdk.open.VivoUnionSDK;

public class MyApp extends Application {

  private static MyApp instance;

  public static MyApp getInstance() {
      return instance;
  }

  @Override
  public void onCreate() {
      super.onCreate();
      instance = this;
      ModuleLauncher.launch();
      boolean business = false;
      VivoUnionSDK.initSdk(this, XorDecryptor.decrypt("VlhcXVRITV8a", "ghodeyuk*8"), business);
  }
}
