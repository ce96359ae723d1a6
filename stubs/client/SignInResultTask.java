// Stand-in for the Play services sign-in client's result runnable: delivers the result on the handler's thread.
package client;

import signin.ResultState;

public final class SignInResultTask implements Runnable {
    public final SignInCallbackHandler callbacks;
    public final ResultState state;

    public SignInResultTask(SignInCallbackHandler callbacks, ResultState state) {
        this.callbacks = callbacks;
        this.state = state;
    }

    @Override
    public void run() {
        callbacks.onSignInResult(state);
    }
}
