// Stand-in for the training platform's servers (file part): makes the small files the answers point
// to (videos, PDF documents, page images, subtitles, pictures, captcha images) from the state, with
// no external tool: a PNG encoder with a 3x5 digit font, a PDF written as text, .srt text.
package com.nd.up91.industry.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class StubFiles {

    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Digits 0-9 as 3x5 bitmaps, one row of 3 bits per line, top row first. */
    private static final int[] FONT = {
            0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    private StubFiles() {
    }

    /** The bytes and content type of one file, or null when the state has no such file. */
    static Object[] file(StubState st, String path) {
        String[] p = path.substring(1).split("/");
        try {
            if (p.length == 3 && p[0].equals("files") && p[1].equals("video")) {
                return video(st, p[2]);
            }
            if (p.length == 3 && p[0].equals("files") && p[1].equals("doc") && p[2].endsWith(".pdf")) {
                JsonObject doc = st.resource(p[2].substring(0, p[2].length() - 4));
                if (doc == null || StubState.i(doc, "Type") != 2) {
                    return null;
                }
                return new Object[]{pdf(StubState.s(doc, "Id"), Math.max(1, StubState.i(doc, "Size"))), "application/pdf"};
            }
            if (p.length == 5 && p[0].equals("files") && p[1].equals("doc") && p[3].equals("pages") && p[4].endsWith(".jpg")) {
                JsonObject doc = st.resource(p[2]);
                int page = Integer.parseInt(p[4].substring(0, p[4].length() - 4));
                if (doc == null || page < 1 || page > Math.max(1, StubState.i(doc, "Size"))) {
                    return null;
                }
                // PNG bytes under the .jpg name the app builds; image decoders go by the content.
                return new Object[]{textImage(String.valueOf(page), 160, 120, 0xF4F1E8, 0x35506E, 6), "image/png"};
            }
            if (p.length == 3 && p[0].equals("files") && p[1].equals("subtitle") && p[2].endsWith(".srt")) {
                return subtitle(st, p[2].substring(0, p[2].length() - 4));
            }
            if (p.length == 3 && p[0].equals("files") && p[1].equals("pic")) {
                return new Object[]{picture(p[2]), "image/png"};
            }
            if (p.length == 4 && p[0].equals("data") && p[1].equals("uploadfile") && p[2].equals("userlogo")) {
                return new Object[]{picture(p[3]), "image/png"};
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /** "/files/video/{resourceId}_{quality}.flv|.mp4": a few bytes with the container's header. */
    private static Object[] video(StubState st, String name) {
        int dot = name.lastIndexOf('.');
        int us = name.lastIndexOf('_');
        if (dot < 0 || us < 0 || us > dot) {
            return null;
        }
        JsonObject res = st.resource(name.substring(0, us));
        String ext = name.substring(dot + 1);
        if (res == null || StubState.i(res, "Type") != 1 || !(ext.equals("flv") || ext.equals("mp4"))) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] label = ("stand-in video " + name + " " + StubState.s(res, "Title")).getBytes(UTF8);
        if (ext.equals("flv")) {
            out.write(new byte[]{'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0}, 0, 13);
        } else {
            byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            out.write(ftyp, 0, ftyp.length);
            int size = 8 + label.length;
            out.write(new byte[]{(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size,
                    'f', 'r', 'e', 'e'}, 0, 8);
        }
        out.write(label, 0, label.length);
        return new Object[]{out.toByteArray(), "application/octet-stream"};
    }

    /** "/files/subtitle/{videoId}_{index}.srt" from the video's Subtitles[index].Lines. */
    private static Object[] subtitle(StubState st, String name) {
        int us = name.lastIndexOf('_');
        if (us < 0) {
            return null;
        }
        JsonObject res = st.resource(name.substring(0, us));
        JsonArray subs = res == null ? null : StubState.a(res, "Subtitles");
        int index = Integer.parseInt(name.substring(us + 1));
        if (subs == null || index < 0 || index >= subs.size()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int n = 1;
        for (JsonElement e : StubState.a(subs.get(index).getAsJsonObject(), "Lines")) {
            JsonObject line = e.getAsJsonObject();
            sb.append(n++).append("\r\n").append(srtTime(StubState.i(line, "From"))).append(" --> ")
                    .append(srtTime(StubState.i(line, "To"))).append("\r\n")
                    .append(StubState.s(line, "Text")).append("\r\n\r\n");
        }
        return new Object[]{sb.toString().getBytes(UTF8), "text/plain; charset=utf-8"};
    }

    private static String srtTime(int seconds) {
        return String.format("%02d:%02d:%02d,000", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A plain picture whose colour follows the name, so different pictures look different. */
    static byte[] picture(String name) {
        int h = name.hashCode();
        int color = 0x404040 | (h & 0xBFBFBF);
        int[] px = new int[64 * 64];
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                px[y * 64 + x] = (x / 16 + y / 16) % 2 == 0 ? color : (color & 0xFEFEFE) >> 1;
            }
        }
        return png(64, 64, px);
    }

    /** The digits of text drawn centred with the 3x5 font. */
    static byte[] textImage(String text, int w, int h, int bg, int fg, int scale) {
        return png(w, h, drawText(text, w, h, bg, fg, scale));
    }

    private static int[] drawText(String text, int w, int h, int bg, int fg, int scale) {
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, bg);
        int cw = 4 * scale;
        int x0 = (w - text.length() * cw + scale) / 2;
        int y0 = (h - 5 * scale) / 2;
        for (int c = 0; c < text.length(); c++) {
            int d = text.charAt(c) - '0';
            if (d < 0 || d > 9) {
                continue;
            }
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((FONT[d] >> ((4 - row) * 3 + (2 - col)) & 1) == 0) {
                        continue;
                    }
                    for (int dy = 0; dy < scale; dy++) {
                        for (int dx = 0; dx < scale; dx++) {
                            int x = x0 + c * cw + col * scale + dx;
                            int y = y0 + row * scale + dy;
                            if (x >= 0 && x < w && y >= 0 && y < h) {
                                px[y * w + x] = fg;
                            }
                        }
                    }
                }
            }
        }
        return px;
    }

    /** The picture verify code: the digits plus a speckle of noise that leaves them readable. */
    static byte[] captcha(String code, java.util.Random random) {
        int w = 90, h = 34;
        int[] px = drawText(code, w, h, 0xEEF3FA, 0x1F3B73, 5);
        for (int i = 0; i < 80; i++) {
            px[random.nextInt(px.length)] = 0x8FA3C8;
        }
        return png(w, h, px);
    }

    /** A truecolour PNG of w x h pixels (0xRRGGBB each). */
    static byte[] png(int w, int h, int[] px) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    int c = px[y * w + x];
                    raw.write(c >> 16 & 0xFF);
                    raw.write(c >> 8 & 0xFF);
                    raw.write(c & 0xFF);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(LATIN1);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A PDF of the given pages, each saying which document and page it is (ASCII only). */
    static byte[] pdf(String docId, int pages) {
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int objects = 3 + pages * 2;
        int[] offsets = new int[objects + 1];
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + i * 2).append(" 0 R ");
        }
        offsets[1] = sb.length();
        sb.append("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets[2] = sb.length();
        sb.append("2 0 obj\n<< /Type /Pages /Kids [").append(kids).append("] /Count ").append(pages)
                .append(" >>\nendobj\n");
        offsets[3] = sb.length();
        sb.append("3 0 obj\n<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>\nendobj\n");
        for (int i = 0; i < pages; i++) {
            int page = 4 + i * 2;
            String text = "BT /F1 24 Tf 72 720 Td (Document " + docId + ") Tj 0 -40 Td (Page " + (i + 1)
                    + " of " + pages + ") Tj ET";
            offsets[page] = sb.length();
            sb.append(page).append(" 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] ")
                    .append("/Resources << /Font << /F1 3 0 R >> >> /Contents ").append(page + 1)
                    .append(" 0 R >>\nendobj\n");
            offsets[page + 1] = sb.length();
            sb.append(page + 1).append(" 0 obj\n<< /Length ").append(text.length()).append(" >>\nstream\n")
                    .append(text).append("\nendstream\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects + 1).append("\n0000000000 65535 f \n");
        for (int i = 1; i <= objects; i++) {
            sb.append(String.format("%010d 00000 n \n", offsets[i]));
        }
        sb.append("trailer\n<< /Size ").append(objects + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(LATIN1);
    }
}
