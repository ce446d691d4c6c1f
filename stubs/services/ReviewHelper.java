// Stand-in for the in-app review service: counts review prompts instead of showing them.
package services;

import android.app.Activity;

public class ReviewHelper {
    public int reviewRequests;
    public Activity lastActivity;

    public void requestReview(Activity activity) {
        reviewRequests++;
        lastActivity = activity;
    }
}
