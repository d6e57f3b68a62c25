/*
 * Signs every outgoing OkHttp request. It collects device and app fields into a map, reads the
 * request body, and adds the body's md5 under "body" to a copy of that map. The copy is ordered
 * with ParamKeyComparator, joined as key=value pairs separated by &, and passed with the app key
 * to hmacSha256. The resulting sign joins the uncopied fields, which go out as JSON in a
 * clientinfo header next to x-sign-version v2.
 */
package com.tormelin.component.httpbiz;

import android.content.res.Resources;
import android.os.Build;

import androidx.core.os.ConfigurationCompat;

import com.tormelin.component.core.CDComponent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public final class SignedRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // If any getter throws, the fields put before it stay and the rest are skipped, yet the
        // request is still signed and sent.
        Map<String, Object> rawData = new HashMap<String, Object>();
        try {
            CDComponent instance = CDComponent.getInstance();
            rawData.put("device", Build.MODEL);
            rawData.put("device2", Build.DEVICE);
            rawData.put("device3", Build.PRODUCT);
            rawData.put("sw", instance.getScreenWidth());
            rawData.put("sh", instance.getScreenHeight());
            rawData.put("osver", Build.VERSION.RELEASE);
            rawData.put("appver", instance.getAppVersion());
            rawData.put("corever", instance.getCoreVersion());
            rawData.put("mt", instance.getMt());
            rawData.put("x", instance.getProductX());
            rawData.put("appid", instance.getAppId());
            rawData.put("langid", instance.getLangId());
            rawData.put("chl", instance.getChannel());
            rawData.put("androidid", instance.getAndroidId());
            // The same android id is sent under two keys.
            rawData.put("UniqueCdReaderId", instance.getAndroidId());
            rawData.put("sid", instance.getSid());
            rawData.put("guid", instance.getGuid());
            rawData.put("userid", instance.getUserId());
            rawData.put("utcoffset", CDHttpUtil.INSTANCE.getUTCOffset());
            rawData.put("supportutctime", 1);
            // The timestamp changes per call, so two identical requests carry different signs.
            rawData.put("timestamp", System.currentTimeMillis());
            rawData.put("ver", instance.getServerProtocolVersion());
            rawData.put("idfa", instance.getGaid());
            rawData.put("locale", ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0));
            rawData.put("build", Build.ID);
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody requestBody = request.body();
        Buffer buffer = null;
        String body = "";
        // Without a body, or if reading it fails, body stays the empty string, and that string is
        // what gets hashed.
        if (requestBody != null) {
            try {
                buffer = new Buffer();
                requestBody.writeTo(buffer);
                body = buffer.readUtf8();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                try {
                    if (buffer != null) {
                        buffer.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        String bodyMd5 = CDHttpUtil.INSTANCE.md5(body);
        // The body hash goes into the copy only, so it is signed but never placed in the header.
        Map<String, Object> newData = new HashMap<>(rawData);
        newData.put("body", bodyMd5);
        String sign = "";
        try {
            if (!newData.isEmpty()) {
                // 使用 TreeMap 按键名排序
                SortedMap<String, Object> sortedMap = new TreeMap<>(ParamKeyComparator.INSTANCE);
                sortedMap.putAll(newData);

                StringBuilder signBuilder = new StringBuilder();
                for (Map.Entry<String, Object> entry : sortedMap.entrySet()) {
                    // Values become text by string concatenation, so a null value signs as null;
                    // entries a=1 and b=2 build a=1&b=2& before the trailing & is trimmed.
                    signBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
                }

                String sortedSignString = signBuilder.toString();

                // 移除末尾的&
                if (sortedSignString.length() > 1 && sortedSignString.endsWith("&")) {
                    sortedSignString = sortedSignString.substring(0,sortedSignString.length() -1);
                }
                // If anything in this block throws, sign stays empty and the request goes out with
                // an empty sign.
                sign = CDHttpUtil.INSTANCE.hmacSha256(sortedSignString,CDComponent.getInstance().getAppKey());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Added after signing, so sign is not part of its own input.
        rawData.put("sign", sign);
        Request.Builder builder = request.newBuilder();
        // addHeader appends, so any clientinfo header already on the request stays as well.
        builder.addHeader("clientinfo", CDHttpUtil.INSTANCE.toJsonStr(rawData));
        builder.addHeader("x-sign-version","v2");
        return chain.proceed(builder.build());
    }
}
