package com.tordavan.twitplus;

import com.android.volley.RequestQueue;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Adapter for {@link VolleyModule}, written in the form dagger-compiler generates.
 */
public final class VolleyModule$$ModuleAdapter extends ModuleAdapter<VolleyModule> {

  private static final String[] INJECTS = { };

  private static final Class<?>[] STATIC_INJECTIONS = {  };

  private static final Class<?>[] INCLUDES = {};

  public VolleyModule$$ModuleAdapter() {
    // The arguments in order are no injects, no static injections, no overrides, no includes,
    // complete, and a library (as in the annotation).
    super(VolleyModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * VolleyModule has no no-arg constructor, so newModule is not overridden and the instance
   * handed to ObjectGraph.create is used.
   */
  @Override
  public void getBindings(BindingsGroup bindings, VolleyModule module) {
    bindings.contributeProvidesBinding("com.android.volley.RequestQueue", new ProvideRequestQueueProvidesAdapter(module));
  }

  /**
   * A {@code @Provides @Singleton} binding for RequestQueue.
   */
  public static final class ProvideRequestQueueProvidesAdapter extends ProvidesBinding<RequestQueue>
      implements Provider<RequestQueue> {
    private final VolleyModule module;

    public ProvideRequestQueueProvidesAdapter(VolleyModule module) {
      // Arguments are the provide key, the singleton flag, the module class and the method name.
      super("com.android.volley.RequestQueue", IS_SINGLETON, "com.tordavan.twitplus.VolleyModule", "provideRequestQueue");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RequestQueue get() {
      return module.provideRequestQueue();
    }
  }
}
