/*
 * Prepares a Robolectric application so that IRBlaster finds what it needs on a phone. It marks
 * QRemote and QuickSet as installed and registers QRemote's settings provider. It also routes
 * binds for QuickSet's control and setup actions to one Service instance. That Service is returned
 * so callers can add devices to it.
 */
package com.lge.hardware.IRBlaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lge.qremote.settings.provider.QRemoteSettingsContract;
import com.lge.qremote.settings.provider.QRemoteSettingsProvider;
import com.uei.control.Service;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The phone's part under Robolectric: QRemote and QuickSet installed, QRemote's device table and
 * QuickSet's service, the stand-ins of stubs/, reachable as on a phone.
 */
final class QuickSetHost {

    static final String QUICKSET_PACKAGE = "com.uei.lg.quicksetsdk";

    private QuickSetHost() {
    }

    /**
     * Installs the packages, registers the provider and the service's two bindings.
     *
     * @return the stand-in QuickSet service
     */
    static Service install(Application application) {
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        for (String packageName : new String[]{"com.lge.qremote", QUICKSET_PACKAGE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            packageManager.installPackage(info);
        }
        Robolectric.setupContentProvider(QRemoteSettingsProvider.class,
                QRemoteSettingsContract.AUTHORITY);
        // As on Android, unbinding does not report a disconnection.
        shadowOf(application).setUnbindServiceCallsOnServiceDisconnected(false);
        // One Service instance serves both actions. Each action is bound to the binder that onBind
        // returns for that action's intent.
        Service service = Robolectric.setupService(Service.class);
        for (String action : new String[]{"com.uei.control.IControl", "com.uei.control.ISetup"}) {
            // Robolectric routes a bindService call here only when its intent matches this one,
            // with the same action, package and class.
            Intent intent = new Intent(action).setClassName(QUICKSET_PACKAGE,
                    "com.uei.control.Service");
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                    intent.getComponent(), service.onBind(intent));
        }
        return service;
    }
}
