// Stands in for A predicate on views.
package views;

public interface ViewPredicate {
    boolean isViewFocused(android.view.View view);
}
