/*
 * Renders text as a black-and-white QR code bitmap with ZXing, then trims most of the white margin
 * the writer adds. Returns null when encoding fails.
 */
package com.zenmevan.basemodule.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;

/**
 * 二维码工具类
 */

public class QrCodeTool {

    public static Bitmap createQRCodeImage(String content, int width, int height) {
        // The text is turned into UTF-8 bytes and decoded back with the platform default charset
        // before encoding.
        byte[] stringByte = content.getBytes(StandardCharsets.UTF_8);
        String contentNew = new String(stringByte);


        // 生成二维矩阵
        BitMatrix matrix = null;
        try {
            matrix = new MultiFormatWriter().encode(contentNew, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        if (matrix == null) {
            return null;
        }

        // 二维矩阵转为一维像素数组
        int left_remove = 0;//左边的空白宽度
        // The top-left finder pattern starts at the same offset on both axes, so the first dark
        // cell on the diagonal marks the margin width. One cell less than that is cut, which keeps
        // a thin border.
        for (int x = 0; x < matrix.getHeight(); x++) {
            if (matrix.get(x, x)) {
                left_remove = x - 1;
                break;
            }
        }
        // The same amount is removed from each side. Example: a 400-wide matrix whose first dark
        // diagonal cell is at 40 loses 39 per side, leaving 322.
        int pixelsNewWidth = matrix.getWidth() - left_remove * 2;
        int pixelsNewHeight = matrix.getHeight() - left_remove * 2;
        int[] pixels = new int[pixelsNewWidth * pixelsNewHeight];
        for (int y = 0; y < pixelsNewHeight; y++) {
            for (int x = 0; x < pixelsNewWidth; x++) {
                if (matrix.get(x + left_remove, y + left_remove)) {
                    pixels[y * pixelsNewWidth + x] = Color.BLACK;
                } else {
                    pixels[y * pixelsNewWidth + x] = Color.WHITE;
                }
            }
        }

        // 生成二维码图片
        Bitmap bitmap = Bitmap.createBitmap(pixelsNewWidth, pixelsNewHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, pixelsNewWidth, 0, 0, pixelsNewWidth, pixelsNewHeight);
        return bitmap;
    }
}
