/*
 * Turns an annotated Request into an HTTP call and the reply into a typed Response.
 * executeWithHeaders looks up the request's metadata in ApiMetaRegistry, collects its annotated
 * fields through FieldEntryUtil and fills {$name} path placeholders. It then builds a GET, form
 * POST, multipart POST or PUT, depending on the configured method. The call runs on a new
 * HttpClient; empty bodies are rejected and non-200 replies become ApiException. The body is
 * decoded either as raw bytes or as JSON through Gson, after an optional registered decrypter.
 * Both execute methods lock the client, so one instance runs one request at a time.
 */
package com.pingan.jkframe.api;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.pingan.jkframe.request.BytesResponse;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.BytesUtil;
import com.pingan.jkframe.util.CollectionUtil;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * <p> 接口请求的执行类，根据Request类中的注解，生成一个HTTP请求 </p>
 * 
 */
public class ApiServiceClient {
    private static final Joiner formJoiner = Joiner.on("&").skipNulls();
    private final Gson gson;
    private final int timeoutMillis;
    /**
     * Optional type for parsing error bodies; when null, every non-200 reply becomes
     * INTERNAL_ERROR.
     */
    private final Class<? extends ApiError> errorClass;

    /**
     * A concurrent map lets registerDecrypter, which is not synchronized, run while a request
     * holds the client's lock.
     */
    private Map<String, ResponseDecrypter> decrypters = Maps.newConcurrentMap();

    public ApiServiceClient(Gson gson) {
        this(gson, 0);
    }

    public ApiServiceClient(Gson gson, int timeoutMillis) {
        this(gson, timeoutMillis, null);
    }

    /**
     * @param gson
     *            反序列化时需要用到的Gson类
     * @param timeoutMillis
     *            超时时间
     * @param errorClass
     *            错误信息反序列化类
     */
    public ApiServiceClient(Gson gson, int timeoutMillis, Class<? extends ApiError> errorClass) {
        super();
        this.gson = gson;
        this.timeoutMillis = timeoutMillis;
        this.errorClass = errorClass;
    }

    /**
     * 将表单字段拼接到url的查询串中，同时将使用过的field移除
     * @throws UnsupportedEncodingException
     */
    private static String buildUrlWithQuery(String url, List<FieldEntry> fieldEntrys)
            throws UnsupportedEncodingException {
        // Because the query step removes the form entries it uses, the PUT branch later sees only
        // what is left; with no usable form entries the url comes back unchanged, without a '?'.
        String query = buildQueryString(fieldEntrys, true);
        if (query != null) {
            url = url + "?" + query;
        }
        return url;
    }

    /**
     * Example: /api/order/{$id}/cancel with a path entry id=7 gives /api/order/7/cancel; a name
     * with no matching path entry is replaced by an empty string. Path entries stay in the list.
     */
    private String fillPathParams(String url, List<String> pathNames, List<FieldEntry> fieldEntrys) {
        Map<String, String> fields = Maps.newHashMap();
        for (FieldEntry fieldEntry : fieldEntrys) {
            if (fieldEntry.getFieldType() == PathField.class) {
                fields.put(fieldEntry.getName(), fieldEntry.getValue());
            }
        }
        for (String pathName : pathNames) {
            String pathValue = fields.get(pathName) == null ? "" : fields.get(pathName);
            url = url.replace("{$" + pathName + "}", pathValue);
        }
        return url;
    }

    private static String buildQueryString(List<FieldEntry> fieldEntrys, boolean isRemove) throws UnsupportedEncodingException {
        // TODO 没有处理filedType=FileField的情况
        List<String> fields = Lists.newArrayList();

        Iterator<FieldEntry> iterator = fieldEntrys.iterator();
        while (iterator.hasNext()) {
            FieldEntry fieldEntry = iterator.next();
            // Only form entries with non-empty values count; names are appended as they are, while
            // values are URL-encoded as UTF-8, so "a b" becomes a+b. Example: a=1, an empty b and
            // a path entry give "a=1".
            if (fieldEntry.getFieldType() == FormField.class && !StringUtil.isEmpty(fieldEntry.getValue())) {
                fields.add(fieldEntry.getName() + "=" + urlEncode(fieldEntry.getValue()));
                if (isRemove) {
                    iterator.remove();
                }
            }
        }
        if (!fields.isEmpty()) {
            return formJoiner.join(fields);
        }
        // Null rather than an empty string tells buildUrlWithQuery not to append anything.
        return null;
    }

    private String extractCookies(HttpResponse response) {
        StringBuilder cookie = new StringBuilder();
        // Each Set-Cookie value is followed by ';': headers "a=1; Path=/" and "b=2" give "a=1;
        // Path=/;b=2;", and no headers give an empty string.
        Header[] headers = response.getHeaders("Set-Cookie");
        for (Header header : headers) {
            cookie.append(header.getValue());
            cookie.append(";");
        }
        return cookie.toString();
    }

    private MultipartEntity buildMultipartEntity(List<FieldEntry> fieldEntrys) {
        MultipartEntity entity = new MultipartEntity();
        for (FieldEntry fieldEntry : fieldEntrys) {
            // Form entries become UTF-8 text parts and file entries become file parts read from
            // the stored path; path entries are left out.
            if (fieldEntry.getFieldType() == FormField.class) {
                try {
                    entity.addPart(fieldEntry.getName(), new StringBody(fieldEntry.getValue(), Charsets.UTF_8));
                } catch (UnsupportedEncodingException e) {
                }
            } else if (fieldEntry.getFieldType() == FileField.class) {
                entity.addPart(fieldEntry.getName(), new FileBody(new File(fieldEntry.getValue())));
            }
        }
        return entity;
    }

    /**
     * A new client is made for each request; a positive timeout sets both the connect and socket
     * read limits, otherwise HttpClient's defaults apply.
     */
    private DefaultHttpClient newHttpClient() {
        if (timeoutMillis > 0) {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
            HttpConnectionParams.setSoTimeout(params, timeoutMillis);

            return new DefaultHttpClient(params);
        } else {
            return new DefaultHttpClient();
        }
    }

    private static void logDebug(String msg) {
        // Debug output follows the debug flag read from the API metadata root element.
        if (ApiMetaRegistry.isDebug()) {
            LogUtil.logInfo(msg);
        }
    }

    /**
     * URL编码
     */
    private static String urlEncode(String str) throws UnsupportedEncodingException {
        return URLEncoder.encode(str, "utf-8");
    }

    private HttpUriRequest buildHttpRequest(Request request) throws IOException {
        ApiMetaRegistry meta = ApiMetaRegistry.getByClass(request.getClass());

        // Fails fast with NullPointerException when the XML has no <api> named after the request
        // class's simple name.
        Preconditions.checkNotNull(meta, "can not find api meta, check if the file frame_api_meta.xml has defined it :" + request.getClass().getSimpleName());

        // convert all field to {@code FieldEntry} list
        List<FieldEntry> fieldEntries = FieldEntryUtil.collectFieldEntries(request);
        String url = meta.getUrl();
        // get all the path name;
        List<String> paths = extractPathNames(meta.getUrl());
        if (!paths.isEmpty()) {
            url = fillPathParams(meta.getUrl(), paths, fieldEntries);
        }
        
        // get request method
        HttpMethod method = meta.getHttpMethod();

        // The query is built here without removing entries, so this log line leaves the list
        // intact for the switch below.
        logDebug(request.getClass().getSimpleName() + ": " + url + "\n" + buildQueryString(fieldEntries, false));

        // 根据参数定义，生成不同的请求内容
        switch (method) {
            case GET:
                // GET moves non-empty form fields into the query string; file and path entries are
                // not sent.
                return new HttpGet(buildUrlWithQuery(url, fieldEntries));
            case POST_FORM:
                HttpPost postForm = new HttpPost(url);
                // FieldEntry is passed directly as HttpClient's name/value pairs, so every
                // collected entry is sent as a UTF-8 form pair.
                postForm.setEntity(new UrlEncodedFormEntity(fieldEntries, "utf-8"));
                return postForm;
            case MULTI_ENTITY:
                HttpPost postMulti = new HttpPost(url);
                postMulti.setEntity(buildMultipartEntity(fieldEntries));
                return postMulti;
            case PUT:
                // Non-empty form fields go into the query and are removed first; the first file
                // entry that remains is the body.
                HttpPut put = new HttpPut(buildUrlWithQuery(url, fieldEntries));
                for (FieldEntry f : fieldEntries) {
                    if (f.getFieldType() == FileField.class) {
                        put.setEntity(new FileEntity(new File(f.getValue()), "binary/octet-stream"));
                        break;
                    }
                }
                return put;
            default:
                throw new IllegalStateException("not implemented method:" + method);
        }
    }

    /**
     * 根据api的url模式获取path字段
     * 
     * @param url
     *            例如：/api/order/{$id}/cancel
     * @return String List 例如：["id"]
     */
    private List<String> extractPathNames(String url) {
        List<String> paths = Lists.newArrayList();
        // Example: /api/order/{$id}/cancel finds {$ at 11 and } at 15, so the name is
        // substring(13, 15) = id. Each {$ must be followed by a }, and empty names such as {$} are
        // skipped.
        int startPos = url.indexOf("{$");
        int endPos = 0;
        while (startPos > 0) {
            endPos = url.indexOf("}", startPos);
            String name = url.substring(startPos + 2, endPos);
            if (!Strings.isNullOrEmpty(name)) {
                paths.add(name);
            }
            startPos = url.indexOf("{$", endPos);
        }
        return paths;
    }

    public synchronized <REQ extends Request, RES extends Response> RES execute(REQ request)
            throws IOException, ApiException {
        return executeWithHeaders(request, null);
    }

    /**
     * 执行请求，返回Response对象
     * @param request
     */
    public synchronized <REQ extends Request, RES extends Response> RES executeWithHeaders(REQ request,
         Collection<NameValuePair> headers) throws IOException,ApiException {

        HttpUriRequest httpRequest = buildHttpRequest(request);

        // add http head
        if (!CollectionUtil.isEmpty(headers)) {
            for (NameValuePair nameValuePair : headers) {
                httpRequest.addHeader(nameValuePair.getName(), nameValuePair.getValue());
            }
        }

        Class responseClass = request.getResponseClass();
        // Checked before the network call, so a Request without a response type fails without
        // contacting the server.
        Preconditions.checkNotNull(responseClass, "response type should not be null.");

        // 执行HTTP请求，并检查应答
        final HttpResponse httpResponse = newHttpClient().execute(httpRequest);
        final HttpEntity httpEntity = httpResponse.getEntity();
        final long contentLength = httpEntity == null ? 0 : httpEntity.getContentLength();

        // A reply without a body or with an explicit length of zero is rejected; an unknown
        // length (-1) is read normally.
        if (contentLength == 0) {
            logDebug(responseClass.getSimpleName() + ": IOException\nstatusLine: " + httpResponse.getStatusLine());
            // The entity is consumed before throwing so its content is released; because this
            // check comes before the status check, an error reply with no body raises IOException
            // rather than ApiException.
            EntityUtils.consume(httpEntity);
            throw new IOException("response is empty. status: " + httpResponse.getStatusLine());
        }

        // read all response content.
        final byte[] bytes = EntityUtils.toByteArray(httpEntity);

        // find the right decrypter
        ResponseDecrypter decrypter = null;
        // Decryption applies only when the request implements EncryptedResponse and names a
        // decrypter; a named but unregistered decrypter throws NullPointerException, while an
        // empty name turns decryption off.
        if (request instanceof EncryptedResponse) {
            String decrypterName = ((EncryptedResponse) request).getResponseDecrypterName();
            if (!StringUtil.isEmpty(decrypterName)) {
                decrypter = decrypters.get(decrypterName);
                Preconditions.checkNotNull(decrypter, "could not find decrypter for response:" + responseClass);
            } else {
                logDebug(request.getClass().getSimpleName()
                        + " is implements WithEncryptedResponse, but has no decypterName!!! so we ignore it.");
            }
        }

        RES result = null;
        // Any status other than 200, including other 2xx codes, is treated as an error.
        if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            // 根据应答内容获取不同的异常类型
            ApiError apiError = ApiError.INTERNAL_ERROR;
            if (errorClass != null) {
                // The error body is decrypted with the same decrypter when one applies and then
                // parsed; a parse failure or a null result keeps INTERNAL_ERROR.
                String errorStr = BytesUtil.bytesToString(bytes);
                if (decrypter != null) {
                    errorStr = decrypter.decrypt(errorStr);
                }
                try {
                    ApiError parsedError = gson.fromJson(errorStr, errorClass);
                    if (parsedError != null) {
                        apiError = parsedError;
                    }
                } catch (RuntimeException e) {
                }
            }
            logDebug(responseClass.getSimpleName() + ": ApiException\nstatusLine:" + httpResponse.getStatusLine() + "\nerror: " + apiError.getClass()
                    .getSimpleName());
            throw new ApiException(apiError);
        }

        // 返回正常的应答
        if (BytesResponse.class.isAssignableFrom(responseClass)) {
            logDebug(responseClass.getSimpleName() + ": " + bytes.length);

            try {
                result = (RES) responseClass.getConstructor(byte[].class).newInstance(bytes);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ApiException(ApiError.GSON_ERROR);
            }
        } else {
            // The bytes are turned into text and decrypted if needed; a decryption failure logs
            // the raw text and becomes DECRYPTION_ERROR.
            String data = BytesUtil.bytesToString(bytes);
            if (decrypter != null) {
                try {
                    data = decrypter.decrypt(data);
                } catch (Exception e) {
                    logDebug(responseClass.getSimpleName() + ": " + data);
                    throw new ApiException(ApiError.DECRYPTION_ERROR);
                }
            }
            logDebug(responseClass.getSimpleName() + ": " + data);
            result = fromJson(data, responseClass);
        }

        // Cookies are attached after parsing, so a Response implementing CookieResponse receives
        // every Set-Cookie value joined by extractCookies.
        if (result instanceof CookieResponse) {
            String cookie = extractCookies(httpResponse);
            ((CookieResponse) result).setResponseCookies(cookie);
        }

        return result;
    }

    /**
     * Wraps any Gson runtime failure as ApiException with GSON_ERROR; since this method declares
     * no checked exceptions, ApiException is unchecked.
     */
    public <T> T fromJson(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (RuntimeException e) {
            logDebug(typeOfT.getClass().getSimpleName() + ": ApiException\ngsonError: " + e.getMessage());
            throw new ApiException(ApiError.GSON_ERROR);
        }
    }

    /**
     * 注册解密器
     * 
     * @param decrypter
     */
    public void registerDecrypter(ResponseDecrypter decrypter) {
        // Registers under getName(); a decrypter with the same name replaces the earlier one.
        decrypters.put(decrypter.getName(), decrypter);
    }
}
