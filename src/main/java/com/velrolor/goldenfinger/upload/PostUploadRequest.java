/*
 * Sends a Volley POST whose body is a multipart/form-data document built from a list of images,
 * and passes the decoded response text to a listener. Volley asks getBodyContentType and getBody
 * to write the request, runs parseNetworkResponse on its network thread to turn the bytes into a
 * string, then calls deliverResponse on the main thread with that string. The same listener object
 * also goes to the superclass constructor as the error listener.
 */
package com.velrolor.goldenfinger.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 以 multipart/form-data 上传图片的 POST 请求，返回响应正文
 */
public class PostUploadRequest extends Request<String> {

    /**
     * Separates the parts and, followed by two dashes, closes the body; it must not appear inside
     * any image's bytes.
     */
    private static final String BOUNDARY = "----GoldenFingerFormBoundary7MA4YWxkTrZu0gW";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    private final List<FormImage> mListItem;
    private final ResponseListener<String> mListener;

    public PostUploadRequest(String url, List<FormImage> listItem, ResponseListener<String> listener) {
        super(Method.POST, url, listener);
        this.mListItem = listItem;
        this.mListener = listener;
        // Caching is off, so every upload goes to the network.
        setShouldCache(false);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in the Content-Type header, or UTF-8 when none is given; an
            // unknown charset name lands in the catch and is decoded as UTF-8.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data, StandardCharsets.UTF_8);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // With a null or empty list, the body comes from Volley's default, so no multipart
        // document is built.
        if (mListItem == null || mListItem.size() == 0) {
            return super.getBody();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Each part is a boundary line, a Content-Disposition line with field and file name, a
            // Content-Type line, a blank line, the raw PNG bytes and a CRLF; for an image named a
            // the disposition reads name="file"; filename="a.png".
            for (FormImage formImage : mListItem) {
                StringBuilder sb = new StringBuilder();
                sb.append("--").append(BOUNDARY).append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"").append(formImage.getName())
                        .append("\"; filename=\"").append(formImage.getFileName()).append("\"\r\n");
                sb.append("Content-Type: ").append(formImage.getMime()).append("\r\n");
                sb.append("\r\n");
                bos.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                bos.write(formImage.getValue());
                bos.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The closing boundary with trailing dashes ends the document after the last part.
            bos.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The IOException comes from the OutputStream signature, so it is rethrown as the only
            // checked type that getBody may throw.
            throw new AuthFailureError("cannot build the multipart body", e);
        }
        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        // The boundary must match the one written into the body, or the server cannot split the
        // parts.
        return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
    }
}
