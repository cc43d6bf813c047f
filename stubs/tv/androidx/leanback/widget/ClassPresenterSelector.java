// Stand-in for leanback's ClassPresenterSelector: picks the presenter registered for the item's class or the
// nearest superclass.
package androidx.leanback.widget;

import java.util.ArrayList;
import java.util.HashMap;

public final class ClassPresenterSelector extends PresenterSelector {
    private final ArrayList<Presenter> presenters = new ArrayList<>();
    private final HashMap<Class<?>, Object> classMap = new HashMap<>();

    public ClassPresenterSelector addClassPresenter(Class<?> cls, Presenter presenter) {
        classMap.put(cls, presenter);
        if (presenter != null && !presenters.contains(presenter)) {
            presenters.add(presenter);
        }
        return this;
    }

    public ClassPresenterSelector addClassPresenterSelector(Class<?> cls, PresenterSelector selector) {
        classMap.put(cls, selector);
        Presenter[] inner = selector.getPresenters();
        if (inner != null) {
            for (Presenter p : inner) {
                if (!presenters.contains(p)) {
                    presenters.add(p);
                }
            }
        }
        return this;
    }

    @Override
    public Presenter getPresenter(Object item) {
        Class<?> cls = item.getClass();
        Object presenter;
        do {
            presenter = classMap.get(cls);
            if (presenter instanceof PresenterSelector) {
                Presenter inner = ((PresenterSelector) presenter).getPresenter(item);
                if (inner != null) {
                    return inner;
                }
            }
            cls = cls.getSuperclass();
        } while (presenter == null && cls != null);
        return (Presenter) presenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return presenters.toArray(new Presenter[0]);
    }
}
