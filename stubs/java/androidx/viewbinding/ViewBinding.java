// Stand-in, not the real androidx.viewbinding:viewbinding (the registry does not serve it): the one
// member the generated binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
