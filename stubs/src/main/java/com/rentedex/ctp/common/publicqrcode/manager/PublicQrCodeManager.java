// Stand-in for the host platform's public QR codes: the code's text (the app, the object and its parameters) drawn as
// a PNG image with ZXing and stored as a file; the file's id is the code's address.
package com.rentedex.ctp.common.publicqrcode.manager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.rentedex.ctp.common.barCode.vo.BarCodeParamVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;

public class PublicQrCodeManager {

    private FileManager fileManager;

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    /** The text a code carries: category, object, account and its parameters (sorted). */
    public static String content(String category, Long objectId, Long accountId, Map<String, String> params) {
        StringBuilder sb = new StringBuilder("qrcode?category=").append(category).append("&objectId=").append(objectId)
                .append("&accountId=").append(accountId);
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Draws and stores the code; the id of its image file. */
    public Long createPublicQrCode(String category, Long objectId, Long accountId, Map<String, String> params, BarCodeParamVo vo)
            throws BusinessException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(vo.getErrorLevel()));
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content(category, objectId, accountId, params), BarcodeFormat.QR_CODE,
                    vo.getWidth(), vo.getHeight(), hints);
            File png = File.createTempFile("qrcode", ".png");
            try {
                MatrixToImageWriter.writeToPath(matrix, "PNG", png.toPath());
                V3XFile file = fileManager.save(png, null, category + "-" + objectId + ".png", null, true);
                return file.getId();
            } finally {
                png.delete();
            }
        } catch (WriterException e) {
            throw new BusinessException("qrcode: " + e.getMessage());
        } catch (IOException e) {
            throw new BusinessException("qrcode: " + e.getMessage());
        }
    }
}
