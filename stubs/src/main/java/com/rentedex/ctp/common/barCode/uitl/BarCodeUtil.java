// Stand-in for the host platform's QR code helper: draws a text as a QR code image with ZXing, and tells whether a
// text is too long for one code.
package com.rentedex.ctp.common.barCode.uitl;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;
import com.rentedex.ctp.common.barCode.vo.BarCodeParamVo;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class BarCodeUtil {

    private static Map<EncodeHintType, Object> hints(String errorLevel) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorLevel));
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    /** True where the text does not fit in one QR code (at the default error correction). */
    public static boolean checkContentLength(String content) {
        try {
            Encoder.encode(content, ErrorCorrectionLevel.valueOf(new BarCodeParamVo().getErrorLevel()),
                    hints(new BarCodeParamVo().getErrorLevel()));
            return false;
        } catch (WriterException e) {
            return true;
        }
    }

    /** Draws the text as a QR code of the given size into the file (its format from the file's extension). */
    public static void encode(String content, BarCodeParamVo param, File file) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, param.getWidth(), param.getHeight(),
                hints(param.getErrorLevel()));
        MatrixToImageWriter.writeToPath(matrix, param.getFileExt(), file.toPath());
    }
}
