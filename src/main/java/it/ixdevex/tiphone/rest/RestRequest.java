/*
 * Runs one HTTP call to a JSON REST service on a background thread and hands the outcome to a
 * RestListener. A verb method (get, put, post or delete) stores the method, path, body and headers
 * in fields and starts a thread. That thread's run calls execute, which opens the connection with
 * Basic authentication and sends the body, and readResponse then fills the RestResponse that run
 * passes to onResponse. The fields are read only when the thread runs, so issue one verb per
 * instance and wait for the listener before the next.
 */
package it.ixdevex.tiphone.rest;

import android.text.TextUtils;
import android.util.Base64;

import it.ixdevex.tiphone.managers.AppVersionManager;
import it.ixdevex.tiphone.network.PinnedSslSocketFactory;
import it.ixdevex.tiphone.status.ApplicationConfiguration;

import org.fenvavia.ngn.utils.NgnLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RestRequest implements Runnable {
    private static final String TAG = RestRequest.class
            .getCanonicalName();

    enum METHOD {GET, PUT, POST, DELETE}
    private Thread              thread = null;
    private String              url = null;
    private METHOD              method = null;
    private String              path = null;
    private String              body = null;
    private JSONObject          headers = null;
    private RestListener        listener = null;
    private String              username = null;
    private String              password = null;

    /**
     * url is the base that each verb's path is appended to, and username and password go into the
     * Basic Authorization header.
     */
    public RestRequest(String url, RestListener listener, String username,String password) {
        this.url = url;
        this.listener = listener;
        this.username = username;
        this.password = password;
    }

    /**
     * Reads the whole stream line by line and ends every line with a newline, so "a\nb" becomes
     * "a\nb\n"; an empty stream yields "", and a read error returns what was read so far. The
     * stream is closed in every case.
     */
    private String readStream(InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            NgnLogger.logException(TAG, e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                NgnLogger.logException(TAG, e);
            }
        }
        return sb.toString();
    }

    /**
     * Network and I/O failures are caught and mapped to a responseCode rather than thrown, so the
     * caller still gets a RestResponse, with httpCode left at 0 when no status was read.
     */
    private RestResponse execute() throws JSONException {
        RestResponse response = new RestResponse();
        HttpURLConnection conn = null;
        String urlName = this.url + this.path;
        URL url;

        try {

            url = new URL(urlName);

            if (urlName.startsWith("https:")) {
                conn = (HttpsURLConnection) url.openConnection();

                // Certificate pinning applies only outside beta builds; beta builds keep the
                // connection's default socket factory.
                if (!AppVersionManager.isBetaBuild())
                    ((HttpsURLConnection) conn).setSSLSocketFactory(
                            new PinnedSslSocketFactory());

            } else
                conn = (HttpURLConnection) url.openConnection();


            // The same preference value, in milliseconds as HttpURLConnection expects, bounds both
            // connecting and each read.
            int timeout = ApplicationConfiguration.Preferences.socketTimeoutRegman();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            String userpassword = this.username + ":" + this.password;
            // NO_WRAP keeps the Base64 text on one line, because a line break would split the
            // header; for "u:p" the header becomes "Basic dTpw".
            String encodedAuthorization = Base64.encodeToString(userpassword.getBytes(), Base64.NO_WRAP);
            conn.setRequestProperty("Authorization", "Basic " + encodedAuthorization);

            //request property
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            // Caller headers are applied after the defaults, so a key with the same name replaces
            // Content-Type or Accept. Each value must be a String; any other type throws
            // ClassCastException, which the generic catch maps to KO_EXCEPTION_GENERIC.
            if (headers != null) {
                Iterator<?> keys = headers.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = (String) headers.get(key);
                    conn.setRequestProperty(key, value);
                }
            }
            conn.setRequestMethod(this.method.name());
            // Logged before connecting because getRequestProperties throws IllegalStateException
            // once the connection is open.
            logRequest(conn);
            OutputStream os = null;
            DataOutputStream wr = null;
            switch (this.method) {
            case GET:
            case DELETE: {
                conn.setDoOutput(false);
                conn.connect();
                break;
            }
            case PUT:
            case POST: {
                conn.setDoOutput(true);
                // A failure while writing the body is only logged; the response code is still
                // requested below, so the server's reply decides the result.
                try {
                    os = conn.getOutputStream();
                    wr = new DataOutputStream(os);
                    wr.write(this.body.getBytes("UTF-8"));

                } catch (Exception e) {
                    NgnLogger.logException(TAG, e);
                } finally {
                    if (wr != null) {
                        wr.flush();
                        wr.close();
                    }
                    if (os != null)
                        os.close();
                }

                break;
            }
            }

            // getResponseCode sends the request if it has not been sent yet, and blocks until the
            // status line arrives or the read timeout fires.
            response.httpCode = conn.getResponseCode();
            readResponse(response, conn);
            // Only 200 counts as success: 201, 204 or an unfollowed 3xx redirect keeps
            // responseCode at KO_GENERIC and is logged as an error.
            if (response.httpCode == HttpURLConnection.HTTP_OK) {
                response.responseCode = RestResponse.RESPONSE_CODE.OK;

                NgnLogger.logDebug(TAG, String.format("(OK) Invocazione risorsa REST:%s risultato:%s",
                        urlName, response.toString()));
            } else {

                NgnLogger.logError(TAG, String.format("(Errore) Invocazione risorsa REST:%s risultato:%s",
                        urlName, response.toString()));
            }
        } catch (SocketTimeoutException ex) {
            // SocketTimeoutException and UnknownHostException are caught before IOException
            // because they are its subclasses; any body the server did send is still read into
            // payload.
            response.responseCode = RestResponse.RESPONSE_CODE.KO_EXCEPTION_SOCKET_TIMEOUT;
            NgnLogger.logException(TAG, ex);
            readResponse(response, conn);
            NgnLogger.logError(TAG, String.format("(Eccezione) Invocazione risorsa REST:%s risultato:%s",
                    urlName, response.toString()));
        }catch (UnknownHostException e) {
            response.responseCode = RestResponse.RESPONSE_CODE.KO_EXCEPTION_UNKNOWN_HOST;
            NgnLogger.logException(TAG, e);
            readResponse(response, conn);
            NgnLogger.logError(TAG, String.format("(Eccezione) Invocazione risorsa REST:%s risultato:%s",
                    urlName, response.toString()));
        } catch (IOException e) {
            response.responseCode = RestResponse.RESPONSE_CODE.KO_EXCEPTION_IO;
            NgnLogger.logException(TAG, e);
            // Also reached for a malformed URL, where conn is still null; readResponse absorbs
            // that through its NullPointerException catch.
            readResponse(response, conn);
            NgnLogger.logError(TAG, String.format("(Eccezione) Invocazione risorsa REST:%s risultato:%s",
                    urlName, response.toString()));
        } catch (Exception ex) {
            response.responseCode = RestResponse.RESPONSE_CODE.KO_EXCEPTION_GENERIC;
            NgnLogger.logException(TAG, ex);
            readResponse(response, conn);
            NgnLogger.logError(TAG, String.format("(Eccezione) Invocazione risorsa REST:%s risultato:%s",
                    urlName, response.toString()));
        }
        return response;
    }

    /**
     * Replaces any earlier request settings and returns at once; the result arrives later through
     * the listener, on the worker thread.
     */
    public void get(String path, JSONObject headers) {
        this.method = METHOD.GET;
        this.path = path;
        this.body = null;
        this.headers = headers;
        this.startThread();
    }

    /**
     * Synchronized, so threads started on the same instance execute one at a time. onResponse is
     * called on this worker thread, and receives null if a JSONException escapes execute.
     */
    @Override
    public synchronized void run() {
        RestResponse response = null;
        try {
            response = this.execute();
        } catch (JSONException e) {
            NgnLogger.logError(TAG, "Errore: " + e.toString());
            NgnLogger.logException(TAG, e);
        }
        this.listener.onResponse(response);
    }

    public void put(String path, JSONObject body, JSONObject headers) {
        this.method = METHOD.PUT;
        this.path = path;
        // body must not be null, because toString runs on the caller's thread before any thread
        // starts.
        this.body = body.toString();
        this.headers = headers;
        this.startThread();
    }

    private void startThread() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Same field contract as put; execute sends the JSON text as UTF-8 bytes.
     */
    public void post(String path, JSONObject body, JSONObject headers) {
        this.method = METHOD.POST;
        this.path = path;
        this.body = body.toString();
        this.headers = headers;
        this.startThread();
    }

    /**
     * Like get, this sends no body; setDoOutput(false) in execute keeps the request bodiless.
     */
    public void delete(String path, JSONObject headers) {
        this.method = METHOD.DELETE;
        this.path = path;
        this.body = null;
        this.headers = headers;
        this.startThread();
    }

    /**
     * Takes effect for any request whose thread has not yet reached execute, since the
     * Authorization header is built there.
     */
    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Does nothing before the first verb call. After that, it interrupts the worker and reports
     * onError(0) to the listener immediately, on the caller's thread.
     */
    public void cancel() {
        if (this.thread != null) {
            try {
                this.thread.interrupt();
                this.listener.onError(0);
            } catch (SecurityException e) {
                NgnLogger.logException(TAG, e);
            }
        }
    }

    /**
     * Builds one debug line per request property, joining each value list with trailing commas, as
     * in "Accept: application/json,".
     */
    private void logRequest(HttpURLConnection conn) {
        String log = String.format("Requesting resource (%s) %s \n", conn.getRequestMethod(), conn.getURL().toString());

        for (Map.Entry<String, List<String>> entry : conn.getRequestProperties().entrySet()) {
            // credentials are not written to the log
            if ("Authorization".equalsIgnoreCase(entry.getKey())) {
                log += entry.getKey() + ": ***\n";
                continue;
            }
            String values = "";
            Iterator<String> it = ((List<String>) entry.getValue()).iterator();
            while (it.hasNext())
                values += it.next() + ",";
            log += entry.getKey() + ": " + values + "\n";
        }
        NgnLogger.logDebug(TAG, log);
    }

    /**
     * A status below 400 reads the normal stream and 400 or above reads the error stream, so a 404
     * reads getErrorStream. An empty body leaves payload null, and a non-JSON body throws
     * JSONException, which is logged while payload stays null. A null stream or a null conn ends
     * in the NullPointerException catch.
     */
    private void readResponse(RestResponse response, HttpURLConnection conn) {
        InputStream is = null;
        try {
            if (conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST)
                is = conn.getInputStream();
            else
                is = conn.getErrorStream();
            String result = readStream(is);
            if (!TextUtils.isEmpty(result))
                response.payload = new JSONObject(result);
            conn.disconnect();
            is.close();
        } catch (IOException e) {
            NgnLogger.logException(TAG, e);
        } catch (JSONException e) {
            NgnLogger.logException(TAG, e);
        } catch (NullPointerException e) {
            NgnLogger.logException(TAG, e);
        }
    }
}
