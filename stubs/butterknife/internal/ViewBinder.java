// Stand-in for butterknife.internal.ViewBinder of ButterKnife 8.2, absent from the 10.x in use.
package butterknife.internal;

import butterknife.Unbinder;

public interface ViewBinder<T> {
  Unbinder bind(Finder finder, T target, Object source);
}
