/*
 * Routes camera permission results to SickEditActivity: on request code 686868, a grant calls
 * requestCameraSuccess and a denial calls requestCameraFailed, and any other code is ignored.
 */
package com.beltatix.activity;

import com.zhy.m.permission.PermissionProxy;

public class SickEditActivity$$PermissionProxy implements PermissionProxy<SickEditActivity> {
  @Override
  public void grant(final SickEditActivity source, final int requestCode) {
    switch (requestCode) {
      case 686868: {
        source.requestCameraSuccess();
        break;
      }
 default :
        break;
    }
  }

  @Override
  public void denied(final SickEditActivity source, final int requestCode) {
    switch (requestCode) {
      case 686868: {
        source.requestCameraFailed();
        break;
      }
 default :
        break;
    }
  }
}
