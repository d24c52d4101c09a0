// Stand-in for Google's dynamic-link shortener (Firebase Dynamic Links over Play services, absent on this host), as a
// Robolectric shadow: it answers a short link on the builder's own domain and remembers the long link it stands for.
package stubhost;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(DynamicLink.Builder.class)
public class ShadowLinkShortener {
    public static final Map<String, Uri> LONG_LINKS = new HashMap<>();
    @RealObject
    DynamicLink.Builder builder;

    @Implementation
    protected Task<ShortDynamicLink> buildShortDynamicLink() {
        Uri longLink = builder.buildDynamicLink().getUri();
        Uri shortLink = longLink.buildUpon().clearQuery().path("/s" + LONG_LINKS.size()).build();
        LONG_LINKS.put(shortLink.toString(), longLink);
        return Tasks.forResult(new ShortDynamicLink() {
            @Override public Uri getShortLink() {
                return shortLink;
            }

            @Override public Uri getPreviewLink() {
                return longLink.buildUpon().appendQueryParameter("d", "1").build();
            }

            @Override public List<? extends Warning> getWarnings() {
                return Collections.emptyList();
            }
        });
    }
}
