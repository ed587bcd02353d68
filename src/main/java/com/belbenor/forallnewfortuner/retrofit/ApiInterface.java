/*
 * Declares the two form-encoded POSTs, resolved against ApiClient's base URL. For example,
 * search("device-a", 42) sends the body android_id=device-a&user_id=42 to the search path.
 */
package com.belbenor.forallnewfortuner.retrofit;

import com.belbenor.forallnewfortuner.pojo.appmodel.Logout;
import com.belbenor.forallnewfortuner.pojo.appmodel.Search;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("logout")
    Call<Logout> logout(@Field("android_id") String androidId, @Field("status") String status);

    @FormUrlEncoded
    @POST("search")
    Call<Search> search(@Field("android_id") String androidId, @Field("user_id") int userId);
}
