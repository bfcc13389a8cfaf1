package core2.maz.com.core2.features.tvod

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import core2.maz.com.core2.managers.PersistentManager

/** The signed-in user's TVOD data: entitlements, parental lock and migrated purchases. */
object TvodApiManager {
    private const val TAG = "TvodApiManager"

    /** Stores the ids of the items the user is entitled to; the callback gets whether that worked. */
    fun getEntitlement(callback: ((Boolean) -> Unit)?) {
        TvodConnectAPIClient.getRequest().getEntitlements(PersistentManager.getAuthToken())
            .enqueue(object : TvodConnectAPICallback<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    val ids = response.getAsJsonArray("entitlements")?.map { it.asString }?.toSet() ?: emptySet()
                    PersistentManager.setEntitlements(ids)
                    callback?.invoke(true)
                }

                override fun onError(error: String?) {
                    Log.e(TAG, "getEntitlement: $error")
                    callback?.invoke(false)
                }

                override fun onAuthorizationFailed() {
                    callback?.invoke(false)
                }
            })
    }

    /** Stores whether the user has set a parental lock; the callback gets that answer. */
    @JvmStatic
    fun isParentalLockConfigured(callback: ((Boolean) -> Unit)?) {
        TvodConnectAPIClient.getRequest().getParentalLock(PersistentManager.getAuthToken())
            .enqueue(object : TvodConnectAPICallback<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    val configured = response.get("configured")?.asBoolean ?: false
                    PersistentManager.setParentalLockConfigured(configured)
                    callback?.invoke(configured)
                }

                override fun onError(error: String?) {
                    Log.e(TAG, "isParentalLockConfigured: $error")
                    callback?.invoke(false)
                }

                override fun onAuthorizationFailed() {
                    callback?.invoke(false)
                }
            })
    }

    /** Sends the purchases known from the earlier (gen 1) app; marks the migration done once accepted. */
    fun postGen1Purchases(productIds: Set<String>) {
        val body = JsonObject()
        body.add("product_ids", JsonArray().apply { productIds.forEach { add(it) } })
        TvodConnectAPIClient.getRequest().migrateGen1Purchases(PersistentManager.getAuthToken(), body)
            .enqueue(object : TvodConnectAPICallback<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    PersistentManager.setGen1MigrationDone(true)
                }

                override fun onError(error: String?) {
                    Log.e(TAG, "postGen1Purchases: $error")
                }

                override fun onAuthorizationFailed() {
                    Log.e(TAG, "postGen1Purchases: authorization failed")
                }
            })
    }
}
