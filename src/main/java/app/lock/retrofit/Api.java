/*
 * Retrofit interface with one form-encoded POST to appinstallation.php, resolved against the base
 * URL given to the Retrofit builder. Each parameter is sent under the name in its @Field
 * annotation, and the response body stays an untyped Object.
 */
package app.lock.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Api {

    /**
     * Wire names differ from parameter names; for example, serialNumber goes out as machineid and
     * MAC as mac.
     */
    @FormUrlEncoded
    @POST("appinstallation.php")
    Call<Object> registerInstallation(@Field("mark") int mark,
                                      @Field("machineid") String serialNumber,
                                      @Field("appver") String appVersion,
                                      @Field("labelid") int labelId,
                                      @Field("mac") String MAC,
                                      @Field("isinstall") int isInstallation,
                                      @Field("isolang") String isolang,
                                      @Field("langstr") String language);

}
