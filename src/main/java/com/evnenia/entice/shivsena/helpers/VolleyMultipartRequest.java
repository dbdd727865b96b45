/*
 * Builds a multipart/form-data upload for Volley. getBody writes every form field and then every
 * file as a part separated by the boundary, and getBodyContentType announces that same boundary.
 * The answer is not parsed: the listener gets the whole NetworkResponse, with its status, headers
 * and bytes.
 */
package com.evnenia.entice.shivsena.helpers;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A Volley request that posts getParams() as form fields and getByteData() as files in one
 * multipart/form-data body, and hands the raw answer to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Made once when the request is created, so the header and the body always use the same value.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /** The files to send, by field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returns null here, so getBody skips the file parts and sends only fields.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // getParams comes from Volley's Request and gives null there unless a subclass
            // supplies fields.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> field : params.entrySet()) {
                    writePart(out, "name=\"" + field.getKey() + "\"", null, field.getValue().getBytes(UTF8));
                }
            }
            Map<String, DataPart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, DataPart> file : files.entrySet()) {
                    DataPart part = file.getValue();
                    writePart(out, "name=\"" + file.getKey() + "\"; filename=\"" + part.getFileName() + "\"",
                            "application/octet-stream", part.getContent());
                }
            }
            // The closing boundary has two trailing dashes; a body with no parts is just this
            // line.
            out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a write failure is rethrown as one.
            throw new AuthFailureError(e.getMessage());
        }
        return out.toByteArray();
    }

    private void writePart(ByteArrayOutputStream out, String disposition, String type, byte[] content) throws IOException {
        // A part reads: --boundary, CRLF, the Content-Disposition line, an optional Content-Type
        // line, an empty line, the content, then CRLF. For a field k=v that is --B,
        // Content-Disposition: form-data; name="k", a blank line, then v.
        StringBuilder head = new StringBuilder("--" + boundary + "\r\n");
        head.append("Content-Disposition: form-data; ").append(disposition).append("\r\n");
        if (type != null) {
            head.append("Content-Type: ").append(type).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(UTF8));
        out.write(content);
        out.write("\r\n".getBytes(UTF8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The cache entry is derived from the response headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /** One file: its name and its bytes. */
    public static class DataPart {
        private String fileName;
        private byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
