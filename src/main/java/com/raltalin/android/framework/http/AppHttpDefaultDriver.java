/*
 * Default driver that performs each request on an AsyncTask worker thread with a shared HTTP
 * client and reports back on the main thread. fetch wraps the request and callback in a Call.
 * doInBackground builds a POST, PUT, DELETE or GET from the request's method type, encoding
 * parameters into the URL or into a form or multipart body, and turns the reply into an
 * AppHttpResponse. onPostExecute routes status 200 to onSuccess and every other status to
 * onFailure. Any exception while building or executing is reported as a synthetic status 500.
 */
package com.raltalin.android.framework.http;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpDelete;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.ByteArrayBody;
import cz.msebera.android.httpclient.entity.mime.content.ContentBody;
import cz.msebera.android.httpclient.entity.mime.content.StringBody;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppHttpDefaultDriver implements AppHttpDriver {

    /**
     * Static, so every driver instance and AppHttpDownloadFile share the same client and its
     * timeout settings; the constructor reapplies the timeouts to these shared objects each time a
     * driver is created.
     */
    public static HttpClient client = new DefaultHttpClient();
    public static HttpClient imageClient = new DefaultHttpClient();

    public AppHttpDefaultDriver() {
        HttpParams httpParameters = client.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, Constants.CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, Constants.SOCKET_TIMEOUT);

        HttpParams imageparams = imageClient.getParams();
        HttpConnectionParams.setConnectionTimeout(imageparams, Constants.CONNECTION_TIMEOUT);
    }

    /**
     * Pairs a request with its callback so both travel through AsyncTask.execute as one argument
     * and the callback is still reachable in onProgressUpdate and onPostExecute.
     */
    class Call {
        public AppHttpRequest request;
        public AppHttpCallback callback;

        public Call(AppHttpRequest request, AppHttpCallback callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    /**
     * Appends form-encoded parameters as a query string, adding '?' only if the URL does not
     * already end with one. Example: /items with a=1 and b="x y" gives /items?a=1&b=x+y. A null or
     * empty list leaves the URL unchanged.
     */
    private String paramsUrl(String url, List<NameValuePair> params) {
        if (params != null && params.size() != 0) {
            if (!url.endsWith("?")) {
                url += "?";
            }

            url += URLEncodedUtils.format(params, "utf-8");
        }

        return url;
    }

    /**
     * Every value is converted with toString, so a null value throws NullPointerException, which
     * doInBackground reports as a status 500 response; an AppHttpFile value becomes its toString
     * text here, and only newEntity sends files as file parts.
     */
    private List<NameValuePair> newParams(Map<String, Object> inputs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Set<Map.Entry<String, Object>> entrySet = inputs.entrySet();

        for (Map.Entry<String, Object> entry : entrySet) {
            String key = entry.getKey();
            Object value = entry.getValue();
            params.add(new BasicNameValuePair(key, value.toString()));
        }

        return params;
    }

    /**
     * Chooses the body format: if any value is an AppHttpFile the whole body is multipart,
     * otherwise it is a URL-encoded form.
     */
    private HttpEntity newEntity(Map<String, Object> inputs, HttpTask task) throws IOException {
        Set<Map.Entry<String, Object>> entrySet = inputs.entrySet();
        HttpEntity entity;
        AppHttpFile _file =  isMultiPart(inputs);
        if (_file != null){
            MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
            for (Map.Entry<String, Object> entry : entrySet) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // When both bitmap and file are set, two parts are added under the same key; when
                // neither is set, the entry adds nothing.
                if (value instanceof AppHttpFile) {
                    AppHttpFile file = (AppHttpFile) value;
                    ContentBody foto;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    if (file.bitmap != null) {
                        // The bitmap is compressed at JPEG quality 90 and always named file.jpg.
                        file.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                        foto = new ByteArrayBody(bos.toByteArray(), "image/jpeg","file.jpg");
                        entityBuilder.addPart(key, foto);
                    }
                    if (file.file != null) {
                        // The whole file is buffered in memory and always sent as application/pdf
                        // named file.pdf, whatever contentType says. A read error fails the
                        // request.
                        byte[] bytesArray = new byte[(int) file.file.length()];
                        FileInputStream fis = new FileInputStream(file.file);
                        try {
                            new DataInputStream(fis).readFully(bytesArray);
                        } finally {
                            fis.close();
                        }
                        foto = new ByteArrayBody(bytesArray, "application/pdf","file.pdf");
                        entityBuilder.addPart(key, foto);
                    }

                } else {
                    // Non-file values in a multipart body become UTF-8 text parts from their
                    // toString.
                    StringBody body = new StringBody(value.toString(), Charset.forName("UTF-8"));
                    entityBuilder.addPart(key, body);
                }
            }
            entity = entityBuilder.build();

        }else {
            // No file values, so all parameters are sent as a UTF-8 form body.
            entity = new UrlEncodedFormEntity(newParams(inputs), "UTF-8");
        }
        return entity;
    }

    /**
     * Returns the first AppHttpFile value found, or null; newEntity uses the result only as a
     * yes/no test for multipart.
     */
    private AppHttpFile isMultiPart(Map<String,Object> params){
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();
        for ( Map.Entry<String, Object> entry : entrySet){
            Object value = entry.getValue();
            if (value instanceof AppHttpFile) {
                return (AppHttpFile) value;
            }
        }
        return null;
    }

    /**
     * Output stream wrapper that reports the fraction written so far to the task's progress after
     * each array write. Example: size 1000 and writes of 250 then 500 bytes report 0.25 then 0.75.
     */
    static class CountingOutputStream extends FilterOutputStream {
        int total;
        HttpTask task;

        int size;
        CountingOutputStream(OutputStream out, int size, HttpTask task) {
            super(out);
            this.task = task;
            this.size = size;
        }

        @Override
        public void write(byte[] buffer, int offset, int n) throws IOException {
            out.write(buffer, offset, n);
            this.total = total + n;
            task.doProgress(((double)total)/((double)size));
        }
    }

    /**
     * Runs one Call: doInBackground builds and sends the request on a worker thread, then
     * onProgressUpdate and onPostExecute deliver to the callback on the main thread. call is set
     * in doInBackground and read by both later hooks.
     */
    class HttpTask extends AsyncTask<Call, Double, AppHttpResponse> {

        private Call call;

        /**
         * Lets CountingOutputStream, which cannot call the protected publishProgress itself,
         * forward progress values.
         */
        public void doProgress(double value) {
            publishProgress(value);
        }

        @Override
        protected AppHttpResponse doInBackground(Call... calls) {

            call = calls[0];
            AppHttpRequest req1 = call.request;
            // Parameters are form-encoded once here for the URL-based methods; the POST branch
            // recomputes the same list.
            List<NameValuePair> params = newParams(req1.getParams());
            AppHttpResponse response;
            try {

                HttpUriRequest req;
                // Method types other than POST, PUT and DELETE, including any unknown value, are
                // sent as GET.
                if (req1.getMethodType() == AppHttpRequest.POST) {
                    req = new HttpPost(req1.getUrl());
                    req.getParams().setParameter("http.socket.timeout", new Integer(Constants.SOCKET_TIMEOUT));
                    req.getParams().setParameter("http.connection.timeout", new Integer(Constants.CONNECTION_TIMEOUT));
                    params = newParams(req1.getParams());
                    // A non-empty parameter map sets a form or multipart body first; a non-empty
                    // raw body then replaces it and marks the request as JSON, so parameters and
                    // body are never sent together.
                    if (params != null && params.size() > 0) {
                        ((HttpPost)req).setEntity(newEntity(req1.getParams(), this));
                    }
                    if (req1.getBody() != null && req1.getBody().length() > 0){
                        Util.log("req1.getBody() == " + req1.getBody());
                        HttpEntity entity = new ByteArrayEntity(req1.getBody().getBytes("UTF-8"));
                        ((HttpPost)req).setEntity(entity);
                        ((HttpPost)req).setHeader("Content-Type","application/json");
                    }

                }else if (req1.getMethodType() == AppHttpRequest.PUT) {
                    // PUT gets no per-request timeouts and ignores the raw body; only parameters
                    // can form its body.
                    req = new HttpPut(req1.getUrl());
                    if (params != null && params.size() > 0) {
                        ((HttpPut)req).setEntity(newEntity(req1.getParams(), this));
                    }
                }
                else if (req1.getMethodType() == AppHttpRequest.DELETE){
                    // DELETE, like GET, carries its parameters in the query string.
                    req = new HttpDelete(paramsUrl(req1.getUrl(), params));
                }
                else {
                    req = new HttpGet(paramsUrl(req1.getUrl(), params));
                    req.getParams().setParameter("http.socket.timeout", new Integer(Constants.SOCKET_TIMEOUT));
                    req.getParams().setParameter("http.connection.timeout", new Integer(Constants.CONNECTION_TIMEOUT));
                }
                // Only the first line of the response body is kept, and it is null when the body
                // is empty. The rest is consumed so that the connection is released.
                HttpResponse res = client.execute(req);
                BufferedReader bf = new BufferedReader(new InputStreamReader(res.getEntity().getContent(),"UTF-8"));
                String line = bf.readLine();
                EntityUtils.consume(res.getEntity());
                // The server's own status is kept for non-200 replies, so a 401 or 403 reaches
                // AppHttpClient's re-authentication.
                response = new AppHttpResponse(req1, res.getStatusLine().getStatusCode(), line);
            } catch (Exception ex) {
                ex.printStackTrace();

                // Every exception, including encoding or parameter errors and not only timeouts,
                // becomes status 500 with this JSON message, so AppHttpClient treats it as a
                // failure it may retry.
                response = new AppHttpResponse(req1, 500, "{\"message\":\""+ Constants.CONNECTION_TIMEOUT_ERROR +"\"}");
            }
            return response;
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            call.callback.onProgress(values[0]);
        }

        @Override
        protected void onPostExecute(AppHttpResponse response) {
            // Only exactly 200 counts as success; 201 or 204 go to onFailure and, through
            // AppHttpClient, may be retried.
            if (response.getStatus() == 200) {
                call.callback.onSuccess(response);
            } else {
                call.callback.onFailure(response);
            }
        }
    }

    /**
     * A fresh task is needed for each call because an AsyncTask instance can be executed only
     * once.
     */
    @Override
    public void fetch(AppHttpRequest request, AppHttpCallback callback) {
        new HttpTask().execute(new Call(request, callback));
    }
}
