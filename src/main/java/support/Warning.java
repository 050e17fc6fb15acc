/*
 * Inflates a title-and-description panel into a given root view, replacing any panel already
 * shown, and removes it on demand. Only type 2 wires its Retry button to the callback; every other
 * type hides the button.
 */
package support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wiwo.esayas.R;

/** A message panel shown inside a screen's root view. Type 2 (no network) has a Retry button. */
public class Warning {

    public interface callback {
        void retry();
    }

    private final Activity activity;
    private final ViewGroup root;
    private final callback callback;
    private View panel;

    public Warning(Activity activity, ViewGroup root, callback callback) {
        this.activity = activity;
        this.root = root;
        this.callback = callback;
    }

    public void show(String title, String description, int type) {
        remove();
        // root is passed only for layout parameters; attaching happens below, at index 1.
        panel = activity.getLayoutInflater().inflate(R.layout.warning, root, false);
        ((TextView) panel.findViewById(R.id.warning_title)).setText(title);
        ((TextView) panel.findViewById(R.id.warning_description)).setText(description);
        View retry = panel.findViewById(R.id.warning_retry);
        // For type 2 the callback must be non-null, because the click calls it directly.
        if (type == 2) {
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.retry();
                }
            });
        } else {
            retry.setVisibility(View.GONE);
        }
        // Under the toolbar
        root.addView(panel, 1);
    }

    public void remove() {
        // Does nothing when no panel is shown, which lets show call it first every time.
        if (panel != null) {
            root.removeView(panel);
            panel = null;
        }
    }
}
