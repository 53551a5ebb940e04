package com.melbebex.www.jcapi.util;

import com.google.zxing.oned.UPCEReader;

/**
 * 条码校验位
 */
public class BarCodeUtils {
    /**
     * Format code of UPC-E, as EncodingUtils numbers it.
     */
    private static final int UPC_E = 22;

    /**
     * 计算UPC/EAN校验位
     *
     * @param format 条码类型
     * @param string 不含校验位的条码内容
     * @return 校验位
     */
    public static int getCheckNumber(int format, String string) {
        // UPC-E carries the check digit of the UPC-A that it expands to.
        if (format == UPC_E) {
            string = UPCEReader.convertUPCEtoUPCA(string);
        }
        // Weights 3 and 1 alternate from the rightmost digit.
        int sum = 0;
        int weight = 3;
        // The string must be all digits. Any other character gives a wrong value and no error.
        for (int i = string.length() - 1; i >= 0; i--) {
            sum += (string.charAt(i) - '0') * weight;
            weight = 4 - weight;
        }
        // The outer % 10 maps a sum that is already a multiple of ten to 0, not 10. For
        // "690123456789" the weighted sum is 128, so the check digit is 2.
        return (10 - sum % 10) % 10;
    }
}
