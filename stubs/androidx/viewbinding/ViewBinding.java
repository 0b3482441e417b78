// Stand-in for AndroidX's ViewBinding interface (artifact androidx.databinding:viewbinding), which
// Maven Central does not serve: the one member that the app's binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
