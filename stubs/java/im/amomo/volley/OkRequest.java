// Stand-in for OkVolley's im.amomo.volley.OkRequest (not served by any registry): a Volley Request
// with query params, url-encoded form fields, multipart parts and extra headers.
package im.amomo.volley;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkRequest<T> extends Request<T> {

    private static final String BOUNDARY = "00content0boundary00";

    private Response.Listener<T> mListener;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final Map<String, String> mForm = new LinkedHashMap<String, String>();
    private final Map<String, String> mHeaders = new HashMap<String, String>();
    private final ByteArrayOutputStream mParts = new ByteArrayOutputStream();

    public OkRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    public OkRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public OkRequest<T> setReseponseListener(Response.Listener<T> listener) {
        mListener = listener;
        return this;
    }

    public OkRequest<T> param(String name, String value) {
        mParams.put(name, value);
        return this;
    }

    public OkRequest<T> form(String name, String value) {
        mForm.put(name, value);
        return this;
    }

    public OkRequest<T> part(String name, String value) throws IOException {
        partHeader(name, null, "text/plain; charset=UTF-8");
        mParts.write(value.getBytes("UTF-8"));
        mParts.write("\r\n".getBytes("UTF-8"));
        return this;
    }

    public OkRequest<T> part(String name, String filename, String mime, File file) throws IOException {
        partHeader(name, filename, mime);
        mParts.write(Files.readAllBytes(file.toPath()));
        mParts.write("\r\n".getBytes("UTF-8"));
        return this;
    }

    private void partHeader(String name, String filename, String mime) throws IOException {
        String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (filename != null ? "; filename=\"" + filename + "\"" : "")
                + "\r\nContent-Type: " + mime + "\r\n\r\n";
        mParts.write(head.getBytes("UTF-8"));
    }

    public OkRequest<T> header(String name, String value) {
        mHeaders.put(name, value);
        return this;
    }

    public OkRequest<T> acceptGzipEncoding() {
        return header("Accept-Encoding", "gzip");
    }

    @Override
    public String getUrl() {
        if (mParams.isEmpty()) {
            return super.getUrl();
        }
        Uri.Builder builder = Uri.parse(super.getUrl()).buildUpon();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return mParts.size() > 0 ? "multipart/form-data; boundary=" + BOUNDARY : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            if (mParts.size() > 0) {
                return (mParts.toString("ISO-8859-1") + "--" + BOUNDARY + "--\r\n").getBytes("ISO-8859-1");
            }
            if (mForm.isEmpty()) {
                return null;
            }
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : mForm.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AuthFailureError(e.getMessage());
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
