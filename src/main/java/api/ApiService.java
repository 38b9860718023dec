/*
 * Retrofit interface for the single backend call, which posts the device id and name as form
 * fields and returns a VideoCallUserModel.
 */
package api;

import com.zalrerel.livetalkapps.retromodel.VideoCallUserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    @FormUrlEncoded
    @POST("get_video_call_user")
    Call<VideoCallUserModel> getVideoCallUser(@Field("device_id") String deviceId, @Field("name") String name);
}
