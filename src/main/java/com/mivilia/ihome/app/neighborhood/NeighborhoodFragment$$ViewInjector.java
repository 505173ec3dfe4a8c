/*
 * Binds NeighborhoodFragment's views, first delegating to BaseListFragment's injector so the
 * inherited list views are bound too. reset clears the base fields and then the apartment-name
 * field.
 */
package com.mivilia.ihome.app.neighborhood;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListFragment$$ViewInjector;

public class NeighborhoodFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final NeighborhoodFragment target, Object source)
    {
        // Runs first so the inherited fields are set before the subclass's own field.
        BaseListFragment$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.text_apartment_name, "field \'mTextApartmentName\'");
        target.mTextApartmentName = (TextView)view;
    }

    public static void reset(NeighborhoodFragment target)
    {
        BaseListFragment$$ViewInjector.reset(target);
        target.mTextApartmentName = null;
    }
}
