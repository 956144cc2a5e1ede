package com.renmeren.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.renmeren.audio.RoseAudioPlayService;
import com.renmeren.rosebugs.service.BugsMediaPlayService;
import com.renmeren.rosedualservice.service.DualWindowService;
import com.renmeren.rosequeue.service.QueueService;
import com.renmeren.roseware.RoseWareProvider;
import com.renmeren.roseware.RoseWareSharedProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in (stubs/): the host's part that the player would play, for the start and the tests. It
 * starts the server replacement and points the app's base URL settings at it, registers the
 * settings providers and the other apps (installed) with their services (audio, queue, dual screen)
 * for bindService, and creates the app's own BugsMediaPlayService as Android does on the first
 * bind; it reports the app's task to ActivityManager as Android does.
 */
public final class PlayerHost {
    public static final String API_URL = "rosebugs.api_url";
    public static final String AUTH_URL = "rosebugs.auth_url";
    public static final String LOGIN_URL = "rosebugs.login_url";

    private static CatalogueServer server;
    private static Path sdcard;

    public final CatalogueServer catalogue;
    public final RoseAudioPlayService audio = new RoseAudioPlayService();
    public final QueueService queue = new QueueService();
    public final DualWindowService dual = new DualWindowService();
    public final ServiceController<BugsMediaPlayService> player;

    private PlayerHost() throws IOException {
        dalvikCallbacks();
        // The device's shared storage stays where it is from one run to the next (the app keeps
        // its ROSE_WARE folder's path from the first run; the queue app reads the same folder).
        if (sdcard == null) sdcard = Files.createTempDirectory("rose-sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        if (server == null) {
            server = new CatalogueServer();
        } else {
            server.reset();
        }
        catalogue = server;
        System.setProperty(API_URL, server.base() + CatalogueServer.API);
        System.setProperty(AUTH_URL, server.base() + CatalogueServer.AUTH);
        System.setProperty(LOGIN_URL, server.base() + CatalogueServer.AUTH
                + "oauth/2/member/login?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=");

        RoseWareSharedProvider.load(server.base());
        Robolectric.setupContentProvider(RoseWareSharedProvider.class, RoseWareSharedProvider.AUTHORITY);
        Robolectric.setupContentProvider(RoseWareProvider.class, RoseWareProvider.AUTHORITY);

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (String other : new String[] {"com.renmeren.multiscreen.mybox", "com.renmeren.rosequeue", "com.renmeren.rosedualservice"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = other;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        }
        bind(app, "com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService", audio);
        bind(app, "com.renmeren.rosequeue", "com.renmeren.rosequeue.service.QueueService", queue);
        bind(app, "com.renmeren.rosedualservice", "com.renmeren.rosedualservice.service.DualWindowService", dual);

        trackTasks();
        player = Robolectric.buildService(BugsMediaPlayService.class).create();
        bind(app, "com.renmeren.rosebugs", BugsMediaPlayService.class.getName(), player.get().onBind(new Intent()));
    }

    /**
     * On the device Retrofit sees the Dalvik VM and hands its callbacks to the main thread, where
     * the app's callbacks expect to run (they create Handlers and touch views). Retrofit decides
     * once, from java.vm.name, when its Platform class loads: it loads here under that name.
     */
    private static void dalvikCallbacks() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, PlayerHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * The app's task as ActivityManager reports it (getRunningTasks): its first living activity
     * at the base, its last one on top.
     */
    private static void trackTasks() {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> living = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void report() {
                List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
                if (!living.isEmpty()) {
                    ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                    task.baseActivity = living.get(0).getComponentName();
                    task.topActivity = living.get(living.size() - 1).getComponentName();
                    task.numActivities = living.size();
                    tasks.add(task);
                }
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                living.add(activity);
                report();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                living.remove(activity);
                report();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
    }

    /** Sets the host up for one run; the server keeps its address and starts again from its file. */
    public static PlayerHost install() {
        try {
            return new PlayerHost();
        } catch (IOException e) {
            throw new IllegalStateException("The server replacement did not start", e);
        }
    }

    private static void bind(ShadowApplication app, String pkg, String cls, IBinder binder) {
        ComponentName name = new ComponentName(pkg, cls);
        app.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
    }

    /**
     * Lets the app run for a while as the device would: the main looper's clock moves on by
     * millis, in small steps, while the server replacement and the stand-ins answer on their
     * own threads.
     */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Ends the run: the app's service is destroyed as Android would when the last client leaves. */
    public void uninstall() {
        player.destroy();
    }
}
