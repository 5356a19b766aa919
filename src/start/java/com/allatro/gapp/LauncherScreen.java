package com.allatro.gapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.allatro.mobilesdk.digitalkey.TestAndroidKeyStore;
import com.allatro.stub.server.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the backend stand-in on 127.0.0.1, then the app as its manifest declares it (GuestApplication,
 * the launcher activity) under Robolectric, pointed at the stand-in; prints what the launcher screen shows and
 * writes a PNG of its window to target/launcher.png.
 * Run: mvn -B -o test -Dtest=LauncherScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherScreen {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer server = BackendServer.start();
        System.setProperty("allatro.base.url", server.baseUrl());
        System.out.println("Backend stand-in: " + server.baseUrl());
    }

    @Test
    public void start() throws Exception {
        TestAndroidKeyStore.install();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Granted by the system on install, as the manifest asks.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher: " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen:");
        print(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window image: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        if (view instanceof WebView) { // Robolectric's web view loads no page: the address it was given
            System.out.println("  [web view, " + (view.getVisibility() == View.VISIBLE ? "shown" : "hidden until loaded")
                    + ": " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        }
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
