package app.verifier;

/**
 * Final step posted after geocoding. run does no work.
 */
public final class StartupTask implements Runnable {

    @Override
    public final void run() {
    }
}
