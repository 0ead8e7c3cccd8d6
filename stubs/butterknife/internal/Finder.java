// Stand-in for butterknife.internal.Finder of ButterKnife 8.2, absent from the 10.x in use:
// finds the views of a View source through 10.x's Utils.
package butterknife.internal;

import android.view.View;

public enum Finder {
  VIEW;

  public View findRequiredView(Object source, int id, String who) {
    return Utils.findRequiredView((View) source, id, who);
  }

  public <T> T findRequiredViewAsType(Object source, int id, String who, Class<T> cls) {
    return Utils.findRequiredViewAsType((View) source, id, who, cls);
  }

  public <T> T castView(View view, int id, String who, Class<T> cls) {
    return Utils.castView(view, id, who, cls);
  }
}
