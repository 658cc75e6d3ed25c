// Stand-in for an ad network's ad slot: the app names no ad SDK, and an ad network is a service
// not rebuilt here. It carries a fixed headline and call to action; its click shows the headline.
package ads;

import android.content.Context;
import android.widget.Toast;

public class AdSlot {

    public final String headline = "Advertisement";
    public final String callToAction = "Learn more";

    public void click(Context context) {
        Toast.makeText(context, headline, Toast.LENGTH_SHORT).show();
    }
}
