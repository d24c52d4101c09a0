// Stand-in for the data-binding 3.x runtime (com.android.databinding:library 3.x, not served; the data-binding
// compiler generates this interface per app). The app's binding adapters are all static, so it declares no getters.
package android.databinding;

public interface DataBindingComponent {
}
