package core2.maz.com.core2.features.tvod.model.requestModel

import com.google.gson.annotations.SerializedName

/** An email login or registration request to the TVOD server. */
data class LoginRequest(
    @SerializedName("app_user") val appUser: AppUsers,
    @SerializedName("locale_id") val localeId: Int,
    val language: String,
    val platform: String,
    @SerializedName("api_key") val apiKey: String
)
