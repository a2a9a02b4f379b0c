/*
 * Builds Retrofit services for the game server and runs their Rx calls. A caller gets an
 * ApiService from createService with its headers, makes a call such as login or videoAsked with a
 * body from RequestHelper, and hands the Observable to execute or request. Either one delivers the
 * answer, or null, together with a caller-chosen code on the main thread. Nothing is cached, so
 * fromCache is always false.
 */
package com.example.basemode.net;

import com.example.basemode.base.BaseActivity;
import com.example.basemode.entity.UserInfo;
import com.example.basemode.entity.VideoAskedBean;
import com.example.basemode.model.BaseModel;
import com.example.core.net.RequestCallback;
import com.example.core.net.header.RequestHeaders;
import com.hongbao.mclibrary.app.AppContext;
import com.hongbao.mclibrary.utils.DebugLog;
import com.smail.androidlibrary.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Requests to the game server, whose address is R.string.base_url.
 */
public class HttpClient {

    /**
     * Retrofit interface: each method POSTs its JSON body to a path under base_url and yields the
     * decoded BaseModel envelope.
     */
    public interface ApiService {

        @POST("play/login")
        Observable<BaseModel<UserInfo>> login(@Body RequestBody body);

        @POST("play/videoasked")
        Observable<BaseModel<VideoAskedBean>> videoAsked(@Body RequestBody body);
    }

    private static final HttpClient INSTANCE = new HttpClient();
    /** Shared by every service, so that requests share its connections and threads. */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * A service whose calls send the given headers.
     */
    public static ApiService createService(final RequestHeaders headers) {
        // newBuilder shares the base client's connection pool and dispatcher, so building a client
        // per header set stays cheap; only the interceptor list differs.
        OkHttpClient client = BASE_CLIENT.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                // The map is read as each call goes out, not when the service is built, so headers
                // added to the same RequestHeaders later are still sent.
                for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
                    // header() replaces any header of the same name already on the request, so the
                    // RequestHeaders value wins.
                    builder.header(header.getKey(), header.getValue());
                }
                return chain.proceed(builder.build());
            }
        }).build();
        // Every createService call builds a new Retrofit instance. Retrofit rejects a base_url
        // that does not end with a slash.
        return new Retrofit.Builder()
                .baseUrl(AppContext.getContext().getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Runs the call on an io thread and answers on the main thread; a failed call is answered
     * with null.
     */
    public <T> void execute(Observable<T> observable, final RequestCallback callback, final int code) {
        // subscribeOn runs the network call on the io pool, and observeOn moves both consumers
        // back to the main thread, so callbacks may touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T result) throws Exception {
                        callback.onResult(result, false, code);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DebugLog.d("HttpClient", "请求失败: " + throwable);
                        // A failure is reported as a null result with the same code, so a callback
                        // can tell success from failure only by null.
                        callback.onResult(null, false, code);
                    }
                });
    }

    /**
     * The same, answering the activity's onDataLoaded.
     */
    public <T> void request(Observable<T> observable, final BaseActivity activity, int code) {
        // Adapts the activity into a RequestCallback, and the code passed in comes back unchanged.
        // For example, request(obs, this, 2) ends in onDataLoaded(result, false, 2).
        execute(observable, new RequestCallback() {
            @Override
            public void onResult(Object result, boolean fromCache, int code) {
                activity.onDataLoaded(result, fromCache, code);
            }
        }, code);
    }
}
