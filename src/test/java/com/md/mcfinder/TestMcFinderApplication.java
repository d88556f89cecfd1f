package com.md.mcfinder;

import java.lang.reflect.Field;

import mcdonalds.core.module.ModuleManager;

/**
 * Robolectric runs this in place of McFinderApplication (its "Test" name), once for each test. Each
 * test is a fresh start of the app, as a new process on a phone is, so the module manager that an
 * earlier test left in the shared class loader is dropped first.
 */
public class TestMcFinderApplication extends McFinderApplication {

    @Override
    public void onCreate() {
        try {
            Field manager = ModuleManager.class.getDeclaredField("sModuleManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
