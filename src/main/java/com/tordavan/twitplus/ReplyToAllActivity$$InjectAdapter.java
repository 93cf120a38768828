/*
 * Dagger binding that creates and injects ReplyToAllActivity. attach resolves the RequestQueue
 * binding and the ProgressBaseActivity members binding through the linker, and getDependencies
 * declares both. get constructs the activity and calls injectMembers, which sets mRequestQueue and
 * then delegates to the parent-class binding. attach must run first, since until then both binding
 * fields are null.
 */
package com.tordavan.twitplus;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReplyToAllActivity$$InjectAdapter extends Binding<ReplyToAllActivity> implements Provider<ReplyToAllActivity>, MembersInjector<ReplyToAllActivity> {
  private Binding<RequestQueue> mRequestQueue;
  private Binding<ProgressBaseActivity> supertype;

  public ReplyToAllActivity$$InjectAdapter() {
    // false makes the binding non-singleton, so every get call constructs a new activity; the
    // "members/" key identifies field injection alone.
    super("com.tordavan.twitplus.ReplyToAllActivity", "members/com.tordavan.twitplus.ReplyToAllActivity", false, ReplyToAllActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", ReplyToAllActivity.class, getClass().getClassLoader());
    // A members-only request, so the parent class contributes its injected fields but no
    // constructor binding.
    supertype = (Binding<ProgressBaseActivity>) linker.requestBinding("members/com.tordavan.twitplus.ProgressBaseActivity", ReplyToAllActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRequestQueue);
    injectMembersBindings.add(supertype);
  }

  @Override public ReplyToAllActivity get() {
    ReplyToAllActivity result = new ReplyToAllActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ReplyToAllActivity object) {
    object.mRequestQueue = mRequestQueue.get();
    // The parent-class fields are injected after this class's own field, on the same instance.
    supertype.injectMembers(object);
  }

}
