/*
 * Routes the outcome of a runtime permission request back to the activity: a grant or denial for
 * request code 888 calls the matching camera success or failure method, and any other code is
 * ignored.
 */
package com.beltatix.activity;

import com.zhy.m.permission.PermissionProxy;

public class PesonCenterActivity$$PermissionProxy implements PermissionProxy<PesonCenterActivity> {
    @Override
    public void grant(PesonCenterActivity target, int requestCode) {
        switch (requestCode) {
            case 888:
                target.requestCameraSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(PesonCenterActivity target, int requestCode) {
        switch (requestCode) {
            case 888:
                target.requestCameraFailed();
                break;
            default:
                break;
        }
    }
}
