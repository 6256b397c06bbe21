/*
 * Background task that downloads a URL into memory with the driver's shared client and writes the
 * bytes to a file. execute must be given the file path, the URL and an AppHttpCallback, in that
 * order and with those types, or the casts in doInBackground throw. The download runs on a worker
 * thread, while the file write and the callback happen in onPostExecute on the main thread.
 */
package com.raltalin.android.framework.http;

import android.os.AsyncTask;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppHttpDownloadFile extends AsyncTask<Object, Void, byte[]> {
    private String filePath;
    private AppHttpCallback callback;
    private String url;

    @Override
    protected byte[] doInBackground(Object... params) {
        filePath  = (String) params[0];
        url = (String) params[1];
        callback = (AppHttpCallback)params[2];

        byte[] response = null;
        HttpUriRequest getRequest = new HttpGet(url.toString());
        try {
            HttpResponse res = AppHttpDefaultDriver.client.execute(getRequest);
            StatusLine statusLine = res.getStatusLine();
            // Only status 200 keeps the body; any other status consumes it so the connection is
            // released, and null is returned.
            if (statusLine.getStatusCode() == 200) {
                HttpEntity entity = res.getEntity();
                response = EntityUtils.toByteArray(entity);
            } else {
                EntityUtils.consume(res.getEntity());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(byte[] result) {
        // A null result (a status other than 200, or an exception) goes to onFailure. Success and
        // failure both pass a null response.
        if (result != null){
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(filePath));
                bos.write(result);
                bos.flush();
                // The stream is closed before onSuccess, so the file is complete when the callback
                // runs.
                bos.close();
                callback.onSuccess(null);
            }catch (Exception ex){
                ex.printStackTrace();
                try { if (bos != null) bos.close(); } catch (IOException closeEx) { }
                callback.onFailure(null);
            }
        } else {
            callback.onFailure(null);
        }
    }
}
