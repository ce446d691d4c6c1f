// Stand-in for the in-app review service: a review prompt shows nothing.
package services;

import android.app.Activity;

public class ReviewHelper {
    public void requestReview(Activity activity) {
    }
}
