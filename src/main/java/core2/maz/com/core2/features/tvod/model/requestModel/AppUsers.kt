/*
 * Nested in LoginRequest as app_user; only appId is non-nullable.
 */
package core2.maz.com.core2.features.tvod.model.requestModel

import com.google.gson.annotations.SerializedName

data class AppUsers(
    val email: String?,
    val password: String?,
    @SerializedName("app_id") val appId: String
)
