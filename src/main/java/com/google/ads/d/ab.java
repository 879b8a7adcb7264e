/*
 * Numbers each instance in creation order from 0 and counts live instances per concrete subclass.
 * The constructor takes the next number and raises the class's count under the shared lock,
 * finalize lowers that count under the same lock, and toString prints the result as, for example,
 * X[3].
 */
package com.google.ads.d;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ab {
  private static final Object a = new Object();
  private static int b = 0;
  private static HashMap c = new HashMap();
  final ArrayList d = new ArrayList();
  public final int m;

  public ab() {
    synchronized (a) {
      this.m = (b++);
      Integer count = (Integer)c.get(getClass());
      if (count == null)
        c.put(getClass(), Integer.valueOf(1));
      else
        c.put(getClass(), Integer.valueOf(1 + count.intValue()));
    }
    f.d("State created: " + this);
  }

  @Override
  protected void finalize()
    throws Throwable
  {
    synchronized (a) {
      c.put(getClass(), Integer.valueOf(-1 + ((Integer)c.get(getClass())).intValue()));
    }
    super.finalize();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + this.m + "]";
  }
}
