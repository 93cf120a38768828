/*
 * Dagger binding that creates and injects ReTweetActivity. attach asks the linker for the
 * RequestQueue binding and for the members binding of ProgressBaseActivity, and getDependencies
 * reports both as member-injection dependencies. get builds a new activity and runs injectMembers,
 * which sets the request queue and then lets the parent-class binding inject its own fields.
 * attach must run before get or injectMembers, because both binding fields stay null until it
 * does.
 */
package com.tordavan.twitplus;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReTweetActivity$$InjectAdapter extends Binding<ReTweetActivity> implements Provider<ReTweetActivity>, MembersInjector<ReTweetActivity> {
  private Binding<RequestQueue> mRequestQueue;
  private Binding<ProgressBaseActivity> supertype;

  public ReTweetActivity$$InjectAdapter() {
    // The provide key is the class name and the members key adds the "members/" prefix; false
    // marks the binding as not a singleton, so each get returns a fresh activity.
    super("com.tordavan.twitplus.ReTweetActivity", "members/com.tordavan.twitplus.ReTweetActivity", false, ReTweetActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", ReTweetActivity.class, getClass().getClassLoader());
    // Requests a members-only key so that only field injection of the parent class is linked, not
    // a way to construct it.
    supertype = (Binding<ProgressBaseActivity>) linker.requestBinding("members/com.tordavan.twitplus.ProgressBaseActivity", ReTweetActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRequestQueue);
    injectMembersBindings.add(supertype);
  }

  @Override public ReTweetActivity get() {
    ReTweetActivity result = new ReTweetActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ReTweetActivity object) {
    object.mRequestQueue = mRequestQueue.get();
    // Runs after this class's own field, so the inherited fields are filled on the same object.
    supertype.injectMembers(object);
  }

}
