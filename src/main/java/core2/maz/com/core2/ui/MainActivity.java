/*
 * Hosts a single RecyclerFragment that fills the content area.
 */
package core2.maz.com.core2.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;

/**
 * The launcher screen: the feed's rows in a RecyclerFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After a recreation, the restored fragment is kept rather
        // than replaced by a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new RecyclerFragment()).commitNow();
        }
    }
}
