/*
 * Renders an activity's whole window into a bitmap and writes it as a PNG named after the given
 * label, in a directory relative to the working directory.
 */
package com.solvilio.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Saves a PNG of a screen's window under target/screens/, as the start command does. */
public final class Screens {
    private Screens() {
    }

    public static void save(Activity activity, String name) throws IOException {
        View window = activity.getWindow().getDecorView();
        // Each side is at least 1 because Bitmap.createBitmap rejects a zero size. A window not
        // yet laid out (0×0) therefore gives a blank 1×1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
