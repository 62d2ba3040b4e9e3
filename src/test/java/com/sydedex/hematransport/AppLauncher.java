package com.sydedex.hematransport;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sydedex.hematransport.activity.MainActivity;
import com.sydedex.hematransport.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does: the splash, then the main screen once the startup chain has run
 * against the backend stand-in. Prints what the screen shows and saves target/main-screen.png.
 * Run with: mvn test -Dtest=AppLauncher (its name keeps it out of the plain test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Activity splash = start(SplashActivity.class);
        System.out.println("启动页: " + texts(splash.getWindow().getDecorView()));
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) startNext(splash);
        waitUntil(() -> MyApplication.isConfigOk);
        View screen = main.getWindow().getDecorView();
        System.out.println("主界面 (信息): " + texts(screen));
        save(screen, "target/main-screen.png");
        main.onMine(null);
        idle();
        System.out.println("主界面 (我的): " + texts(screen));
    }

    private static void save(View view, String path) throws Exception {
        int w = view.getResources().getDisplayMetrics().widthPixels;
        int h = view.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: " + path);
    }
}
