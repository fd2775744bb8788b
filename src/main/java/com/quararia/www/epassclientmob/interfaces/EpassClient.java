/*
 * Declares the remote API as a Retrofit interface: each method maps to an HTTP request under
 * ENDPOINT, with path segments, form fields or a body filled from its parameters. Callers such as
 * SignActivity build a Retrofit instance on ENDPOINT with a Gson converter, then call create on
 * this interface.
 */
package com.quararia.www.epassclientmob.interfaces;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface EpassClient {
    /** The API's address; the epass.api system property points it at another host, such as the stand-in in stubs/. */
    String API = System.getProperty("epass.api", "https://api.ticketing.example/");
    /**
     * Retrofit requires a base URL ending in "/", so an epass.api value must end with a slash for
     * this concatenation to be accepted.
     */
    String ENDPOINT = API + "epassApi/";
    String TOKENAPI = "YOUR_API_KEY";

    @GET("api")
    String testApi();

    @GET("index.php/Event/get_event_by_mat/mat/{matriculeEvent}/id_user/{idUser}/langue/1?epassAPIKey=YOUR_API_KEY")
    Call<REvent> getEventByMat(@Path("matriculeEvent") String matricule_event, @Path("idUser") String idUser);

    @GET("index.php/Event/get_event_by_id/id_event/{idEvent}/langue/1")
    REvent getEventById(@Path("idEvent") String idEvent);

    /**
     * Sends the three parameters as URL-encoded form fields epassAPIKey, email and pass.
     */
    @FormUrlEncoded
    @POST("index.php/LocalAuth/sign_in")
    Call<RLogin> flogin(@Field("epassAPIKey") String tk, @Field("email") String email, @Field("pass") String pass);

    @GET("index.php/Event/event_files_mat/mat/{matriculeEvent}/id_user/{idUser}/langue/1?epassAPIKey=YOUR_API_KEY")
    Call<ArrayList<RRes>> getEventResByMat(@Path("matriculeEvent") String matricule_event, @Path("idUser") String idUser);


    @FormUrlEncoded
    @POST("index.php/LocalAuth/logout")
    Call<String> logout(@Field("epassAPIKey") String tk, @Field("id_user") String id_user);

    @POST("index.php/LocalAuth/sign_in")
    Call<String> login(@Body RLogin session);

    @GET
    Call<ResponseBody> downloadFileByLink(@Url String fileUrl);

}
