// Stand-in for the billing service: premium status, unpaid unless a test sets it.
package services;

public class Billing {
    private boolean premium;

    public boolean isPremium() {
        return premium;
    }

    /** For tests only; the app never sets it. */
    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
