/*
 * Builds Retrofit services for the Rose member API and reduces each reply to either success or an
 * error code with a message. Services share lenient Gson, the RxJava2 adapter and a static
 * httpClient builder that createService creates on first use with 20-second timeouts. RequestEvent
 * first reads the "message" from any error body. It then sends 200 to 204 to onResponse and every
 * other status to onTotalError; a transport failure arrives there as status 0.
 */
package com.renmeren.rosebugs.network;

import android.content.Context;

import com.renmeren.rosebugs.common.RoseApp;
import com.renmeren.rosebugs.common.RoseWareSharedProvider;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RoseMemberServiceGenerator {

    /**
     * The base URL is read from RoseWareSharedProvider only once, when the class is initialized,
     * so a later change to the stored URL does not reach services built afterwards.
     */
    private static Retrofit.Builder jsonBuilder = new Retrofit.Builder()
            .baseUrl(RoseWareSharedProvider.getRoseApiUrl(RoseApp.getContext()))
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                    .setLenient()
                    .create ()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    public static OkHttpClient.Builder httpClient;

    private static Interceptor mLogInterceptor;

    public Context mContext;
    public static ArrayList<Call> mNetworkCallArr = new ArrayList<>();


    public RoseMemberServiceGenerator(Context context) {
        mContext = context;
    }

    public static <S> S createService(Class<S> serviceClass) {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(20, TimeUnit.SECONDS);
            httpClient.connectTimeout(20, TimeUnit.SECONDS);
            httpClient.writeTimeout(20, TimeUnit.SECONDS);
        }

        return jsonBuilder.client(httpClient.build()).build().create(serviceClass);
    }

    /**
     * Unlike the Bugs version, this does not check for null, so a null call throws at enqueue.
     */
    public static void request(Call call, Context context, RequestEvent listener) {
        listener.setContext(context);
        call.enqueue(listener);
    }

    public static class RequestEvent implements Callback {
        public interface onListener {
            void onTotalError(int status, String message);
            void onResponse(Response response);
        }

        private onListener mListener;
        private Context mContext;

        public RequestEvent(onListener listener) {
            mListener = listener;
        }

        public void setContext(Context context) {
            mContext = context;
        }

        /**
         * Example: a 401 with error body {"message":"x"} gives onTotalError(401, "x"). An error
         * body that is not JSON, or has no such key, gives a null message. A 205 counts as an
         * error, because only 200 to 204 pass.
         */
        @Override
        public void onResponse(Call call, Response response) {
            if (mListener != null) {
                responseLog(call, null);
                JSONObject jsonObject = null;
                String message = null;
                try {
                    // Retrofit gives 2xx replies no error body, so message stays null for them.
                    // isNull is true for a missing key as well as for a JSON null.
                    if (response.errorBody() != null) {
                        jsonObject = new JSONObject(response.errorBody().string());
                        if (!jsonObject.isNull("message"))
                            message = jsonObject.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (response.code() >= 200 && response.code() <= 204) {
                    mListener.onResponse(response);
                } else {
                    mListener.onTotalError(response.code(), message);
                }
            }
        }

        /**
         * The throwable is discarded; status 0 tells the listener only that no HTTP reply came
         * back.
         */
        @Override
        public void onFailure(Call call, Throwable t) {
            responseLog(call, t);
            if (mListener != null) {
                mListener.onTotalError(0, "failed");
            }
        }

        private void responseLog(Call call, Throwable t) {
            if (t != null) {
                String msg = "failed : " + t.getMessage();
            }
        }
    }
}
