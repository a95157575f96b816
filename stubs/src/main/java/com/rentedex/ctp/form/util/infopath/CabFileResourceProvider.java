// Stand-in for the host platform's form engine reader of an InfoPath form template (.xsn): a Microsoft cabinet file,
// its folders stored or compressed with MSZIP (other compressions are refused).
package com.rentedex.ctp.form.util.infopath;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class CabFileResourceProvider implements IFormResoureProvider {

    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    public CabFileResourceProvider(InputStream cab) throws BusinessException {
        try {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = cab.read(buffer)) > 0;) {
                all.write(buffer, 0, n);
            }
            read(ByteBuffer.wrap(all.toByteArray()).order(ByteOrder.LITTLE_ENDIAN));
        } catch (IOException | RuntimeException | DataFormatException e) {
            throw new BusinessException("infopath: not a cabinet file: " + e.getMessage(), e);
        }
    }

    private void read(ByteBuffer b) throws BusinessException, DataFormatException {
        if (b.getInt(0) != 0x4643534D) { // "MSCF"
            throw new BusinessException("infopath: not a cabinet file");
        }
        int coffFiles = b.getInt(16);
        int cFolders = b.getShort(26) & 0xFFFF;
        int cFiles = b.getShort(28) & 0xFFFF;
        int flags = b.getShort(30) & 0xFFFF;
        b.position(36);
        int folderReserve = 0;
        int dataReserve = 0;
        if ((flags & 4) != 0) {
            int headerReserve = b.getShort() & 0xFFFF;
            folderReserve = b.get() & 0xFF;
            dataReserve = b.get() & 0xFF;
            b.position(b.position() + headerReserve);
        }
        for (int names = ((flags & 1) != 0 ? 2 : 0) + ((flags & 2) != 0 ? 2 : 0); names > 0; names--) {
            text(b);
        }
        List<byte[]> folders = new ArrayList<byte[]>();
        for (int i = 0; i < cFolders; i++) {
            int start = b.getInt();
            int blocks = b.getShort() & 0xFFFF;
            int compression = b.getShort() & 0x000F;
            b.position(b.position() + folderReserve);
            int next = b.position();
            folders.add(folder(b, start, blocks, compression, dataReserve));
            b.position(next);
        }
        b.position(coffFiles);
        for (int i = 0; i < cFiles; i++) {
            int size = b.getInt();
            int offset = b.getInt();
            int folder = b.getShort() & 0xFFFF;
            b.position(b.position() + 6); // date, time, attributes
            String name = text(b);
            byte[] data = new byte[size];
            System.arraycopy(folders.get(folder), offset, data, 0, size);
            files.put(name.toLowerCase(), data);
        }
    }

    private static byte[] folder(ByteBuffer b, int start, int blocks, int compression, int dataReserve)
            throws BusinessException, DataFormatException {
        if (compression != 0 && compression != 1) {
            throw new BusinessException("infopath: compression " + compression + " of the cabinet file is not read here");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] previous = null;
        b.position(start);
        for (int i = 0; i < blocks; i++) {
            b.getInt(); // checksum
            int packed = b.getShort() & 0xFFFF;
            int unpacked = b.getShort() & 0xFFFF;
            b.position(b.position() + dataReserve);
            byte[] data = new byte[packed];
            b.get(data);
            byte[] block;
            if (compression == 0) {
                block = data;
            } else {
                // MSZIP: "CK", then a deflate block that may refer back to the block before
                Inflater inflater = new Inflater(true);
                if (previous != null) {
                    inflater.setDictionary(previous);
                }
                inflater.setInput(data, 2, packed - 2);
                block = new byte[unpacked];
                int n = 0;
                while (n < unpacked && !inflater.finished()) {
                    int got = inflater.inflate(block, n, unpacked - n);
                    if (got == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    n += got;
                }
                inflater.end();
            }
            out.write(block, 0, block.length);
            previous = block;
        }
        return out.toByteArray();
    }

    private static String text(ByteBuffer b) {
        int start = b.position();
        while (b.get() != 0) {
        }
        byte[] name = new byte[b.position() - start - 1];
        b.position(start);
        b.get(name);
        b.get();
        return new String(name, StandardCharsets.UTF_8);
    }

    public List<String> getResourceNames() {
        return new ArrayList<String>(files.keySet());
    }

    public String loadResource(String name) throws BusinessException {
        return new String(loadResourceBytes(name), StandardCharsets.UTF_8);
    }

    public byte[] loadResourceBytes(String name) throws BusinessException {
        byte[] data = files.get(name.toLowerCase());
        if (data == null) {
            throw new BusinessException("infopath: the template holds no " + name);
        }
        return data;
    }
}
