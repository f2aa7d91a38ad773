/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * A file served back at files/NAME: an upload, or a picture named in content.json (a small
 * one-colour PNG, or GIF, made at start).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StoredFile {
    public final String name;
    public final String contentType;
    public final byte[] bytes;
    /** The uploader's id, 0 for content files. */
    public final int ownerId;

    public StoredFile(String name, String contentType, byte[] bytes, int ownerId) {
        this.name = name;
        this.contentType = contentType;
        this.bytes = bytes;
        this.ownerId = ownerId;
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "mp3": return "audio/mpeg";
            case "aac": return "audio/aac";
            case "wav": return "audio/wav";
            case "wma": return "audio/x-ms-wma";
            case "mp4": return "video/mp4";
            case "json": return "application/json";
            default: return "application/octet-stream";
        }
    }

    /** A size x size RGB PNG of one colour. */
    static byte[] png(int rgb, int size) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
            for (int y = 0; y < size; y++) {
                deflate.write(0);
                for (int x = 0; x < size; x++) {
                    deflate.write(rgb >> 16 & 0xff);
                    deflate.write(rgb >> 8 & 0xff);
                    deflate.write(rgb & 0xff);
                }
            }
            deflate.close();
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A size x size GIF of one colour. */
    static byte[] gif(int rgb, int size) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "gif", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
