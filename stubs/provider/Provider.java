// Stand-in for a library's provider interface; the app only hands it on.
package provider;

public interface Provider {
}
