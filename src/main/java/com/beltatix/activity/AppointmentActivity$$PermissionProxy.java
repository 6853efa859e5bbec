/*
 * Routes runtime-permission results to AppointmentActivity: for request code 686868, its camera
 * request code, a grant calls requestCameraSuccess and a denial calls requestCameraFailed; other
 * codes are ignored.
 */
package com.beltatix.activity;

import com.zhy.m.permission.PermissionProxy;

public class AppointmentActivity$$PermissionProxy implements PermissionProxy<AppointmentActivity>
{
    @Override
    public void grant(AppointmentActivity source, int requestCode) {
        switch (requestCode) {
            case 686868:
                source.requestCameraSuccess();
                break;
        }
    }

    @Override
    public void denied(AppointmentActivity source, int requestCode) {
        switch (requestCode) {
            case 686868:
                source.requestCameraFailed();
                break;
        }
    }
}
