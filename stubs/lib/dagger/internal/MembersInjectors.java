package dagger.internal;

import dagger.MembersInjector;

/**
 * Stand-in for Dagger's runtime helper as RxAndroidBle 1.4.3 calls it: that library was built
 * against an older Dagger, whose {@code injectMembers(injector, instance)} the served Dagger 2.22.1
 * no longer has. {@code noOp()} is kept as 2.22.1 has it.
 */
public final class MembersInjectors {
  private MembersInjectors() {}

  public static <T> T injectMembers(MembersInjector<T> membersInjector, T instance) {
    membersInjector.injectMembers(instance);
    return instance;
  }

  @SuppressWarnings("unchecked")
  public static <T> MembersInjector<T> noOp() {
    return (MembersInjector<T>) NoOpMembersInjector.INSTANCE;
  }

  private enum NoOpMembersInjector implements MembersInjector<Object> {
    INSTANCE;

    @Override
    public void injectMembers(Object instance) {
      Preconditions.checkNotNull(instance, "Cannot inject members into a null reference");
    }
  }
}
