package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for EasyHttp's com.hjq.http.request.HttpRequest: one request built from an api object
 * and sent with the configured OkHttpClient.
 * <ul>
 * <li>URL: host + api path; the host and body type come from the api object if it is an
 * IRequestServer, else from the configured server.</li>
 * <li>The api object's non-static, non-transient, non-null fields are the parameters, named by
 * field or by @HttpRename; @HttpHeader fields are headers. The interceptor sees them first.</li>
 * <li>GET puts the parameters in the query; POST sends them as a multipart form if one is a
 * File, else as JSON or a url-encoded form by body type.</li>
 * <li>The response is parsed by the configured IRequestHandler into the listener's type argument
 * (e.g. ResponseData&lt;AreaResponse&gt;). An I/O failure is retried up to the retry count,
 * after the retry time.</li>
 * <li>Callbacks run on the main thread, and not at all once the lifecycle owner is destroyed.</li>
 * </ul>
 */
public abstract class HttpRequest<T extends HttpRequest<?>> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

    private final LifecycleOwner mLifecycleOwner;
    private final String mMethod;
    private IRequestApi mRequestApi;

    HttpRequest(LifecycleOwner lifecycleOwner, String method) {
        mLifecycleOwner = lifecycleOwner;
        mMethod = method;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        Type type = getResponseType(listener);
        Call call = EasyConfig.getInstance().getClient().newCall(createRequest());
        dispatch(() -> callback.onHttpStart(call));
        call.enqueue(new HttpCallback(callback, type));
    }

    private Request createRequest() {
        EasyConfig config = EasyConfig.getInstance();
        IRequestServer server = mRequestApi instanceof IRequestServer ? (IRequestServer) mRequestApi : config.getServer();
        HttpParams params = new HttpParams();
        HttpHeaders headers = new HttpHeaders();
        for (Field field : mRequestApi.getClass().getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Only static and transient fields are skipped here, while EasyHttp also skips fields
            // marked @HttpIgnore, an annotation this stub does not have.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                continue;
            }
            field.setAccessible(true);
            Object value;
            try {
                value = field.get(mRequestApi);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                continue;
            }
            HttpRename rename = field.getAnnotation(HttpRename.class);
            String name = rename != null ? rename.value() : field.getName();
            if (field.isAnnotationPresent(HttpHeader.class)) {
                headers.put(name, String.valueOf(value));
            } else {
                params.put(name, value);
            }
        }
        IRequestInterceptor interceptor = config.getInterceptor();
        if (interceptor != null) {
            interceptor.interceptArguments(this, params, headers);
        }

        HttpUrl.Builder url = HttpUrl.get(server.getHost() + mRequestApi.getApi()).newBuilder();
        Request.Builder request = new Request.Builder();
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        if ("GET".equals(mMethod)) {
            for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
                url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
            request.get();
        } else {
            request.method(mMethod, createBody(params, server.getBodyType()));
        }
        HttpUrl httpUrl = url.build();
        if (config.isLogEnabled()) {
            Log.d("EasyHttp", mMethod + " " + httpUrl + " " + params.getParams().keySet());
        }
        return request.url(httpUrl).build();
    }

    private static RequestBody createBody(HttpParams params, BodyType bodyType) {
        boolean multipart = false;
        for (Object value : params.getParams().values()) {
            if (value instanceof File) {
                multipart = true;
                break;
            }
        }
        if (multipart) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
                    body.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(mediaType, file));
                } else {
                    body.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            return body.build();
        }
        if (bodyType == BodyType.JSON) {
            return RequestBody.create(MEDIA_TYPE_JSON, GsonFactory.getSingletonGson().toJson(params.getParams()));
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
            body.add(param.getKey(), String.valueOf(param.getValue()));
        }
        return body.build();
    }

    /** The type argument the listener gives OnHttpListener, through its classes and interfaces. */
    private static Type getResponseType(OnHttpListener<?> listener) {
        for (Class<?> clazz = listener.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            Type superclass = clazz.getGenericSuperclass();
            if (superclass instanceof ParameterizedType
                    && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) superclass).getRawType())) {
                return ((ParameterizedType) superclass).getActualTypeArguments()[0];
            }
            for (Type type : clazz.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }

    /** Runs the callback on the main thread while the lifecycle owner is not destroyed. */
    private void dispatch(Runnable runnable) {
        MAIN_HANDLER.post(() -> {
            if (mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }

    private final class HttpCallback implements Callback {

        private final OnHttpListener<Object> mListener;
        private final Type mType;
        private int mRetried;

        HttpCallback(OnHttpListener<Object> listener, Type type) {
            mListener = listener;
            mType = type;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            EasyConfig config = EasyConfig.getInstance();
            if (mRetried < config.getRetryCount()) {
                mRetried++;
                MAIN_HANDLER.postDelayed(() -> {
                    if (mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                        call.clone().enqueue(this);
                    }
                }, config.getRetryTime());
                return;
            }
            fail(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            IRequestHandler handler = EasyConfig.getInstance().getHandler();
            Object result;
            try {
                result = handler.requestSuccess(HttpRequest.this, response, mType);
            } catch (Exception e) {
                fail(call, e);
                return;
            } finally {
                response.close();
            }
            dispatch(() -> {
                mListener.onHttpSuccess(result, false);
                mListener.onHttpEnd(call);
            });
        }

        private void fail(Call call, Exception e) {
            Exception exception = EasyConfig.getInstance().getHandler().requestFail(HttpRequest.this, e);
            dispatch(() -> {
                mListener.onHttpFail(exception);
                mListener.onHttpEnd(call);
            });
        }
    }
}
