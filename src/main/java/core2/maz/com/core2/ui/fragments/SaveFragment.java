package core2.maz.com.core2.ui.fragments;

import androidx.fragment.app.Fragment;

/** The saved items screen; it opens the login screen when a signed-out user needs one. */
public class SaveFragment extends Fragment {
    public static boolean isLaunchLoginActivity;
}
