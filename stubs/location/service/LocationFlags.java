package location.service;

// Stand-in for the Play services parcel flag constants.
public final class LocationFlags {
    public static final int DEFAULT_VALUE = 0;
}
