// Stand-in for a library's provider interface; the app only hands it on.
package e2;

public interface a_2 {
}
