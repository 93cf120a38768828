/*
 * Lets Dagger create a MovieViewActivity and fill its fields. attach asks the linker for the
 * ServiceUrlMatcher binding and the members binding of TrackedActionBarActivity. get builds the
 * activity and passes it to injectMembers, which sets mServiceUrlMatcher and then lets the
 * supertype binding fill inherited fields. attach has to run before get or injectMembers, because
 * both binding fields start as null.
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
public final class MovieViewActivity$$InjectAdapter extends Binding<MovieViewActivity> 
		implements Provider<MovieViewActivity>, MembersInjector<MovieViewActivity> {
	private Binding<com.tordavan.twitplus.service.ServiceUrlMatcher> mServiceUrlMatcher;
	private Binding<TrackedActionBarActivity> supertype;

	public MovieViewActivity$$InjectAdapter() {
		// Registered under both the provide key and the members/ key, and not as a singleton, so
		// each get returns a new activity.
		super("com.tordavan.twitplus.MovieViewActivity", "members/com.tordavan.twitplus.MovieViewActivity", false, MovieViewActivity.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		mServiceUrlMatcher = (Binding<ServiceUrlMatcher>) linker.requestBinding("com.tordavan.twitplus.service.ServiceUrlMatcher", MovieViewActivity.class, getClass().getClassLoader());
		supertype = (Binding<TrackedActionBarActivity>) linker.requestBinding("members/com.tordavan.twitplus.TrackedActionBarActivity", MovieViewActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public MovieViewActivity get() {
		MovieViewActivity result = new MovieViewActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Both bindings count only as members-injection dependencies, since the activity is built
		// with its no-argument constructor.
		injectMembersBindings.add(mServiceUrlMatcher);
		injectMembersBindings.add(supertype);
	}

	@Override
	public void injectMembers(MovieViewActivity object) {
		object.mServiceUrlMatcher = mServiceUrlMatcher.get();
		supertype.injectMembers(object);
	}

}
