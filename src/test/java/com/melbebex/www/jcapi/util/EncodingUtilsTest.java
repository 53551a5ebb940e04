/*
 * Checks EncodingUtils and BarCodeUtils on Robolectric's native graphics by decoding each
 * generated image back with ZXing and probing pixels for size, transparency, logo placement and
 * the position of the text line. The decode helper adds the white quiet zone that the transparent
 * output lacks, and rowHasDark finds any drawn pixel in a row. The tests also fix the format codes
 * 20 to 28, the module counts behind the width rounding, the check digits, and the null or zero
 * results for empty, null or invalid content.
 */
package com.melbebex.www.jcapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncodingUtilsTest {

    /** Puts the transparent bitmap on white with a quiet zone and reads it with ZXing. */
    private static String decode(Bitmap bitmap, BarcodeFormat format) throws Exception {
        // A 40-pixel white margin gives every symbol the light quiet zone that readers look for
        // beside its outer modules.
        int margin = 40;
        Bitmap white = Bitmap.createBitmap(bitmap.getWidth() + 2 * margin, bitmap.getHeight() + 2 * margin,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(white);
        // RGBLuminanceSource ignores alpha, so a transparent pixel would read as black; drawing
        // onto white first makes the background light.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, margin, margin, null);
        int[] pixels = new int[white.getWidth() * white.getHeight()];
        white.getPixels(pixels, 0, white.getWidth(), 0, 0, white.getWidth(), white.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Asking for the one expected format makes the result text follow that format, so a UPC-A
        // comes back as UPC-A and not as an EAN-13 with a leading zero.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Needed so the non-ASCII QR content comes back unchanged.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(white.getWidth(), white.getHeight(), pixels))), hints).getText();
    }

    private static boolean rowHasDark(Bitmap bitmap, int y) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Output pixels are either opaque black or fully transparent, so any non-zero alpha
            // marks a drawn pixel.
            if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void qrCodeDecodesToItsContent() throws Exception {
        String content = "标签 https://example.org/label/42";
        Bitmap bitmap = EncodingUtils.createQrCode(content, 300, null);
        assertEquals(300, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        // The content mixes non-ASCII text with a URL, so the round trip also checks the character
        // encoding.
        assertEquals(content, decode(bitmap, BarcodeFormat.QR_CODE));
        // Dark modules are opaque black; the rest is transparent.
        assertTrue(rowHasDark(bitmap, 150));
        // Only these two values may appear, so no step is allowed to blend module edges into grey.
        for (int x = 0; x < 300; x++) {
            int pixel = bitmap.getPixel(x, 150);
            assertTrue(pixel == 0xff000000 || pixel == 0);
        }
    }

    @Test
    public void qrCodeLogoSitsAtTheCentreAtAFifthOfTheWidth() {
        // The logo is 20 pixels but must end up 60, a fifth of 300, so it is scaled up rather than
        // drawn at its own size.
        Bitmap logo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap plain = EncodingUtils.createQrCode("hello world", 300, null);
        Bitmap withLogo = EncodingUtils.createQrCode("hello world", 300, logo);
        assertEquals(300, withLogo.getWidth());
        // Scaled to 60 x 60 around the centre (120..180).
        assertEquals(Color.RED, withLogo.getPixel(150, 150));
        // 121 and 178 lie just inside 120..180, and 118 and 182 lie just outside it, so each edge
        // is checked to within two pixels.
        assertEquals(Color.RED, withLogo.getPixel(121, 121));
        assertEquals(Color.RED, withLogo.getPixel(178, 178));
        assertTrue(withLogo.getPixel(118, 150) != Color.RED);
        assertTrue(withLogo.getPixel(182, 150) != Color.RED);
        // Outside the logo the code is unchanged.
        assertEquals(plain.getPixel(10, 10), withLogo.getPixel(10, 10));
        assertEquals(plain.getPixel(290, 60), withLogo.getPixel(290, 60));
    }

    @Test
    public void qrCodeStandardWidthIsTheLevelHModuleCount() {
        // These are the sizes of QR versions 1, 2 and 4 (17 + 4 × version) for contents of 2, 11
        // and 28 characters.
        assertEquals(21, EncodingUtils.getQrCodeStandardWidth("A1"));
        assertEquals(25, EncodingUtils.getQrCodeStandardWidth("hello world"));
        assertEquals(33, EncodingUtils.getQrCodeStandardWidth("https://example.org/label/42"));
    }

    @Test
    public void barcodesDecodeForEveryFormat() throws Exception {
        // Each row holds the format code, the content, the ZXing format to expect and the decoded
        // text; the UPC and EAN rows expect the check digit appended, and code 99 falls back to
        // Code 128.
        Object[][] cases = {
                {20, "ABC-123", BarcodeFormat.CODE_128, "ABC-123"},
                {21, "03600029145", BarcodeFormat.UPC_A, "036000291452"},
                {22, "0123456", BarcodeFormat.UPC_E, "01234565"},
                {23, "690123456789", BarcodeFormat.EAN_13, "6901234567892"},
                {24, "1234567", BarcodeFormat.EAN_8, "12345670"},
                {25, "CODE39", BarcodeFormat.CODE_39, "CODE39"},
                {26, "CODE93", BarcodeFormat.CODE_93, "CODE93"},
                {27, "12345", BarcodeFormat.CODABAR, "12345"},
                {28, "123456", BarcodeFormat.ITF, "123456"},
                {99, "other", BarcodeFormat.CODE_128, "other"},
        };
        for (Object[] c : cases) {
            int format = (Integer) c[0];
            String content = (String) c[1];
            // An exact multiple of the natural width: sharp bars of whole pixels.
            int width = EncodingUtils.getBarCodeStandardWidth(content, format) * 3;
            Bitmap bitmap = EncodingUtils.createBarcodeCode(content, format, width, 80, 0, 0);
            assertEquals(width, bitmap.getWidth());
            assertEquals(80, bitmap.getHeight());
            assertEquals(c[3], decode(bitmap, (BarcodeFormat) c[2]));
            // Row 40 runs through the middle of the bars.
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, 40);
                assertTrue(pixel == 0xff000000 || pixel == 0);
            }
        }
    }

    @Test
    public void barcodeWidthRoundsUpThenSqueezesOrStaysWiderThanAsked() throws Exception {
        // 95 modules: 300 is drawn at 380 and squeezed back to 300.
        Bitmap squeezed = EncodingUtils.createBarcodeCode("690123456789", 23, 300, 60, 0, 0);
        assertEquals(300, squeezed.getWidth());
        assertEquals(60, squeezed.getHeight());
        // Squeezing 380 down to 300 gives modules of about 3.16 pixels, which are uneven but must
        // still decode.
        assertEquals("6901234567892", decode(squeezed, BarcodeFormat.EAN_13));
        // Narrower than the symbol: the writer's matrix stays as it is.
        Bitmap wide = EncodingUtils.createBarcodeCode("690123456789", 23, 50, 60, 0, 0);
        // 95 is one pixel per module, the smallest width the symbol can take.
        assertEquals(95, wide.getWidth());
    }

    @Test
    public void barcodeTextLineLiesUnderOrOverTheBars() throws Exception {
        // 285 is 95 × 3, so the bars are whole 3-pixel modules; only the last two arguments differ
        // between the three images.
        Bitmap bars = EncodingUtils.createBarcodeCode("690123456789", 23, 285, 80, 0, 0);
        Bitmap under = EncodingUtils.createBarcodeCode("690123456789", 23, 285, 80, 24, 0);
        Bitmap over = EncodingUtils.createBarcodeCode("690123456789", 23, 285, 80, 24, 1);
        // Text size 24 must add a band of fewer than 40 pixels, and putting it over rather than
        // under must not change the height.
        assertTrue(under.getHeight() > 80 && under.getHeight() < 120);
        assertEquals(under.getHeight(), over.getHeight());
        int line = under.getHeight() - 80;
        // Under: bars at the top, text in the band below them.
        assertEquals(bars.getPixel(0, 0), under.getPixel(0, 0));
        assertTrue(rowHasDark(under, 80 + line / 2));
        // Decoding only the top 80 rows shows that the bars alone are left intact.
        assertEquals("6901234567892", decode(Bitmap.createBitmap(under, 0, 0, 285, 80), BarcodeFormat.EAN_13));
        // Over: text in the band at the top, bars below it.
        assertTrue(rowHasDark(over, line / 2));
        // Row 40 of the bare bars matching row line + 40 means that placing the text over the bars
        // shifts them down by exactly the band.
        assertEquals(bars.getPixel(0, 40), over.getPixel(0, line + 40));
        // The crop starts 5 rows below the band and keeps 60 of the 80 bar rows, clear of the
        // text.
        assertEquals("6901234567892",
                decode(Bitmap.createBitmap(over, 0, line + 5, 285, 60), BarcodeFormat.EAN_13));
    }

    @Test
    public void barcodeTextWiderThanTheBarsIsShrunkToThem() {
        // Text size 60 cannot fit across 57 pixels, so the width may differ from 57 by at most 2
        // while the height still grows by a text band.
        Bitmap bitmap = EncodingUtils.createBarcodeCode("1234", 20, 57, 40, 60, 0);
        assertTrue(Math.abs(bitmap.getWidth() - 57) <= 2);
        assertTrue(bitmap.getHeight() > 40);
    }

    @Test
    public void barcodeStandardWidthIsTheNaturalModuleCount() {
        // EAN-13 and UPC-A have 95 modules, EAN-8 has 67 and UPC-E has 51; the UPC-A content is
        // given without its check digit.
        assertEquals(95, EncodingUtils.getBarCodeStandardWidth("690123456789", 23));
        assertEquals(67, EncodingUtils.getBarCodeStandardWidth("1234567", 24));
        assertEquals(95, EncodingUtils.getBarCodeStandardWidth("03600029145", 21));
        assertEquals(51, EncodingUtils.getBarCodeStandardWidth("0123456", 22));
    }

    @Test
    public void checkDigitMatchesTheBarsForEachFormat() {
        // For 690123456789, weights 3 and 1 taken from the right sum to 128, and (10 - 8) % 10 =
        // 2; UPC-E is expanded to UPC-A before the sum.
        assertEquals(2, BarCodeUtils.getCheckNumber(23, "690123456789"));
        assertEquals(0, BarCodeUtils.getCheckNumber(24, "1234567"));
        assertEquals(2, BarCodeUtils.getCheckNumber(21, "03600029145"));
        assertEquals(5, BarCodeUtils.getCheckNumber(22, "0123456"));
    }

    @Test
    public void mistakesGiveNullOrZero() {
        assertNull(EncodingUtils.createQrCode(null, 200, null));
        assertNull(EncodingUtils.createQrCode("", 200, null));
        assertNull(EncodingUtils.createBarcodeCode(null, 20, 200, 50, 0, 0));
        assertNull(EncodingUtils.createBarcodeCode("", 23, 200, 50, 20, 0));
        assertEquals(0, EncodingUtils.getQrCodeStandardWidth(""));
        assertEquals(0, EncodingUtils.getQrCodeStandardWidth(null));
        assertEquals(0, EncodingUtils.getBarCodeStandardWidth("", 23));
        assertEquals(0, EncodingUtils.getBarCodeStandardWidth(null, 20));
        // ZXing refuses a letter or a wrong check digit.
        assertNull(EncodingUtils.createBarcodeCode("69012345678X", 23, 200, 50, 0, 0));
        assertNull(EncodingUtils.createBarcodeCode("6901234567890", 23, 200, 50, 20, 0));
        assertEquals(0, EncodingUtils.getBarCodeStandardWidth("69012345678X", 23));
        // 036000291450 has twelve digits and ends in 0, but its correct check digit is 2.
        assertEquals(0, EncodingUtils.getBarCodeStandardWidth("036000291450", 21));
    }
}
