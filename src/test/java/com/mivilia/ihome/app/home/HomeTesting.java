/*
 * Helpers shared by the home-screen tests: the phone and user sid they compare against, a binding
 * of the door kit's Bluetooth service, lookups for started activities and nested views, and a
 * reset of process-wide static state. resetSingletons is called from both setUp and tearDown of
 * each test class and calls bindDoorService itself, so every test starts with the binding in place
 * and no tab fragments kept.
 */
package com.mivilia.ihome.app.home;



import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;


/** What the home screen's tests share: a user logged in as the login screens leave it, and fresh singletons. */
final class HomeTesting {
    static final String PHONE = "13800000001";
    static final String USER = "U-ZHANG";

    private HomeTesting() {
    }

    /** The door kit binds BluetoothLeService when the life tab starts: the host answers with the service's own binder. */
    static void bindDoorService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // setupService runs the service's lifecycle so onBind yields its binder; registering it
        // under the component name makes a bindService for that class receive this binder.
        android.os.IBinder binder = org.robolectric.Robolectric.setupService(com.mivilia.ihome.app.door.BluetoothLeService.class)
                .onBind(new android.content.Intent());
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.mivilia.ihome.app.door.BluetoothLeService.class), binder);
    }

    /** The next activity started from the app whose class name ends with the given name (earlier ones are skipped). */
    static android.content.Intent started(String simpleName) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent;
        // getNextStartedActivity removes each intent it returns, so non-matching intents are
        // dropped for good and a later call only sees newer starts; null means nothing matched.
        // Matching on "." plus the name keeps "FooActivity" from matching "MyFooActivity".
        while ((intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith("." + simpleName)) {
                return intent;
            }
        }
        return null;
    }

    /** The first view of the type below root, depth first. */
    static <V extends android.view.View> V find(android.view.View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V v = find(group.getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The tabs are process-wide singletons and the tab index is static: start each test from none. */
    static void resetSingletons() throws Exception {
        for (String name : new String[]{"com.mivilia.ihome.app.home.fragment.MultiLifeFragment",
                "com.mivilia.ihome.app.home.fragment.PersonCenterFragment",
                "com.mivilia.ihome.app.neighborhood.NeighborhoodFragment"}) {
            // Each listed class must declare a static field named instance; setAccessible lets it
            // be cleared even when private, and a missing class or field throws out of setUp or
            // tearDown.
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        bindDoorService();
        MainActivity.publicIndex = 0;
        MainActivity.main_phone = "";
    }
}
