/*
 * Lets Dagger create a PreviewSelectorActivity and fill its fields. attach looks up two bindings
 * through the linker: the one for ServiceUrlMatcher and the members binding of
 * ProgressBaseActivity. get builds the activity with its no-argument constructor and hands it to
 * injectMembers. attach must have run before get or injectMembers, since both binding fields are
 * null until then.
 */
package com.tordavan.twitplus;

import com.tordavan.twitplus.service.ServiceUrlMatcher;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A dagger Binding class that also injects members of the target.
 */
public final class PreviewSelectorActivity$$InjectAdapter extends Binding<PreviewSelectorActivity> 
		implements Provider<PreviewSelectorActivity>, MembersInjector<PreviewSelectorActivity> {
	private Binding<com.tordavan.twitplus.service.ServiceUrlMatcher> mServiceUrlMatcher;
	private Binding<ProgressBaseActivity> supertype;

	public PreviewSelectorActivity$$InjectAdapter() {
		// Registered under the provide key and the members/ key, not as a singleton, so every get
		// creates a new activity.
		super("com.tordavan.twitplus.PreviewSelectorActivity", "members/com.tordavan.twitplus.PreviewSelectorActivity", false, PreviewSelectorActivity.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		mServiceUrlMatcher = (Binding<ServiceUrlMatcher>) linker.requestBinding("com.tordavan.twitplus.service.ServiceUrlMatcher", PreviewSelectorActivity.class, getClass().getClassLoader());
		supertype = (Binding<ProgressBaseActivity>) linker.requestBinding("members/com.tordavan.twitplus.ProgressBaseActivity", PreviewSelectorActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public PreviewSelectorActivity get() {
		PreviewSelectorActivity result = new PreviewSelectorActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Both are reported only as members-injection dependencies; the constructor itself needs
		// nothing.
		injectMembersBindings.add(mServiceUrlMatcher);
		injectMembersBindings.add(supertype);
	}

	@Override
	public void injectMembers(PreviewSelectorActivity object) {
		object.mServiceUrlMatcher = mServiceUrlMatcher.get();
		// The matcher is set first, then the ProgressBaseActivity members binding fills inherited
		// fields on the same object.
		supertype.injectMembers(object);
	}

}
