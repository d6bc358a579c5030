/*
 * Stand-in for PDFView of AndroidPdfViewer (a PDF renderer). It renders no pages: load() reads
 * the file, reports onError for a missing file or one that is not a PDF (no "%PDF-" header), and
 * for a PDF shows a plain line with the file name, its page count (counted "/Type /Page"
 * objects) and the page shown (defaultPage, from 1).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    /**
     * Counts pages by matching text, with the lookahead keeping "/Type /Pages" tree nodes out,
     * instead of parsing the document as the real library does.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");

    private final TextView text;
    private int pageCount;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Reads and checks the file synchronously and only sets a line of text, whereas the real
     * library decodes the document in the background and draws its pages; on any failure pageCount
     * drops back to 0.
     */
    private void open(File file, int page, OnErrorListener onError) {
        try {
            byte[] bytes = read(file);
            String content = new String(bytes, Charset.forName("ISO-8859-1"));
            if (!content.startsWith("%PDF-")) {
                throw new IOException("not a PDF file: " + file.getName());
            }
            int count = 0;
            Matcher m = PAGE.matcher(content);
            while (m.find()) {
                count++;
            }
            pageCount = count;
            int shown = Math.max(1, Math.min(page, Math.max(1, count)));
            text.setText(file.getName() + "\n共" + count + "页，第" + shown + "页");
        } catch (IOException e) {
            pageCount = 0;
            text.setText("");
            if (onError != null) {
                onError.onError(e);
            }
        }
    }

    private static byte[] read(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("file not found: " + file);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return bytes;
        } finally {
            in.close();
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Ignored here, as are enableDoubletap, swipeVertical and showMinimap, which change
         * viewing behaviour in the real library.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public void load() {
            open(file, defaultPage, onErrorListener);
        }
    }
}
