package core2.maz.com.core2.features.onboarding

import core2.maz.com.core2.managers.PersistentManager

object OnBoardingUtils {
    /** A signed-in user doesn't get the onboarding screens again. */
    fun setOnBoardingStateToSeen() {
        PersistentManager.setOnBoardingSeen(true)
    }
}
