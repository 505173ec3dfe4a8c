/*
 * Helpers shared by the neighbourhood tests. signIn stores a logged-in user and the apartment
 * through the app's helper singletons. all and text walk a view tree depth-first to find views by
 * type or by their shown text.
 */
package com.mivilia.ihome.app.neighborhood;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.owner.UserInfoTo;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The signed-in resident of the seed (兰亭花园) and view look-ups for the neighbourhood tests. */
public final class Neighbors {
    public static final String ZHANG = "U-ZHANG";
    public static final String LI = "U-LI";

    private Neighbors() {
    }

    /**
     * Writes the user with the given sid and verification tag 2, marks the login, then sets the
     * apartment. Tests call it before building a screen, so the screen reads these values when it
     * starts.
     */
    public static void signIn(String sid) {
        UserInfoTo user = new UserInfoTo();
        user.setSid(sid);
        user.setVerificationTag("2");
        UserInfoHelper users = UserInfoHelper.getInstance(RuntimeEnvironment.getApplication());
        users.updateUser(user);
        users.updateLogin(true);
        ApartmentInfoTo apartment = new ApartmentInfoTo();
        apartment.setApartmentSid("APT-LANTING");
        apartment.setApartmentName("兰亭花园");
        ApartmentInfoHelper.getInstance(RuntimeEnvironment.getApplication()).updateApartment(apartment);
    }

    /** Views of this type under root, in layout order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /**
     * Pre-order walk: a view is added before its children, and children are visited by index, so a
     * parent always comes before its descendants.
     */
    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    /** The shown view whose text is this, or null. */
    public static TextView text(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            // isShown skips views that are hidden or sit under a hidden parent, and contentEquals
            // compares against any CharSequence, so spanned text matches too. The first match in
            // walk order wins.
            if (t.isShown() && text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }
}
