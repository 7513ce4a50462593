/*
 * Declares the Retrofit endpoint that posts a protobuf identity request and returns the identity
 * response.
 */
package com.avast.android.partner.internal.api;

import com.avast.control.proto.AndroidProto;

import retrofit.http.Body;
import retrofit.http.POST;

public interface PartnerIdApi {

    @POST("/v1/android/identity")
    AndroidProto.IdentityResponse sendRequest(@Body AndroidProto.IdentityRequest request);

}
