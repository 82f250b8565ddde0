/*
 * Binds one data-model item, at a position, to a lifecycle-aware view host.
 */
package app.base.delegate;

import app.base.model.DataModel;
import app.base.view.FragmentLifecycle;

public interface Delegate<T extends FragmentLifecycle, D extends DataModel> {

    void bind(T t, D fixedHomeListModel, int position);
}
