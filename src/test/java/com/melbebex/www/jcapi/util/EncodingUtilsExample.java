/*
 * Renders a QR code with a logo, an EAN-13 barcode and a Code 128 barcode through EncodingUtils,
 * saves each one as a PNG and prints its size, then prints two natural module counts.
 * Robolectric's native graphics mode lets the Android Bitmap and Canvas calls draw real pixels on
 * the JVM.
 */
package com.melbebex.www.jcapi.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The example: EncodingUtils as an app calls it, with Robolectric as the Android host. Run it with
 * {@code mvn -B test -Dtest=EncodingUtilsExample}; it writes PNG files under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncodingUtilsExample {

    @Test
    public void run() throws Exception {
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        save("qr-with-logo.png", EncodingUtils.createQrCode("https://example.org/label/42", 400, logo));
        // 380 is four times the 95 modules of an EAN-13 symbol, so every module is a whole 4
        // pixels; the 28 adds a text line and the 0 puts it under the bars.
        save("ean13.png", EncodingUtils.createBarcodeCode("690123456789", 23, 380, 120, 28, 0));
        save("code128.png", EncodingUtils.createBarcodeCode("JC-2026-0042", 20, 400, 120, 28, 0));
        System.out.println("QR module count: " + EncodingUtils.getQrCodeStandardWidth("https://example.org/label/42"));
        System.out.println("EAN-13 module count: " + EncodingUtils.getBarCodeStandardWidth("690123456789", 23));
    }

    private static void save(String name, Bitmap bitmap) throws Exception {
        // The generated images keep light areas transparent, so each one is laid on white before
        // it is saved.
        Bitmap white = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(white);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // FileOutputStream fails if target/ does not exist; a Maven build creates it before the
        // tests run.
        File file = new File("target", name);
        try (OutputStream out = new FileOutputStream(file)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file + ": " + bitmap.getWidth() + " x " + bitmap.getHeight());
    }
}
