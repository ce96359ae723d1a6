package app.verifier;

import com.galretro.verifier.OpenActivity;

/**
 * Final step posted after geocoding. run only touches OpenActivity.PERMISSIONS and does no other
 * work.
 */
public final class StartupTask implements Runnable {

    @Override
    public final void run() {
        String[] permissions = OpenActivity.PERMISSIONS;
    }
}
