/*
 * Walks the activity's fragmentReferences in one pass, skipping references already cleared, and
 * gathers the removals into a single transaction. The transaction is committed with state loss
 * allowed, so it does not throw when the activity's state has already been saved.
 */
package gov.dalsarex.elecciones2015.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This worker thread removes the registered fragments that are neither visible nor added.
 */
class RecycleFragmentsThread extends Thread {
    final MainActivity mainActivity;

    RecycleFragmentsThread(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void run() {
        // Any exception from building or committing the transaction is caught below and printed,
        // and the thread then ends.
        try {
            FragmentTransaction fragmentTransaction;
            fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
            for (final WeakReference weakReference : (List<WeakReference>) mainActivity.fragmentReferences) {
                Fragment fragment = (Fragment)weakReference.get();
                // A fragment failing either check is left in place.
                if (fragment != null && !fragment.isVisible() && !fragment.isAdded()) {
                    Log.v("", "Recycle Remove");
                    fragmentTransaction.remove(fragment);
                    System.gc();
                }
            }

            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
