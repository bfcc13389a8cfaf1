package core2.maz.com.core2.features.tvod.model.responseModel

/** The TVOD server's sign-in answer: a token and the account's profiles, or an error. */
data class LoginResponse(
    val token: String? = null,
    val profiles: List<Profile>? = null,
    val error: String? = null
)

data class Profile(val identifier: String? = null)
