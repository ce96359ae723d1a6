// Stand-in for the Play services sign-in callbacks interface: the one callback the app's binder delivers.
package signin;

public interface SignInCallbacks {
    void onSignInResult(ResultState state);
}
