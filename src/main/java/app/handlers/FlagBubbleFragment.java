/*
 * Fragment that shows one setting's image with a state label. onCreateView inflates the layout and
 * reads the image, id and accesibility values from the arguments, mapping the accesibility text to
 * a state constant. onViewCreated then sets the image, applies that state to the label and
 * installs a click handler. Only a click while the state is FLAG_REQUIRE_AD reaches the activity,
 * which shows an overlay built for the configuration at its current index. The handler reads the
 * state field at click time, so a later applyState call changes how clicks behave.
 */
package app.handlers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelix.waterpaint.NewSettingActivity;

import app.config.ConfigData;

/**
 * Shows the image of a setting together with a label for its accessibility state.
 */
public class FlagBubbleFragment extends androidx.fragment.app.Fragment {

    /**
     * State codes: FLAG_OPEN hides the label, while FLAG_REQUIRE_AD and FLAG_CLOSE show the
     * watch-ad and closed texts.
     */
    private static final int FLAG_OPEN = 1;
    private static final int FLAG_REQUIRE_AD = 2;
    private static final int FLAG_CLOSE = 3;

    public View rootView;
    public String flagId;
    public int state;
    public int imageResId;

    /**
     * Shows the image and the state label; a click on a setting that requires an ad opens the
     * overlay for the current configuration.
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView imageMain = rootView.findViewById(com.kwad.sdk.R.id.ghost_view_holder);
        imageMain.setImageResource(imageResId);

        applyState(state);

        imageMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == FLAG_REQUIRE_AD) {
                    NewSettingActivity activity = (NewSettingActivity) getActivity();
                    ConfigData config = activity.configModel.configs.get(activity.currentIndex);
                    activity.showOverlay(new MakeOverlayFunction(activity, config));
                }
            }

        });

    }

    /**
     * Stores the new state and then shows or hides the label to match. Any value outside the three
     * codes leaves the label as it was. Needs rootView, so it can only run after onCreateView.
     */
    public void applyState(int flagState) {
        this.state = flagState;
        TextView loadingText = rootView.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_actionbar_logo);
        switch (state) {
            case FLAG_REQUIRE_AD:
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(com.kwad.sdk.R.string.flag_watch_ad);
                break;
            case FLAG_CLOSE:
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(com.kwad.sdk.R.string.flag_closed);
                break;
            case FLAG_OPEN:
                loadingText.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.kwad.sdk.R.layout.flag_bubble, container, false);

        imageResId = getArguments().getInt("image");
        String name = getArguments().getString("name");

        flagId = getArguments().getString("id");
        String accesibility = getArguments().getString("accesibility");
        // An accesibility value other than the three names leaves state at 0, which applyState
        // treats as no change to the label.
        switch (accesibility) {
            case "OPEN":
                state = FLAG_OPEN;
                break;
            case "CLOSE":
                state = FLAG_CLOSE;
                break;
            case "REQUIRE_AD":
                state = FLAG_REQUIRE_AD;
                break;
        }

        return rootView;
    }

}
