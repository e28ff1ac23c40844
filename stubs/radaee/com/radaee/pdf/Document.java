/*
 * Stand-in for the Radaee PDF engine's document (com.radaee.pdf.Document), which no served
 * artifact provides. It renders nothing: OpenMem keeps the bytes and reads the page count (its
 * "/Type /Page" objects) and the page size (the first "/MediaBox") plainly from them; where they
 * can't be read (e.g. compressed object streams) it takes one US Letter page. Open does the same
 * with the bytes of a file.
 */
package com.radaee.pdf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final String NUM = "\\s*(-?[0-9.]+)";
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[" + NUM + NUM + NUM + NUM);

    private byte[] data;
    private int pageCount;
    private float pageWidth = 612;
    private float pageHeight = 792;

    /**
     * 0 when opened; -3 (damaged or invalid format) for null, empty or non-PDF bytes. The password
     * is not used: the stand-in reads no encryption.
     */
    public int OpenMem(byte[] data, String password) {
        if (data == null || data.length == 0
                || !new String(data, 0, Math.min(data.length, 1024), StandardCharsets.ISO_8859_1).contains("%PDF")) {
            return -3;
        }
        this.data = data;
        String text = new String(data, StandardCharsets.ISO_8859_1);
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            pageCount++;
        }
        pageCount = Math.max(pageCount, 1);
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            try {
                float w = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
                float h = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
                if (w > 0 && h > 0) {
                    pageWidth = w;
                    pageHeight = h;
                }
            } catch (NumberFormatException ignored) {
                // keeps the Letter size
            }
        }
        return 0;
    }

    /** OpenMem of the file's bytes; -10 (access denied or invalid path) when it can't be read. */
    public int Open(String path, String password) {
        try {
            return OpenMem(Files.readAllBytes(new File(path).toPath()), password);
        } catch (IOException | RuntimeException e) {
            return -10;
        }
    }

    public boolean IsOpened() {
        return data != null;
    }

    /** 0 while no document is open. */
    public int GetPageCount() {
        return data == null ? 0 : pageCount;
    }

    public float GetPageWidth(int pageno) {
        return pageWidth;
    }

    public float GetPageHeight(int pageno) {
        return pageHeight;
    }

    public void Close() {
        data = null;
        pageCount = 0;
    }
}
