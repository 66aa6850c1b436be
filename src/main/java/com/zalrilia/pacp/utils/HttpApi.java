/*
 * Builds one Retrofit client for the app's server and hands out typed proxies for its endpoints.
 * The first call to getHttpService sets up OkHttp timeouts and a Gson converter, then stores the
 * Retrofit instance. Later calls reuse that instance. Each HttpService method returns a Call,
 * which the caller must execute or enqueue.
 */
package com.zalrilia.pacp.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrilia.pacp.Database.Geolvl;
import com.zalrilia.pacp.Models.app_version;
import com.zalrilia.pacp.Models.designation_response;
import com.zalrilia.pacp.Models.health_facility_response;
import com.zalrilia.pacp.Models.login;
import com.zalrilia.pacp.Models.sync_request;
import com.zalrilia.pacp.Models.sync_response;
import com.zalrilia.pacp.Models.user_model;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class HttpApi {


    /**
     * Stays null until the first getHttpService call, and from then on holds the Retrofit instance
     * that every later call reuses.
     */
    private static Retrofit client;














    /**
     * Both branches return a new proxy from client.create, so only the Retrofit client is cached,
     * not the service.
     */
    public static HttpService getHttpService() {

        if (client == null) {


            // A connection attempt fails after 10 seconds, and a response may go up to 100 seconds
            // between reads.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .build();

            // Model fields without @Expose are skipped when writing and when reading. Lenient mode
            // accepts slightly malformed JSON.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setLenient()
                    .create();


            // Retrofit requires the base URL to end in "/". Relative endpoint paths are appended
            // to it. The system property pacp.server points the app at another server.
            client = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(System.getProperty("pacp.server", "https://records.example/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            return client.create(HttpService.class);
        } else {
            return client.create(HttpService.class);
        }
    }


    public interface HttpService {


        @POST("api/Prison/SavePrisonData")
        Call<sync_response> SyncData(@Body sync_request sendData, @Header("Authorization") String auth);

        @GET("api/Prison/GetUser")
        Call<List<user_model>> getUsers();

        /**
         * The leading slash makes this path resolve from the host root, which drops any path part
         * of the base URL, unlike the relative paths above and below.
         */
        @GET("/api/Prison/GetAppVersion")
        Call<app_version> getAppVersion();

        @GET("api/Prison/GetCenters")
        Call<sync_response> getRefer();

        @GET("api/Prison/GetDistrictTehsil")
        Call<List<Geolvl>> getGeolvl();


        /**
         * Sends the three values as a form-encoded body rather than JSON, and parses the reply
         * into login.
         */
        @FormUrlEncoded
        @POST("Token")
        Call<login> Login(@Field("Username") String username, @Field("Password") String password, @Field("grant_type") String type);




        @GET("api/CommonRequestApi/GetDynamicDesignations")
        Call<List<designation_response>> getDesignation(@Header("Authorization") String auth, @Query("parentId") String locationId);


        @GET("api/CommonRequestApi/GetAllDistricts")
        Call<List<Geolvl>> getDistricts(@Header("Authorization") String auth);

        @GET("api/CommonRequestApi/GetFromParent")
        Call<List<Geolvl>> getTehsils(@Header("Authorization") String auth, @Query("locationId") String locationId);

        @GET("api/CommonRequestApi/GetHealthFacilities")
        Call<List<health_facility_response>> gethfs(@Header("Authorization") String auth, @Query("locationId") String locationId);


    }

}
