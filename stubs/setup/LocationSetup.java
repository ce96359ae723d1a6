package setup;

// Stand-in for the Play services location set-up class; OpenActivity reads INIT to load it.
public final class LocationSetup {
    public static int INIT;
}
