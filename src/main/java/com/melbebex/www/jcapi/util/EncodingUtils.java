/*
 * Renders QR codes and one-dimensional barcodes as ARGB bitmaps through ZXing writers, leaving
 * every unset module transparent. createQrCode encodes with UTF-8, error correction level H and no
 * margin, then optionally passes the result to addLogo, which paints a logo over the centre.
 * createBarcodeCode maps an integer format code to a ZXing format and encodes at a width rounded
 * up to a whole multiple of the symbol's natural module count. It then scales the image back to
 * the requested width and, when a text size is given, passes the bitmap and processingContent's
 * readable string to showContent. The two StandardWidth methods measure the same module counts
 * without rendering. Every method is static and builds its own writers and paints, so calls share
 * no state and need no order.
 */
package com.melbebex.www.jcapi.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds QR and 1D barcode bitmaps with the ZXing writers, optionally with a centered logo
 * or human-readable text. Bar pixels are opaque black and every other pixel stays transparent, not
 * white.
 */
public class EncodingUtils {
    /**
     * Integer format codes read by createBarcodeCode, getBarCodeStandardWidth and
     * processingContent. In the first two, any value outside 20 to 28 falls back to Code 128.
     */
    private static final int CODE_128 = 20;
    private static final int UPC_A = 21;
    private static final int UPC_E = 22;
    private static final int EAN_13 = 23;
    private static final int EAN_8 = 24;
    private static final int CODE_39 = 25;
    private static final int CODE_93 = 26;
    private static final int CODABAR = 27;
    private static final int ITF = 28;

    /**
     * Digit counts without a check digit. When content has exactly this length for the matching
     * format, processingContent appends a check digit to the printed text. EAN-8 and UPC-E both
     * use 7 and are told apart by format.
     */
    private static final int EAN_13_NEED_FILL_LENGTH = 12;
    private static final int EAN_8_NEED_FILL_LENGTH = 7;
    private static final int UPC_A_NEED_FILL_LENGTH = 11;
    private static final int UPC_E_NEED_FILL_LENGTH = 7;

    /**
     * 生成二维码
     *
     * @param content  二维码内容
     * @param size     边长
     * @param logo     logo
     * @return Bitmap
     */
    public static Bitmap createQrCode(String content, int size, Bitmap logo) {
        // Returns null for null or empty content and when the writer throws WriterException.
        // Otherwise it returns the QR bitmap, with the logo drawn over it when logo is non-null.
        try {
            if (content != null && !"".equals(content)) {
                Map<EncodeHintType, Object> hints = new HashMap<>(3);
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // Level H, as getQrCodeStandardWidth measures, so the code still reads with the
                // logo over its centre.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                // Margin 0 means no quiet-zone modules are added around the symbol, so the matrix
                // is the symbol itself at the requested scale.
                hints.put(EncodeHintType.MARGIN, 0);
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size, hints);
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                // The int array starts all zero, which is fully transparent in ARGB, so only set
                // modules are written, as opaque black.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = Color.BLACK;
                        }

                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                // The matrix width can differ from size. Only when it is narrower is the bitmap
                // passed to BitmapUtils.flex with the requested size, before the logo step.
                if (size > width) {
                    Bitmap flex = BitmapUtils.flex(bitmap, size, size);
                    if (logo != null) {
                        return addLogo(flex, logo);
                    } else {
                        return flex;
                    }
                } else {
                    if (logo != null) {
                        return addLogo(bitmap, logo);
                    } else {
                        return bitmap;
                    }
                }

            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取二维码标准条码宽度
     *
     * @param content
     * @return
     */
    public static int getQrCodeStandardWidth(String content) {
        // Uses the same hints as createQrCode, so the count matches the symbol createQrCode would
        // lay out. Returns 0 for null or empty content, or on WriterException.
        int width = 0;
        try {
            if (content != null && !TextUtils.isEmpty(content)) {
                Map<EncodeHintType, Object> hints = new HashMap<>(3);
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(EncodeHintType.MARGIN, 0);
                QRCodeWriter writer = new QRCodeWriter();
                // Size 0 gives the bare symbol, so the matrix width is its module count.
                BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 0, 0, hints);
                width = matrix.getWidth();
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap bitmap, Bitmap logo) {
        // A null or zero-sized QR bitmap yields null. A null or zero-sized logo returns the QR
        // bitmap object itself, not a copy.
        if (bitmap == null) {
            return null;
        }
        if (logo == null) {
            return bitmap;
        }
        //获取图片的宽高
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }
        //logo缩放为二维码宽度的1/5
        float scaleFactor = bitmapWidth * 1.0f / 5 / logoWidth;
        Bitmap combineBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(combineBitmap);
            // The QR is drawn before the scale is set, so it stays at full size.
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the centre and then drawing the logo centred in unscaled coordinates
            // keeps it centred. For example, a 500 px code and a 200 px logo give factor 0.5: the
            // logo spans 150 to 350 before scaling and 200 to 300 after, so it is 100 px wide.
            // Height uses the same factor, which keeps the logo's aspect ratio.
            canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2, bitmapHeight / 2);
            canvas.drawBitmap(logo, (bitmapWidth - logoWidth) / 2, (bitmapHeight - logoHeight) / 2, null);
        } catch (Exception e) {
            // Any drawing failure yields null instead of a partly drawn image.
            combineBitmap = null;
            e.getStackTrace();
        }
        return combineBitmap;
    }

    /**
     * 生成条形码
     *
     * @param content
     * @param format
     * @param widthPix
     * @param heightPix
     * @return Bitmap
     */
    public static Bitmap createBarcodeCode(String content, int format, int widthPix, int heightPix, double textSize, int direction) {
        // Returns null for null or empty content, or when an encode call throws WriterException or
        // IllegalArgumentException. This includes the measuring encode(String) calls in each case,
        // which run before MultiFormatWriter.
        try {
            if (content != null && !"".equals(content)) {
                Map<EncodeHintType, Object> hints = new HashMap<>(3);
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(EncodeHintType.MARGIN, 0);


                BitMatrix matrix;
                boolean isScale = false;
                // encodeWidth stays widthPix unless rounding up is needed. When widthPix is not
                // above the natural width, the writer alone decides the output width, and the
                // bitmap takes whatever width the matrix has.
                int encodeWidth = widthPix;
                switch (format) {
                    case CODE_128:
                        int width128 = new Code128Writer().encode(content).length;
                        //编码宽度向上取标准宽度的整数倍，之后再缩放回目标宽度
                        if (widthPix > width128 && widthPix % width128 != 0) {
                            isScale = true;
                            encodeWidth = ((widthPix / width128) + 1) * width128;
                        }
                        matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, encodeWidth, heightPix, hints);
                        break;
                    case UPC_A:
                        // UPC-A is measured as EAN-13 with a leading 0, but it is encoded with the
                        // UPC_A format below.
                        int widthA = new EAN13Writer().encode("0" + content).length;
                        //编码宽度向上取标准宽度的整数倍，之后再缩放回目标宽度
                        if (widthPix > widthA && widthPix % widthA != 0) {
                            isScale = true;
                            encodeWidth = ((widthPix / widthA) + 1) * widthA;
                        }
                        matrix = new MultiFormatWriter().encode(content, BarcodeFormat.UPC_A, encodeWidth, heightPix, hints);
                        break;
                    case UPC_E:
                        int widthE = new UPCEWriter().encode(content).length;
                        //编码宽度向上取标准宽度的整数倍，之后再缩放回目标宽度
                        if (widthPix > widthE && widthPix % widthE != 0) {
                            isScale = true;
                            encodeWidth = ((widthPix / widthE) + 1) * widthE;
                        }
                        matrix = new MultiFormatWriter().encode(content, BarcodeFormat.UPC_E, encodeWidth, heightPix, hints);
                        break;
                    case EAN_13:
                        int width13 = new EAN13Writer().encode(content).length;
                        //编码宽度向上取标准宽度的整数倍，之后再缩放回目标宽度
                        if (widthPix > width13 && widthPix % width13 != 0) {
                            isScale = true;
                            encodeWidth = ((widthPix / width13) + 1) * width13;
                        }
                        matrix = new MultiFormatWriter().encode(content, BarcodeFormat.EAN_13, encodeWidth, heightPix, hints);
                        break;
                    case EAN_8:
                        int width8 = new EAN8Writer().encode(content).length;
                        //编码宽度向上取标准宽度的整数倍，之后再缩放回目标宽度
                        if (widthPix > width8 && widthPix % width8 != 0) {
                            isScale = true;
                            encodeWidth = ((widthPix / width8) + 1) * width8;
                        }
                        matrix = new MultiFormatWriter().encode(content, BarcodeFormat.EAN_8, encodeWidth, heightPix, hints);
                        break;
                    case CODE_39:
                        int width39 = new Code39Writer().encode(content).length;
                        //编码宽度向上取标准宽度的整数倍，之后再缩放回目标宽度
                        if (widthPix > width39 && widthPix % width39 != 0) {
                            isScale = true;
                            encodeWidth = ((widthPix / width39) + 1) * width39;
                        }
                        matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_39, encodeWidth, heightPix, hints);
                        break;
                    case CODE_93:
                        int width93 = new Code93Writer().encode(content).length;
                        //编码宽度向上取标准宽度的整数倍，之后再缩放回目标宽度
                        if (widthPix > width93 && widthPix % width93 != 0) {
                            isScale = true;
                            encodeWidth = ((widthPix / width93) + 1) * width93;
                        }
                        matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_93, encodeWidth, heightPix, hints);
                        break;
                    case CODABAR:
                        int widthBar = new CodaBarWriter().encode(content).length;
                        //编码宽度向上取标准宽度的整数倍，之后再缩放回目标宽度
                        if (widthPix > widthBar && widthPix % widthBar != 0) {
                            isScale = true;
                            encodeWidth = ((widthPix / widthBar) + 1) * widthBar;
                        }
                        matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODABAR, encodeWidth, heightPix, hints);
                        break;
                    case ITF:
                        int widthItf = new ITFWriter().encode(content).length;
                        //编码宽度向上取标准宽度的整数倍，之后再缩放回目标宽度
                        if (widthPix > widthItf && widthPix % widthItf != 0) {
                            isScale = true;
                            encodeWidth = ((widthPix / widthItf) + 1) * widthItf;
                        }
                        matrix = new MultiFormatWriter().encode(content, BarcodeFormat.ITF, encodeWidth, heightPix, hints);
                        break;
                    default:
                        // Unknown format codes are encoded as Code 128.
                        int width = new Code128Writer().encode(content).length;
                        //编码宽度向上取标准宽度的整数倍，之后再缩放回目标宽度
                        if (widthPix > width && widthPix % width != 0) {
                            isScale = true;
                            encodeWidth = ((widthPix / width) + 1) * width;
                        }
                        matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, encodeWidth, heightPix, hints);
                        break;
                }
                int width = 0;
                if (matrix != null) {
                    width = matrix.getWidth();
                }
                // Rows are counted from heightPix rather than matrix.getHeight(). Unset pixels
                // stay zero, which is transparent.
                int[] pixels = new int[width * heightPix];
                for (int y = 0; y < heightPix; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix != null && matrix.get(x, y)) {
                            pixels[y * width + x] = Color.BLACK;
                        } else if (matrix == null) {
                            return null;
                        }
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, heightPix, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, heightPix);
                // Only the horizontal axis is scaled back, for example 380 to 300 px with a factor
                // of about 0.789. Filtering is on, so module edges can get partial alpha.
                if (isScale) {
                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.postScale(1.0f * widthPix / width, 1f);
                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, heightPix, scaleMatrix, true);
                    // processingContent receives the raw content length, so check-digit completion
                    // depends on what the caller passed, not on the encoded symbol.
                    String str = processingContent(content, format, content.length());
                    // A textSize of zero or below returns the bars alone. direction is passed
                    // through to showContent, where 0 puts the text below the bars and 1 puts it
                    // above.
                    if (textSize > 0) {
                        return showContent(scaledBitmap, str, format, textSize, direction);
                    } else {
                        return scaledBitmap;
                    }
                } else {
                    String str = processingContent(content, format, content.length());
                    if (textSize > 0) {
                        return showContent(bitmap, str, format, textSize, direction);
                    } else {
                        return bitmap;
                    }
                }

            }
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 处理含有开始和尾部的固定字符串的格式
     *
     * @param content
     * @param format
     * @param contentLength
     * @return
     */
    private static String processingContent(String content, int format, int contentLength) {
        // Builds the human-readable line. UPC-A with 11 digits, UPC-E with 7, EAN-13 with 12 and
        // EAN-8 with 7 get the value from BarCodeUtils.getCheckNumber appended; any other length
        // is printed as given. Code 39 gets * on both ends and Codabar gets A on both ends,
        // whatever the content already holds. Every other format is returned unchanged.
        if (format == UPC_A && contentLength == UPC_A_NEED_FILL_LENGTH) {
            content = content + BarCodeUtils.getCheckNumber(format, content);
        } else if (format == UPC_E && contentLength == UPC_E_NEED_FILL_LENGTH) {
            content = content + BarCodeUtils.getCheckNumber(format, content);
        } else if (format == EAN_13 && contentLength == EAN_13_NEED_FILL_LENGTH) {
            content = content + BarCodeUtils.getCheckNumber(format, content);
        } else if (format == EAN_8 && contentLength == EAN_8_NEED_FILL_LENGTH) {
            content = content + BarCodeUtils.getCheckNumber(format, content);
        } else if (format == CODE_39) {
            content = "*" + content + "*";
        } else if (format == CODABAR) {
            content = "A" + content + "A";
        }
        return content;
    }

    /**
     * 获取条形码标准宽度
     *
     * @param content
     * @param format
     * @return
     */
    public static int getBarCodeStandardWidth(String content, int format) {
        int width = 0;
        // Returns the natural module count of the symbol for this content, or 0 for null or empty
        // content and for content the writer refuses. UPC-A is again measured as a zero-prefixed
        // EAN-13.
        try {
            if (content != null && !TextUtils.isEmpty(content)) {
                switch (format) {
                    case CODE_128:
                        // Each case reads the length of the boolean module array from
                        // encode(String), with one entry per module.
                        width = new Code128Writer().encode(content).length;
                        break;
                    case UPC_A:
                        width = new EAN13Writer().encode("0" + content).length;
                        break;
                    case UPC_E:
                        width = new UPCEWriter().encode(content).length;
                        break;
                    case EAN_13:
                        width = new EAN13Writer().encode(content).length;
                        break;
                    case EAN_8:
                        width = new EAN8Writer().encode(content).length;
                        break;
                    case CODE_39:
                        width = new Code39Writer().encode(content).length;
                        break;
                    case CODE_93:
                        width = new Code93Writer().encode(content).length;
                        break;
                    case CODABAR:
                        width = new CodaBarWriter().encode(content).length;
                        break;
                    case ITF:
                        width = new ITFWriter().encode(content).length;
                        break;
                    default:
                        width = new Code128Writer().encode(content).length;
                        break;
                }
            }
        } catch (IllegalArgumentException e) {
            // Content the writer refuses lands here and leaves width at 0.
            e.printStackTrace();
        }
        return width;
    }

    /**
     * 显示标准条码到图片上(UPC A)
     *
     * @param bitmap   条码图像
     * @param str      要印在条码下面的文字
     * @param widthpix 图像宽度
     * @return Bitmap
     */
    private static Bitmap showUPCAContent(Bitmap bitmap, String str, int widthpix) {
        // Returns null when str is empty or bitmap is null. str needs at least 12 characters,
        // because digits are cut at 0-1, 1-6, 6-11 and 11-12; a shorter string throws
        // StringIndexOutOfBoundsException. The bitmap passed in is changed in place by the notch
        // step below.
        if (!TextUtils.isEmpty(str) && bitmap != null) {
            Paint paint = new Paint();
            //设置画笔属性
            paint.setColor(Color.BLACK);
            //关闭抗拒齿
            paint.setAntiAlias(false);
            paint.setDither(false);
            //打开微调
            paint.setHinting(Paint.HINTING_ON);
            paint.setStyle(Paint.Style.FILL);
            //条码图片宽度
            int codeBitBorderWidth = bitmap.getWidth();
            //前导线宽
            double leadingLineWidth = (codeBitBorderWidth * 0.4421052631578947);
            //中间线宽
            double widthBetweenLines = (codeBitBorderWidth * 0.031578947368421054);
            //线间距宽
            double widthBetweenTwoNumberAndLine = (codeBitBorderWidth * 0.05263157894736842);
            //条码左右两侧各自留给文字的宽度
            double codeWidthAndLettersGap = (widthpix - codeBitBorderWidth) / 2.0;

            float bitTxtSize = (float) codeWidthAndLettersGap;
            paint.setTextSize(bitTxtSize);
            //字号和边界的适配
            String firstLetter = str.substring(0, 1);
            int textWidth = (int) paint.measureText(firstLetter);
            float mTxtSize = bitTxtSize;
            float fontDimen = 1;
            // Starts at a size equal to the gap and shrinks one unit at a time until the first
            // digit fits the gap. At 16 or below it sets 16 and stops. A gap of 16 px or less,
            // including zero or negative, therefore ends at size 16, even if that is larger than
            // the gap.
            while (textWidth > codeWidthAndLettersGap) {
                mTxtSize = mTxtSize - fontDimen;
                if (mTxtSize <= 16) {
                    paint.setTextSize(16);
                    break;
                }
                paint.setTextSize(mTxtSize);
                textWidth = (int) paint.measureText(firstLetter);
            }
            //文字上下中点
            float textMarginBetweenBottomAndCenter = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
            // This is about the font's line height minus its bottom extent, with the first half
            // truncated to an int. Half of this value sets the baseline below the bars.
            float textMarginBetweenCodeAndText = (int) (textMarginBetweenBottomAndCenter / 2.0) + textMarginBetweenBottomAndCenter / 2 - paint.getFontMetrics().bottom;
            int yBottom = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
            //文字基线
            float textBaseline = bitmap.getHeight() + textMarginBetweenCodeAndText / 2;

            Canvas codeCanvas = new Canvas(bitmap);
            // DST_OUT with an opaque paint clears the destination wherever the rectangles fall.
            // This cuts two transparent notches into the bottom edge of the bars, where the digit
            // groups sit. The part of each rectangle below the bitmap is clipped.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            //画中间两个白条 参数：左、上、右、下
            codeCanvas.drawRect((float) widthBetweenLines, bitmap.getHeight() - (textMarginBetweenCodeAndText / 2), (float) (widthBetweenLines + leadingLineWidth),
                    bitmap.getHeight() + (textMarginBetweenCodeAndText / 2), paint);
            codeCanvas.drawRect((float) (widthBetweenLines + leadingLineWidth + widthBetweenTwoNumberAndLine), bitmap.getHeight() - (textMarginBetweenCodeAndText / 2), (float) (widthBetweenLines + leadingLineWidth * 2 + widthBetweenTwoNumberAndLine),
                    bitmap.getHeight() + (textMarginBetweenCodeAndText / 2), paint);
            //生成带有文字的图
            Bitmap target = Bitmap.createBitmap(widthpix, bitmap.getHeight() + yBottom, Bitmap.Config.ARGB_8888);
            //画笔设置
            Canvas targetCanvas = new Canvas(target);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            //将字画在图上
            targetCanvas.drawText(firstLetter, (float) (codeWidthAndLettersGap / 2), textBaseline, paint);
            //条码画到画布上
            targetCanvas.drawBitmap(bitmap, (float) codeWidthAndLettersGap, 0, null);
            //画中间线下的文字
            targetCanvas.drawText(str.substring(1, 6), (float) (leadingLineWidth / 2 + (codeWidthAndLettersGap + widthBetweenLines)), textBaseline, paint);
            targetCanvas.drawText(str.substring(6, 11), (float) (codeWidthAndLettersGap + widthBetweenLines + leadingLineWidth * 3 / 2 + widthBetweenTwoNumberAndLine), textBaseline, paint);
            // The last digit is centred in the right gap, half a gap past the bars' right edge.
            // For example, with a 50 px gap and 300 px bars it sits at x = 375.
            targetCanvas.drawText(str.substring(11, 12), (float) (codeWidthAndLettersGap * 3 / 2 + codeBitBorderWidth), textBaseline, paint);
            return target;
        }
        return null;
    }

    /**
     * 显示标准条码到图片上(EAN13)
     *
     * @param bitmap   条码图像
     * @param str      要印在条码下面的文字
     * @param widthpix 图像宽度
     * @return Bitmap
     */
    private static Bitmap showEan13Content(Bitmap bitmap, String str, int widthpix) {
        // Same layout as the UPC-A method, but for 13 characters. The left gap is the whole
        // difference between widthpix and the bar width, so the bars end flush with the right edge
        // and no trailing digit is drawn. A str shorter than 13 characters throws
        // StringIndexOutOfBoundsException, and the input bitmap is notched in place.
        if (!TextUtils.isEmpty(str) && bitmap != null) {
            Paint paint = new Paint();
            //设置画笔属性
            paint.setColor(Color.BLACK);
            //关闭抗拒齿
            paint.setAntiAlias(false);
            paint.setDither(false);
            //打开微调
            paint.setHinting(Paint.HINTING_ON);
            paint.setStyle(Paint.Style.FILL);
            //条码图片宽度
            int codeBitBorderWidth = bitmap.getWidth();
            //前导线宽
            double leadingLineWidth = (codeBitBorderWidth * 0.4421052631578947);
            //中间线宽
            double widthBetweenLines = (codeBitBorderWidth * 0.031578947368421054);
            //线间距宽
            double widthBetweenTwoNumberAndLine = (codeBitBorderWidth * 0.05263157894736842);
            //图像宽度与条码宽度之差
            double codeWidthAndLettersGap = widthpix - codeBitBorderWidth;

            float bitTxtSize = (float) codeWidthAndLettersGap;
            paint.setTextSize(bitTxtSize);
            //字号和边界的适配
            String firstLetter = str.substring(0, 1);
            int textWidth = (int) paint.measureText(firstLetter);
            float mTxtSize = bitTxtSize;
            float fontDimen = 1;
            // Same shrink loop as the UPC-A layout, with the 16 floor, but measured against the
            // full left gap.
            while (textWidth > codeWidthAndLettersGap) {
                mTxtSize = mTxtSize - fontDimen;
                if (mTxtSize <= 16) {
                    paint.setTextSize(16);
                    break;
                }
                paint.setTextSize(mTxtSize);
                textWidth = (int) paint.measureText(firstLetter);
            }
            //文字上下中点
            float textMarginBetweenBottomAndCenter = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
            float textMarginBetweenCodeAndText = (int) (textMarginBetweenBottomAndCenter / 2.0) + textMarginBetweenBottomAndCenter / 2 - paint.getFontMetrics().bottom;
            int yBottom = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
            //文字基线
            float textBaseline = bitmap.getHeight() + textMarginBetweenCodeAndText / 2;

            Canvas codeCanvas = new Canvas(bitmap);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            //画中间两个白条 参数：左、上、右、下
            codeCanvas.drawRect((float) widthBetweenLines, bitmap.getHeight() - (textMarginBetweenCodeAndText / 2), (float) (widthBetweenLines + leadingLineWidth),
                    bitmap.getHeight() + (textMarginBetweenCodeAndText / 2), paint);
            codeCanvas.drawRect((float) (widthBetweenLines + leadingLineWidth + widthBetweenTwoNumberAndLine), bitmap.getHeight() - (textMarginBetweenCodeAndText / 2), (float) (widthBetweenLines + leadingLineWidth * 2 + widthBetweenTwoNumberAndLine),
                    bitmap.getHeight() + (textMarginBetweenCodeAndText / 2), paint);
            //生成带有文字的图
            Bitmap target = Bitmap.createBitmap(widthpix, bitmap.getHeight() + yBottom, Bitmap.Config.ARGB_8888);
            //画笔设置
            Canvas targetCanvas = new Canvas(target);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            //将字画在图上
            targetCanvas.drawText(firstLetter, (float) (codeWidthAndLettersGap / 2), textBaseline, paint);
            //条码画到画布上
            targetCanvas.drawBitmap(bitmap, (float) codeWidthAndLettersGap, 0, null);
            //画中间线下的文字
            targetCanvas.drawText(str.substring(1, 7), (float) (leadingLineWidth / 2 + (codeWidthAndLettersGap + widthBetweenLines)), textBaseline, paint);
            // The two six-digit groups, 1-7 and 7-13, are centred under the left and right
            // notches, each offset by the left gap.
            targetCanvas.drawText(str.substring(7, 13), (float) (codeWidthAndLettersGap + widthBetweenLines + leadingLineWidth * 3 / 2 + widthBetweenTwoNumberAndLine), textBaseline, paint);
            return target;
        }
        return null;
    }

    /**
     * 将条码下面的印字显示出来
     *
     * @param bitmap     原始条码图片
     * @param str        条码内容
     * @param format     条码类型
     * @param textSize   字号
     * @return bitmap
     */
    private static Bitmap showContent(Bitmap bitmap, String str, int format, double textSize, int direction) {
        // Returns null for empty text or a null bitmap; otherwise it returns a new bitmap holding
        // the bars and one line of text. direction 0 puts the text below the bars and 1 puts it
        // above. Any other value returns a transparent bitmap of the computed size with nothing
        // drawn on it.
        if (!TextUtils.isEmpty(str) && bitmap != null) {
            Paint paint = new Paint();
            //设置画笔属性
            paint.setColor(Color.BLACK);
            //关闭抗拒齿
            paint.setAntiAlias(false);
            paint.setDither(false);
            //打开微调
            paint.setHinting(Paint.HINTING_ON);
            paint.setStyle(Paint.Style.FILL);
            //这里以像素点为单位定义字大
            paint.setTextSize((float) textSize);
            //测一测文字宽
            int textWidth = (int) paint.measureText(str);
            //原条码宽
            int codeBitBorderWidth = bitmap.getWidth();
            //文字上下中点
            float textMarginBetweenBottomAndCenter = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
            // Same margin as in the fixed layouts: about the line height minus the bottom extent,
            // with half of it truncated to an int.
            float textMarginBetweenCodeAndText = (int) (textMarginBetweenBottomAndCenter / 2.0) + textMarginBetweenBottomAndCenter / 2 -
                    paint.getFontMetrics().bottom;
            int yBottom = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
            //两种情况下 一种是印字占的像素值超出条码，一种是印字占的像素值没有超出条码

            Bitmap target;
            //如果文字超了,缩小文字
            if (textWidth > codeBitBorderWidth) {
                // Shrinks the text in proportion so it fits the bar width. For example, textSize
                // 30, 200 px bars and 250 px text give 30 * 200 / 250 = 24.
                float titleShrink = (float) textSize * ((float) codeBitBorderWidth / textWidth);
                paint.setTextSize(titleShrink);
                textWidth = (int) paint.measureText(str);
                textMarginBetweenBottomAndCenter = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
                // Recomputed from the shrunk font, this time without the int truncation used
                // above.
                textMarginBetweenCodeAndText = textMarginBetweenBottomAndCenter / 2 + textMarginBetweenBottomAndCenter / 2 -
                        paint.getFontMetrics().bottom;
                // The target takes the re-measured text width and adds one line height of the
                // shrunk font.
                target = Bitmap.createBitmap(textWidth, (int) (bitmap.getHeight() + textMarginBetweenBottomAndCenter), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas();
                canvas.setBitmap(target);
                if (direction == 0) {
                    //条码画到画布上
                    canvas.drawBitmap(bitmap, ((float) textWidth - codeBitBorderWidth) / 2, 0, null);
                    paint.setTextAlign(Paint.Align.CENTER);
                    //参数：画笔指定颜色，字串，x、y坐标
                    canvas.drawText(str, textWidth / 2, bitmap.getHeight() + textMarginBetweenCodeAndText, paint);
                } else if (direction == 1) {
                    // Text above the bars keeps the paint's default left alignment at x = 0, with
                    // its baseline at one line height. The bars are drawn below it.
                    canvas.drawText(str, 0, textMarginBetweenBottomAndCenter, paint);
                    //条码画到画布上
                    canvas.drawBitmap(bitmap, ((float) textWidth - codeBitBorderWidth) / 2, textMarginBetweenBottomAndCenter + (textMarginBetweenBottomAndCenter - textMarginBetweenCodeAndText), null);
                }
                canvas.save();
                canvas.restore();

            } else {
                // 文字未超出条码宽度，宽度取条码宽度

                target = Bitmap.createBitmap(codeBitBorderWidth, bitmap.getHeight() + yBottom, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas();
                canvas.setBitmap(target);
                if (direction == 0) {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    paint.setTextAlign(Paint.Align.CENTER);
                    //参数：画笔指定颜色，字串，x、y坐标
                    canvas.drawText(str, codeBitBorderWidth / 2.0F, bitmap.getHeight() + textMarginBetweenCodeAndText, paint);
                } else if (direction == 1) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    // The text is centred with its baseline at yBottom. The bars start yBottom
                    // plus (yBottom minus the text margin) from the top.
                    canvas.drawText(str, codeBitBorderWidth / 2.0F, yBottom, paint);
                    canvas.drawBitmap(bitmap, 0, yBottom + (yBottom - textMarginBetweenCodeAndText), null);
                }
                canvas.save();
                canvas.restore();
            }
            return target;
        }
        return null;
    }
}
