// Stand-in for the sign-in service: there is no account to sign in with, so nobody is signed in.
package services;

public class AccountManager {
    public boolean isSignedIn() {
        return false;
    }
}
