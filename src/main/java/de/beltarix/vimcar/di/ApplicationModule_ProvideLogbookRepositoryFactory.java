/*
 * Supplies a LogbookRepository. On every get(), a LocalStorage is fetched from its provider and
 * passed to the module's provideLogbookRepository, and a null result is refused.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;

import javax.inject.Provider;

public final class ApplicationModule_ProvideLogbookRepositoryFactory implements Factory<LogbookRepository> {
  private final ApplicationModule module;

  private final Provider<LocalStorage> localStorageProvider;

  public ApplicationModule_ProvideLogbookRepositoryFactory(ApplicationModule module, Provider<LocalStorage> localStorageProvider) {  
    assert module != null;
    this.module = module;
    assert localStorageProvider != null;
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public LogbookRepository get() {  
    // No instance is kept. Calling get() twice calls the module twice, and the two results are the
    // same object only if the module returns the same one.
    LogbookRepository result = module.provideLogbookRepository(localStorageProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<LogbookRepository> create(ApplicationModule module, Provider<LocalStorage> localStorageProvider) {  
    return new ApplicationModule_ProvideLogbookRepositoryFactory(module, localStorageProvider);
  }
}
