// Stand-in for the data-binding runtime: the component handed to bindings (the app declares no binding adapters on it).
package androidx.databinding;

public interface DataBindingComponent {
}
