/*
 * Signal-collection task that fills a SignalMessage through its builder with values returned by a
 * static Method invoked reflectively. The constructor used picks the mode: the Context form
 * records a context start and end, while the View form records a view start and end and, when a
 * runtime flag allows, a detail string. collect does the work and lets reflection failures
 * propagate to its caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class ReflectiveInitTask extends SignalTask {

  // 0: view and activity signals, 1: context signals
  public final byte foo;
  // the context or the view
  public final Object bar;
  // the activity, or the cached list result for context signals
  public Object baz;


  public ReflectiveInitTask(TaskContext stats, InitResult result, int kindOfScheduling, Context context) {
    super(stats, "", "",
        result, kindOfScheduling, 31);
    foo = 1;
    baz = null;
    bar = context;
  }

  public ReflectiveInitTask(TaskContext stats, InitResult result, int kindOfScheduling, View rootView,
                             Activity activity) {
    super(stats, "", "",
        result, kindOfScheduling, 62);
    foo = 0;
    bar = rootView;
    baz = activity;
  }

  @Override
  public final void collect() throws IllegalAccessException, InvocationTargetException {
    // Context mode first writes -1 to both fields, so they stay -1 when the call returns nothing
    // usable.
    if (foo == 1) {
      SignalBuilder signals = builder;
      signals.copyOnWrite();
      ((SignalMessage) builder.instance).setContextStart(-1L);
      signals.copyOnWrite();
      ((SignalMessage) builder.instance).setContextEnd(-1L);
      Context context;
      if (bar != null) {
        context = (Context) bar;
      } else {
        // A null context falls back to AppContextHolder.context.
        context = AppContextHolder.context;
      }

      // The list from the first call is cached in baz and reused; a null result is not cached, so
      // the next collect calls the method again.
      List values = (List) baz;
      if (values == null) {
        values = (List) method.invoke((Object) null, context);
        baz = values;
      }

      // Only a two-element list is applied, read as start then end Longs; any other size leaves
      // the -1 values in place.
      if (values != null && values.size() == 2) {
        synchronized (signals) {
          signals.copyOnWrite();
          ((SignalMessage) builder.instance).setContextStart(((Long) ((List) baz).get(0)).longValue());
          signals.copyOnWrite();
          ((SignalMessage) builder.instance).setContextEnd(((Long) ((List) baz).get(1)).longValue());
        }
      }
    } else {
      View view = (View) bar;
      // Without a view, nothing is written at all.
      if (view != null) {
        Method method = this.method;
        Object[] args = new Object[3];
        args[0] = view;
        args[1] = (Activity) baz;
        FlagKey flagKey = FlagKeys.recordViewDetail;
        // Unboxing the flag throws NullPointerException if the runtime holds no value for it.
        Boolean includeDetail = (Boolean) FlagRuntime.instance.values.get(flagKey);
        boolean detailEnabled = includeDetail;
        args[2] = includeDetail;
        // The invoked method receives the view, the activity and the flag, and returns an array
        // read as start Long, end Long and detail String; the detail is written only when the flag
        // was true.
        Object[] result = (Object[]) method.invoke((Object) null, args);
        SignalBuilder signals = builder;
        synchronized (signals) {
          long value = ((Long) result[0]).longValue();
          signals.copyOnWrite();
          ((SignalMessage) builder.instance).setViewStart(value);
          value = ((Long) result[1]).longValue();
          signals.copyOnWrite();
          ((SignalMessage) builder.instance).setViewEnd(value);
          if (detailEnabled) {
            String detail = (String) result[2];
            signals.copyOnWrite();
            ((SignalMessage) builder.instance).setViewDetail(detail);
          }
        }
      }
    }
  }
}
