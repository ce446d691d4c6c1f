// Stand-in for the sign-in service: there is no account to sign in with.
package services;

public class AccountManager {
}
