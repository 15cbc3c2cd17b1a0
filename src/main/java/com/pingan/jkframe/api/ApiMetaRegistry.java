/*
 * Loads per-request API metadata from the raw XML resource and serves it by Request class simple
 * name. initialize opens the resource and hands the stream to parseMetas. parseMetas reads the
 * global settings (api type, default HTTP method, debug and dialog flags) from the root element
 * and builds one registry entry per <api> element, picking its URL by type. Lookups and the static
 * flags read the state this leaves, so initialize must run before getByClass or the request client
 * is used.
 */
package com.pingan.jkframe.api;

import android.content.Context;
import android.content.res.Resources;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.resource.RawId;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 接口元数据，存放于metas中
 * <p>从jkframe_api_meta.xml加载</p>
 */
public class ApiMetaRegistry {
    /**
     *<p>存放类名和ApiMetaRegistry对的映射</p>
     *<p>根据类名获取ApiMetaRegistry</p>
     * <p>metas来自于jkframe_api_meta.xml中</p>
     */
    private static Map<String, ApiMetaRegistry> metas;
    /**
     *  所有api类型集合 
     */
    private static Set<String> types;
    
    /**
     * Environment selector compared against each <url>'s type attribute; an explicit initialize
     * argument wins over the root's type attribute.
     */
    private static String apiType;
    /**
     * 是否启用调试
     */
    private static boolean debugEnabled;
    /**
     * 是否启用对话框
     */
    private static boolean dialogEnabled;
    
    /**
     * 接口名称，对应Request类名
     */
    private final String name;
    /**
     * 接口请求url格式 
     */
    private String url;
    private final HttpMethod httpMethod;

    private ApiMetaRegistry(String name, String url, HttpMethod httpMethod) {
        this.url = url;
        this.name = name;
        this.httpMethod = httpMethod;
    }

    /**
     * Keys by simple name, so Request classes with the same simple name in different packages
     * share one entry; returns null when no <api> has that name.
     */
    public static ApiMetaRegistry getByClass(Class<? extends Request> requestClass) {
        return getByName(requestClass.getSimpleName());
    }

    public static ApiMetaRegistry getByName(String name) {
        return metas.get(name);
    }

    public static String getApiType() {
        return apiType;
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }
    
    /**
     * Replaces metas and types with new collections on every call, discarding earlier entries. A
     * missing resource only logs a warning and leaves metas empty; a malformed file logs an error
     * and keeps whatever entries were added before the failure. The debug and dialog flags are
     * static and written only when the root sets them, so they survive a reinitialization that
     * omits them.
     */
    public static void initialize(Context context, String type) {
        metas = Maps.newHashMap();
        types = Sets.newHashSet();

        InputStream inStream = null;

        try {
            inStream = context.getResources().openRawResource(ResourceIds.getResourceId(context, RawId.jkframe_api_meta));
            parseMetas(inStream, type);
        } catch (IOException | Resources.NotFoundException e) {
            LogUtil.logWarning("jkframe_api_meta.xml not found.");
        } catch (XmlPullParserException e) {
            LogUtil.logError("init api metas error.", e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /*
     * 解析xml，生成所需的全局变量：
     * (1) apiType, debugEnabled, dialogEnabled 取自根元素<api-metas>
     * (2) metas: name -> ApiMetaRegistry(name, url, httpMethod)
     * (3) types: 所有<url>中出现的type
     * xml文件格式：
     * <api-metas type="api" method="GET" debug="false" dialog="false">
     *     <api name="AppUpgradeRequest" method="POST_FORM">
     *         <url type="api">/api/upgrade/update</url>
     *     </api>
     * </api-metas>
     */
    @VisibleForTesting
    static void parseMetas(InputStream inStream, String type) throws XmlPullParserException, IOException {
        // 把type赋给apiType
        apiType = type;
        // 默认请求方式为GET
        String httpMethod = HttpMethod.GET.name();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(inStream, "utf-8");

        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // This branch consumes the root start tag itself through next(), so the loop's own
                // next() moves past it and the START_TAG case never sees <api-metas>.
                case XmlPullParser.START_DOCUMENT: {
                    // 第一个元素必须是根元素<api-metas>
                    if (xmlPullParser.next() != XmlPullParser.START_TAG || !"api-metas".equals(xmlPullParser.getName())) {
                        throw new XmlPullParserException("api-metas not defind in xml.");
                    }
                    // 如果type未定义，则为配置文件中的type
                    if (Strings.isNullOrEmpty(type)) {
                        // Example: initialize(ctx, null) with root type="api" gives apiType "api",
                        // while initialize(ctx, "test") keeps "test" whatever the root says.
                        apiType = xmlPullParser.getAttributeValue(null, "type");
                    }
                    if (Strings.isNullOrEmpty(apiType)) {
                        throw new XmlPullParserException("type not defind in api-metas.");
                    }
                    // 根元素定义的method作为默认请求方式
                    String method = xmlPullParser.getAttributeValue(null, "method");
                    if (!Strings.isNullOrEmpty(method)) {
                        httpMethod = method;
                    }
                    String debug = xmlPullParser.getAttributeValue(null, "debug");
                    if (!Strings.isNullOrEmpty(debug)) {
                        // Boolean.valueOf yields true only for "true" in any letter case; any
                        // other non-empty text sets the flag to false.
                        debugEnabled = Boolean.valueOf(debug);
                    }
                    String dialog = xmlPullParser.getAttributeValue(null, "dialog");
                    if (!Strings.isNullOrEmpty(dialog)) {
                        dialogEnabled = Boolean.valueOf(dialog);
                    }

                    LogUtil.logInfo("api type is " + apiType + ", default request method is " + httpMethod);
                    break;
                }
                case XmlPullParser.START_TAG:
                    String name = null;
                    // parse <api>
                    if ("api".equals(xmlPullParser.getName())) {
                        name = xmlPullParser.getAttributeValue(null, "name");
                        if (Strings.isNullOrEmpty(name)) {
                            throw new XmlPullParserException("name not defind in api.");
                        }

                        // An <api> without method inherits the root method, or GET when the root
                        // has none. The name must match an HttpMethod constant such as POST_FORM,
                        // or HttpMethod.valueOf below throws IllegalArgumentException, which
                        // initialize does not catch.
                        String method = xmlPullParser.getAttributeValue(null, "method");
                        if (Strings.isNullOrEmpty(method)) {
                            method = httpMethod;
                        }

                        // An <api>-level type overrides the global one, but only when choosing
                        // this API's URL.
                        String preferredType = xmlPullParser.getAttributeValue(null, "type");
                        if (Strings.isNullOrEmpty(preferredType)) {
                            preferredType = apiType;
                        }
                        // 解析<api>中的<url>，优先取type与当前类型一致的url，否则取最后一个
                        String url = null, last = null;
                        // Reads until the closing </api>. Every child start tag is treated as a
                        // <url>: its type is recorded in types and its text is read with nextText,
                        // which requires the element to hold only text. Example: urls typed api ->
                        // /a and test -> /b give /b when the preferred type is test, /a when it is
                        // api, and /b (the last one) when it is prod. If several match, the later
                        // one wins.
                        while (true) {
                            int event = xmlPullParser.next();
                            if (event == XmlPullParser.END_TAG && "api".equals(xmlPullParser.getName())) {
                                break;
                            } else if (event == XmlPullParser.START_TAG) {
                                String typeName = xmlPullParser.getAttributeValue(null, "type");
                                types.add(typeName);
                                last = xmlPullParser.nextText();
                                if (preferredType.equals(typeName)) {
                                    url = last;
                                }
                            }
                        }
                        // An <api> with no child element leaves url null; the entry is then stored
                        // under its name, and a later <api> with the same name replaces it.
                        if (url == null) {
                            url = last;
                        }
                        // 生成对象meta(name, url,method)
                        ApiMetaRegistry meta = new ApiMetaRegistry(name, url, HttpMethod.valueOf(method));
                        // metas统一管理，put(name, meta)
                        metas.put(name, meta);
                    }
                    break;
            }
            // Advances for every case, including past the root tag already consumed in
            // START_DOCUMENT; elements other than <api> are passed over.
            eventType = xmlPullParser.next();
        }

    }

    /**
     * 是否进入调试模式
     */
    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * 是否启用对话框
     */
    public static boolean isDialog() {
        return dialogEnabled;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getUrl() {
        return url;
    }
}
