package com.ixlelor.anjiilp.models;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * One picture sent to or read from the server: either new image data as base64 (payTaxImageBase64)
 * or a reference to a picture the server already holds (aptitudeAttachmentId). It travels inside the
 * Serializable BillHeadBean, so it keeps strings only, never the Bitmap.
 */
public class ImageBase64Bean implements Serializable {

    private String payTaxImageBase64;
    private String aptitudeAttachmentId;

    public ImageBase64Bean() {
    }

    public ImageBase64Bean(String payTaxImageBase64) {
        this.payTaxImageBase64 = payTaxImageBase64;
    }

    /**
     * Encodes the bitmap at once, see compressImageToBase64.
     */
    public ImageBase64Bean(Bitmap bitmap) {
        this.payTaxImageBase64 = compressImageToBase64(bitmap);
    }

    public ImageBase64Bean(String payTaxImageBase64, String aptitudeAttachmentId) {
        this.payTaxImageBase64 = payTaxImageBase64;
        this.aptitudeAttachmentId = aptitudeAttachmentId;
    }

    public String getPayTaxImageBase64() {
        return payTaxImageBase64;
    }

    public String getAptitudeAttachmentId() {
        return aptitudeAttachmentId;
    }

    /**
     * The bitmap as PNG, in bare base64 on one line (no "data:" prefix; callers add one where they
     * need it). A null bitmap gives "".
     */
    public String compressImageToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
