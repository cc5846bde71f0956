/*
 * Sends HTTP POST requests through a new Apache HttpClient on each call and returns the response
 * body as a UTF-8 string, or null when the request fails. The netPost overloads share one static
 * cookie store. Before a request they attach the saved store, and afterwards they save the
 * client's store, so a session cookie set by one response is sent with later netPost calls from
 * any subclass instance. netPostImg sends a multipart form with the info text and a file and does
 * not use the shared cookies. Overloads without a timeout pass the 180-second default, and
 * getBaseUrl reads the server address from the network properties.
 */
package cn.com.pelvador.noisy.httputils;

import android.content.Context;

import cn.com.pelvador.noisy.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

abstract class NetAdapter {
    /** 用于实现和服务器连接时，保持连接状态，传送sessionID **/
    private static CookieStore cookieStore = null;

    protected Properties netConfigProp = Utils.getNetConfigProperties();
    /**
     * Default timeout in seconds for the overloads that take none; the full methods multiply it by
     * 1000, so 180 becomes 180000 ms.
     */
    private int TIMEOUT = 180;

    /**
     * The context argument is not read; returns null if the properties have no BASE_URL key.
     */
    protected String getBaseUrl(Context context) {
        return netConfigProp.getProperty("BASE_URL");
    }

    /**
     * 用httpClient来代替HttpURLConnection
     *
     * @param URI     链接字符串
     * @param timeout 超时时间
     * @return 返回的字符串
     */
    protected String netPost(final String URI, final int timeout) {
        Utils.println("url=", URI);
        String rtn = null;

        // 超时设置
        HttpParams params = new BasicHttpParams();
        // Converts seconds to milliseconds, and the connect and read waits get the same limit,
        // e.g. timeout 30 gives 30000 ms for each; values above about 2147483 overflow int.
        HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
        HttpConnectionParams.setSoTimeout(params, timeout * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);

        // A fresh client per call, shut down in finally, so no connection is reused between calls;
        // only the cookies carry over.
        DefaultHttpClient httpclient = new DefaultHttpClient(params);
        HttpPost request = new HttpPost(URI);

        try {
            // 加入CookieStore，用于实现和服务器连接时，保持连接状态，传送sessionID
            if (cookieStore != null) {
                HttpContext localContext = new BasicHttpContext();
                localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
                // Gives the saved store to this client so its cookies go out with this request and
                // new ones land in the same store.
                httpclient.setCookieStore(cookieStore);
            }

            // This overload sets no entity, so the POST carries no form body.
            HttpResponse response = httpclient.execute(request);

            // Aborting a non-200 request releases the connection; rtn stays null because the body
            // is read only on status 200.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                request.abort();
            }

            // 记录下Cookie，用于实现和服务器连接时，保持连接状态，传送sessionID
            cookieStore = httpclient.getCookieStore();
            List<Cookie> cookies = cookieStore.getCookies();
            for (int i = 0; i < cookies.size(); i++) {
                if (cookies.get(i).getName().equalsIgnoreCase("PHPSESSID")) {
                }
            }

            // Only a 200 response yields a string; any other status, or any exception caught
            // below, returns null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                rtn = EntityUtils.toString(response.getEntity(), "UTF-8");
            }

        } catch (ClientProtocolException e) {
            Utils.printException(e);
        } catch (UnsupportedEncodingException e) {
            Utils.printException(e);
        } catch (SocketException e) {
            Utils.printException(e);
        } catch (IOException e) {
            Utils.printException(e);
        } catch (Exception e) {
            // Every exception is logged and swallowed, so callers only ever see a null result.
            Utils.printException(e);
        } finally {
            //关闭连接
            httpclient.getConnectionManager().shutdown();
        }
        Utils.println("rtn == " + rtn);
        return rtn;
    }

    /**
     * 用httpClient来代替HttpURLConnection
     *
     * @param httpUrl 链接字符串
     * @return 返回的字符串
     */
    protected String netPost(final String httpUrl) {
        // Delegates with the 180-second default timeout.
        return this.netPost(httpUrl, TIMEOUT);
    }

    /**
     * 用httpClient来代替HttpURLConnection
     *
     * @param URI             链接字符串
     * @param info            请求参数
     * @param timeout         超时时间，秒为单位
     * @return 返回的字符串
     */
    protected String netPost(final String URI, String info, final int timeout) {
        // The whole payload goes in one form field named info, and the entity set below
        // URL-encodes it as UTF-8.
        List<NameValuePair> pars = new ArrayList<NameValuePair>();
        pars.add(new BasicNameValuePair("info", info));
        Utils.println("url=", URI);
        Utils.println("nameValuePairs=", pars.toString());
        String rtn = null;

        // 超时设置
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
        HttpConnectionParams.setSoTimeout(params, timeout * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // 设置是否自动处理Redirect 这里设置为true为允许自动处理
        HttpClientParams.setRedirecting(params, true);

        DefaultHttpClient httpclient = new DefaultHttpClient(params);
        HttpPost request = new HttpPost(URI);
        try {
            // 加入CookieStore，用于实现和服务器连接时，保持连接状态，传送sessionID
            if (cookieStore != null) {
                HttpContext localContext = new BasicHttpContext();
                localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
                httpclient.setCookieStore(cookieStore);
            }
            // Set after the cookies and before execute; e.g. info "a b" is sent as the body
            // info=a+b.
            request.setEntity(new UrlEncodedFormEntity(pars, HTTP.UTF_8));

            HttpResponse response = httpclient.execute(request);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                request.abort();
            }

            // 记录下Cookie，用于实现和服务器连接时，保持连接状态，传送sessionID
            cookieStore = httpclient.getCookieStore();

            List<Cookie> cookies = cookieStore.getCookies();
            for (int i = 0; i < cookies.size(); i++) {
                if (cookies.get(i).getName().equalsIgnoreCase("PHPSESSID")) {
                }
            }

            // As in the bodyless overload, any status other than 200 leaves rtn null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                rtn = EntityUtils.toString(response.getEntity(), "UTF-8");
            }

        } catch (ClientProtocolException e) {

            Utils.printException(e);
        } catch (UnsupportedEncodingException e) {

            Utils.printException(e);
        } catch (SocketException e) {

            Utils.printException(e);
        } catch (IOException e) {

            Utils.printException(e);
        } catch (Exception e) {

            Utils.printException(e);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        Utils.println("rtn == " + rtn);
        return rtn;
    }

    /**
     * 用httpClient来代替HttpURLConnection
     *
     * @param httpUrl            链接字符串
     * @param info               请求参数
     * @return 返回的字符串 , null为没有请求成功
     */
    protected String netPost(final String httpUrl, String info) {
        // Uses the 180-second default timeout.
        return this.netPost(httpUrl, info, TIMEOUT);
    }


    /**
     * 有图片上传的用也使用org.apache.http包实现http请求 图片文件作为一个参数传到业务逻辑层
     *
     * @param URI            链接字符串
     * @param info           请求参数
     * @param file           上传的图片文件
     * @param timeout        超时时间
     * @return 返回的字符串
     */
    protected String netPostImg(final String URI, String info, File file, final int timeout) {
        List<NameValuePair> pars = new ArrayList<NameValuePair>();
        pars.add(new BasicNameValuePair("info", info));
        Utils.println("url=", URI);
        Utils.println("nameValuePairs=", info);
        String rtn = null;

        // No cookie store is attached or saved here, so this upload runs without the shared
        // session cookies.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // This client is built with default parameters, then forces HTTP/1.1 and takes the timeout.
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeout * 1000);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), timeout * 1000);
        HttpPost httppost = new HttpPost(URI);

        try {
            MultipartEntity mpEntity = new MultipartEntity();
            // The form has two parts: the info text in UTF-8, and the file under the field name
            // thumbData, always labelled image/png whatever the file holds.
            mpEntity.addPart("info", new StringBody(info, Charset.forName(HTTP.UTF_8)));
            mpEntity.addPart("thumbData", new FileBody(file, "image/png"));

            mpEntity.toString();
            httppost.setEntity(mpEntity);
            HttpResponse response = httpclient.execute(httppost);
            Utils.println(response.getStatusLine().getStatusCode());

            // The body read below is not limited to status 200, unlike in netPost.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                httppost.abort();
            }

            rtn = EntityUtils.toString(response.getEntity(), "UTF-8");
            Utils.println(rtn);

        } catch (UnsupportedEncodingException e) {

            Utils.printException(e);

        } catch (ClientProtocolException e) {

            Utils.printException(e);

        } catch (IOException e) {

            Utils.printException(e);

        } catch (ParseException e) {

            Utils.printException(e);

        } catch (Exception e) {

            Utils.printException(e);

        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return rtn;
    }

    /**
     * 有图片上传的用也使用org.apache.http包实现http请求 图片文件作为一个参数传到业务逻辑层 默认超时时间180s
     *
     * @param URI            链接字符串
     * @param info           请求参数
     * @param file           上传的图片文件
     * @return 返回的字符串
     */
    protected String netPostImg(final String URI, String info, File file) {
        // The same upload with the 180-second default timeout.
        return this.netPostImg(URI, info, file, TIMEOUT);
    }

}
